/*
 * Robolectric tests of how MainActivity and MainApplication are wired. One test checks that the
 * activity delegate is Expo's wrapper around the default delegate for component "main". Two tests
 * check back-press behaviour, which splits by SDK level. The last checks which package supplies
 * the scroll view manager.
 */
package com.miralin.rutina

import android.os.Build
import com.facebook.react.ViewManagerOnDemandReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.react.views.view.ReactViewManager
import com.miralin.rutina.selectabletextscroll.SelectableTextScrollViewManager
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.ReactNativeHostWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * The activity is only constructed, with no lifecycle calls, and JUnit builds a fresh instance
   * for each test method.
   */
  private val activity = Robolectric.buildActivity(MainActivity::class.java).get()

  @Test
  fun showsMainThroughExpoWrapperAroundDefaultDelegate() {
    val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
    assertEquals("main", wrapper.mainComponentName)
    // The wrapped delegate sits in the wrapper's field "delegate", so it is read by reflection.
    assertTrue(ReflectionHelpers.getField<Any>(wrapper, "delegate") is DefaultReactActivityDelegate)
  }

  @Test
  fun backFinishesOnAndroid12AndNewer() {
    // This runs at Robolectric's default SDK level, which the test takes to be Android 12 or
    // newer.
    activity.invokeDefaultOnBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backUpToAndroid11MovesRootTaskBackAndFinishesOthers() {
    // Forcing SDK_INT to R (API 30, Android 11) sends the back press down the older path.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    activity.invokeDefaultOnBackPressed()
    // A task-root activity moves its task to the back instead of finishing.
    assertTrue(shadowOf(activity).isTaskMovedToBack)
    assertFalse(activity.isFinishing)

    val other = Robolectric.buildActivity(MainActivity::class.java).get()
    // Marking this second activity as not the task root makes the same back press finish it.
    shadowOf(other).setIsTaskRoot(false)
    other.invokeDefaultOnBackPressed()
    assertTrue(other.isFinishing)
  }

  @Test
  fun scrollViewsComeFromSelectableTextScrollPackage() {
    // Sets React Native feature flags to test values before any view manager is created.
    ReactNativeFeatureFlagsForTests.setUp()
    // A new MainApplication is constructed without onCreate, and only its host's package list is
    // read.
    val packages = (MainApplication().reactNativeHost as ReactNativeHostWrapper).packages
    val context = BridgeReactContext(RuntimeEnvironment.getApplication())
    // React Native's resolver keeps the first package that answers for a name.
    fun resolve(name: String) = packages.firstNotNullOfOrNull {
      (it as? ViewManagerOnDemandReactPackage)?.createViewManager(context, name)
    }
    assertTrue(resolve("RCTScrollView") is SelectableTextScrollViewManager)
    // RCTView still resolves to the stock ReactViewManager, so the override is limited to the
    // scroll view name.
    assertTrue(resolve("RCTView") is ReactViewManager)
  }
}
