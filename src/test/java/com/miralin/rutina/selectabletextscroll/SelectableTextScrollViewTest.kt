/*
 * Robolectric tests of the scroll view that SelectableTextScrollPackage creates for
 * "RCTScrollView". The scroll view is hosted in a ReactRootView at 300x200. focusedSelection fills
 * it with taller, scrolled, focused content that has a selection. touch and drag then feed
 * MotionEvents straight to onInterceptTouchEvent. A drag over a selected TextView is intercepted,
 * clears the selection and moves focus to the scroll view without changing scrollY. A tap, or a
 * drag over an EditText, leaves the selection in place.
 */
package com.miralin.rutina.selectabletextscroll

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.text.Selection
import android.text.Spannable
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.scroll.ReactScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectableTextScrollViewTest {
  private val scrollView: ReactScrollView

  init {
    // Touch mode is switched on before the activity exists, so its views start in touch mode.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val reactContext = BridgeReactContext(activity.application)
    // The non-null assertion requires the package to answer for "RCTScrollView".
    val manager = SelectableTextScrollPackage().createViewManager(reactContext, "RCTScrollView")!!
    scrollView = manager.createView(1, ThemedReactContext(reactContext, activity), null, null, JSResponderHandler())
      as ReactScrollView
    activity.setContentView(ReactRootView(activity).apply { addView(scrollView, LayoutParams(300, 200)) })
  }

  /** Puts [text] into the scroll view as content taller than it, scrolled, focused, with a selection. */
  private fun focusedSelection(text: TextView): Spannable {
    text.setTextIsSelectable(true)
    text.text = "selectable text"
    scrollView.addView(text)
    shadowOf(Looper.getMainLooper()).idle()
    // Content 2000 px tall inside a 200 px viewport leaves room for the scroll to 300.
    text.layout(0, 0, 300, 2000) // React Native lays out the content, not ScrollView
    scrollView.scrollTo(0, 300)
    Selection.setSelection(text.text as Spannable, 0, 10)
    // setTextIsSelectable made the text focusable, so the focus request has to succeed.
    assertTrue(text.requestFocus())
    return text.text as Spannable
  }

  private fun touch(action: Int, y: Float): Boolean {
    val now = SystemClock.uptimeMillis()
    return scrollView.onInterceptTouchEvent(MotionEvent.obtain(now, now, action, 50f, y, 0))
  }

  private fun drag(): Boolean {
    touch(MotionEvent.ACTION_DOWN, 100f)
    // The finger moves from y 100 to 80 minus the touch slop, a travel of 20 px plus the slop, so
    // it always passes the slop.
    return touch(MotionEvent.ACTION_MOVE, 80f - ViewConfiguration.get(scrollView.context).scaledTouchSlop)
  }

  @Test
  fun dragClearsSelectionWithoutScrolling() {
    val text = focusedSelection(TextView(scrollView.context))
    assertTrue(drag())
    // A selection start of -1 means the selection was removed.
    assertEquals(-1, Selection.getSelectionStart(text))
    assertTrue(scrollView.isFocused)
    // Only interception ran and no onTouchEvent, so the offset is still the 300 set earlier.
    assertEquals(300, scrollView.scrollY)
  }

  @Test
  fun tapAndEditFieldKeepTheirSelection() {
    val text = focusedSelection(TextView(scrollView.context))
    assertFalse(touch(MotionEvent.ACTION_DOWN, 100f))
    assertFalse(touch(MotionEvent.ACTION_UP, 100f))
    assertEquals(0, Selection.getSelectionStart(text))

    // A ScrollView accepts only one direct child, so the TextView is removed before the EditText
    // goes in.
    scrollView.removeAllViews()
    val edit = focusedSelection(EditText(scrollView.context))
    // The drag is still intercepted, but the EditText keeps its selection start of 0.
    assertTrue(drag())
    assertEquals(0, Selection.getSelectionStart(edit))
  }
}
