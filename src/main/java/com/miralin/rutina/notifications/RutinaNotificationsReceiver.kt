/*
 * Makes the Expo notifications service present notifications through RutinaPresentationDelegate,
 * which builds them with per-type small icons.
 */
package com.miralin.rutina.notifications

import android.content.Context
import expo.modules.notifications.service.NotificationsService
import expo.modules.notifications.service.interfaces.PresentationDelegate

class RutinaNotificationsReceiver : NotificationsService() {
  override fun getPresentationDelegate(context: Context): PresentationDelegate {
    return RutinaPresentationDelegate(context)
  }
}
