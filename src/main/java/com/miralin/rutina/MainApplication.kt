/*
 * Runs the app process as a React Native application on the new architecture, with Expo wrapping
 * the host. The anonymous DefaultReactNativeHost supplies the native package list, the JS entry
 * module and the flags. reactHost is built from that same reactNativeHost. onCreate sets up
 * SoLoader first, then loads the new-architecture entry point, then tells Expo's lifecycle
 * dispatcher that the application was created.
 */
package com.miralin.rutina

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.miralin.rutina.selectabletextscroll.SelectableTextScrollPackage
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoModulesPackage
import expo.modules.ReactNativeHostWrapper

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(
      this,
      object : DefaultReactNativeHost(this) {
        // React Native keeps the first package that answers for a view manager name, so
        // SelectableTextScrollPackage comes before MainReactPackage's stock RCTScrollView.
        override fun getPackages(): List<ReactPackage> =
            listOf(SelectableTextScrollPackage(), MainReactPackage(), ExpoModulesPackage())

        override fun getJSMainModuleName(): String = ".expo/.virtual-metro-entry"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = true
      })

  /**
   * The getter calls createReactHost on every read, passing the same reactNativeHost each time.
   */
  override val reactHost: ReactHost
    get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // The new-architecture entry point loads native libraries, so SoLoader must be initialised
    // before it.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }
}
