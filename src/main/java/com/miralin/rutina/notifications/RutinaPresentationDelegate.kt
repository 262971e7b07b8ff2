/*
 * Builds each shown notification with RutinaNotificationBuilder. If anything in that path throws,
 * it logs the error and lets the inherited Expo delegate build the same notification, so a failure
 * in the custom builder still yields a notification.
 */
package com.miralin.rutina.notifications

import android.content.Context
import android.util.Log
import expo.modules.notifications.notifications.model.Notification
import expo.modules.notifications.notifications.model.NotificationBehaviorRecord
import expo.modules.notifications.service.delegates.ExpoPresentationDelegate
import expo.modules.notifications.service.delegates.SharedPreferencesNotificationCategoriesStore

class RutinaPresentationDelegate(context: Context) : ExpoPresentationDelegate(context) {
  override suspend fun createNotification(
    notification: Notification,
    notificationBehavior: NotificationBehaviorRecord?
  ): android.app.Notification {
    return try {
      val builder = RutinaNotificationBuilder(
        context,
        notification,
        SharedPreferencesNotificationCategoriesStore(context)
      )

      // The behavior record has to be set before build() so that it can affect the built
      // notification.
      builder.setAllowedBehavior(notificationBehavior)
      builder.build()
    } catch (throwable: Throwable) {
      Log.e(TAG, "rutina notification builder failed, falling back to the SDK one", throwable)

      // Because the catch takes Throwable, errors as well as exceptions reach this fallback.
      super.createNotification(notification, notificationBehavior)
    }
  }

  private companion object {
    const val TAG = "RutinaNotifications"
  }
}
