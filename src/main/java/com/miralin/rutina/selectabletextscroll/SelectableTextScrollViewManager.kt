/*
 * Makes React Native create SelectableTextScrollView instances, while keeping all other
 * ReactScrollViewManager behavior.
 */
package com.miralin.rutina.selectabletextscroll

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.scroll.ReactScrollViewManager

class SelectableTextScrollViewManager : ReactScrollViewManager() {
  override fun createViewInstance(context: ThemedReactContext): ReactScrollView =
    SelectableTextScrollView(context)
}
