/*
 * Serves React Native's RCTScrollView name with SelectableTextScrollViewManager, both eagerly
 * through createViewManagers and on demand through the name lookup. No native modules are added.
 */
package com.miralin.rutina.selectabletextscroll

import com.facebook.react.ReactPackage
import com.facebook.react.ViewManagerOnDemandReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class SelectableTextScrollPackage : ReactPackage, ViewManagerOnDemandReactPackage {
  override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
    emptyList()

  override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(SelectableTextScrollViewManager())

  override fun getViewManagerNames(reactContext: ReactApplicationContext): Collection<String> =
    listOf("RCTScrollView")

  /**
   * Returns null for any other name, because this package supplies only this one manager.
   */
  override fun createViewManager(
    reactContext: ReactApplicationContext,
    viewManagerName: String,
  ): ViewManager<*, *>? =
    if (viewManagerName == "RCTScrollView") SelectableTextScrollViewManager() else null
}
