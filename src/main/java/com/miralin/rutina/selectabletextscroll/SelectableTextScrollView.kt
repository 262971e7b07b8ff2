/*
 * Extends the React Native scroll view so that a drag it takes over clears the selection in a
 * focused, read-only, selectable TextView. onInterceptTouchEvent spots the takeover and calls
 * clearSelectionForUserScroll. That method checks the focus with isReadOnlySelectableTouchFocus,
 * moves focus onto the scroll view itself, then removes the selection. The suppressFocusReveal
 * flag makes computeScrollDeltaToGetChildRectOnScreen return zero during that focus move, so the
 * content does not jump.
 */
package com.miralin.rutina.selectabletextscroll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Selection
import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import android.widget.TextView
import com.facebook.react.views.scroll.ReactScrollView

@SuppressLint("ViewConstructor")
class SelectableTextScrollView(context: Context) : ReactScrollView(context) {
  private val accessibilityManager =
    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
  /**
   * Is true only while clearSelectionForUserScroll is requesting focus.
   */
  private var suppressFocusReveal = false

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    val intercepted = super.onInterceptTouchEvent(event)
    // Remove selection only when the parent really took the gesture.
    if (intercepted && event.actionMasked == MotionEvent.ACTION_MOVE) {
      clearSelectionForUserScroll()
    }

    return intercepted
  }

  private fun clearSelectionForUserScroll() {
    val focused = findFocus()
    if (!isReadOnlySelectableTouchFocus(focused)) return

    val textView = focused as TextView
    // The saved values are restored in finally, so a throwing requestFocus still leaves both
    // unchanged; isFocusableInTouchMode stays true afterwards.
    val previousDescendantFocusability = descendantFocusability
    val previousSuppressFocusReveal = suppressFocusReveal
    val focusGranted = try {
      // FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus itself rather than passing it to
      // a child, which pulls focus off the TextView.
      descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
      isFocusableInTouchMode = true
      suppressFocusReveal = true
      requestFocus()
    } finally {
      descendantFocusability = previousDescendantFocusability
      suppressFocusReveal = previousSuppressFocusReveal
    }

    // The selection is cleared only after the scroll view actually holds focus; otherwise it is
    // left alone.
    if (!focusGranted || !isFocused) return
    (textView.text as? Spannable)?.let(Selection::removeSelection)
  }

  private fun isReadOnlySelectableTouchFocus(focused: View?): Boolean {
    // A null focus or a non-TextView focus returns false.
    val textView = focused as? TextView ?: return false
    // Editable fields and TalkBack focus must keep their native selection model.
    if (textView is EditText) return false

    return textView.isTextSelectable &&
      textView.isInTouchMode &&
      accessibilityManager?.isTouchExplorationEnabled != true
  }

  /*
   * ScrollView routes manual focus requests through this method before moving
   * the view. Suppressing only that scroll delta keeps loaded lists in place.
   */
  override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
    if (suppressFocusReveal) return 0
    return super.computeScrollDeltaToGetChildRectOnScreen(rect)
  }
}
