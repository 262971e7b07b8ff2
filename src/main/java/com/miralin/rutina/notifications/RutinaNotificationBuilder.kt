package com.miralin.rutina.notifications

import android.content.Context
import android.util.Log
import com.miralin.rutina.R
import expo.modules.notifications.notifications.model.Notification
import expo.modules.notifications.notifications.presentation.builders.ExpoNotificationBuilder
import expo.modules.notifications.service.delegates.SharedPreferencesNotificationCategoriesStore

/**
 * Replaces the default small icon with per-type icons, picked from the
 * `type` field of the notification body.
 */
class RutinaNotificationBuilder(
  context: Context,
  notification: Notification,
  store: SharedPreferencesNotificationCategoriesStore
) : ExpoNotificationBuilder(context, notification, store) {

  /**
   * Any missing body, missing type or unknown type uses the SDK default icon.
   */
  override val icon: Int get() {
    return try {
      // optString gives a string matching no case when the key is absent.
      val type = notificationContent.body?.optString(TYPE_KEY)

      iconFor(type) ?: super.icon
    } catch (throwable: Throwable) {
      Log.e(TAG, "rutina notification icon lookup failed, falling back to the default one", throwable)

      // Any failure during lookup still yields an icon, so the notification is shown.
      super.icon
    }
  }

  /**
   * Returns null for unmapped types so the caller falls back. Each listed type must stay in step
   * with the values the server sends.
   */
  private fun iconFor(type: String?): Int? {
    return when (type) {
      "new_message", "community_message", "parser_message", "comment_guard" -> R.drawable.ic_notif_message
      "post_published", "story_published" -> R.drawable.ic_notif_published
      "payment_success", "payment_receipt" -> R.drawable.ic_notif_payment
      "vk_token_invalid", "post_error", "story_error", "ord_error", "birthday_error" -> R.drawable.ic_notif_error
      "bot_lead" -> R.drawable.ic_notif_bot_lead
      else -> null
    }
  }

  private companion object {
    const val TAG = "RutinaNotifications"
    const val TYPE_KEY = "type"
  }
}
