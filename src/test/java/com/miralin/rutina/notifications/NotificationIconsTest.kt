/*
 * Robolectric tests that present notifications through Expo's NotificationsService with different
 * JSON bodies and read back the small-icon drawable that was posted. Known "type" values each map
 * to their own icon. An unknown type, a body without "type", or a null body fall back to
 * notification_icon.
 */
package com.miralin.rutina.notifications

import android.app.NotificationManager
import android.os.Looper
import com.miralin.rutina.R
import expo.modules.notifications.notifications.model.Notification
import expo.modules.notifications.notifications.model.NotificationContent
import expo.modules.notifications.notifications.model.NotificationRequest
import expo.modules.notifications.service.NotificationsService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationIconsTest {
  private val context = RuntimeEnvironment.getApplication()

  /** Presents a notification through Expo's service and returns the small icon that was posted. */
  private fun presentedIcon(body: JSONObject?): Int {
    // Kotlin's nullable toString turns a null body into "null". Otherwise the JSON text becomes
    // the id, e.g. {"type":"new_message"}, so each call within a test reads back its own
    // notification.
    val id = body.toString()
    val content = NotificationContent.Builder().setBody(body).build()
    NotificationsService.present(context, Notification(NotificationRequest(id, content, null)))
    // After the main looper goes idle the notification may still not be posted, so the loop polls
    // every 20 ms for up to 10 s. If it is still missing, the final lookup throws and fails the
    // test.
    shadowOf(Looper.getMainLooper()).idle()
    val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
    val deadline = System.currentTimeMillis() + 10_000
    while (manager.getNotification(id, 0) == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(20)
    }
    // The notification is looked up by tag equal to the request id and numeric id 0.
    return manager.getNotification(id, 0).smallIcon.resId
  }

  private fun typed(type: String) = JSONObject().put("type", type)

  @Test
  fun newMessageShowsMessageIcon() {
    assertEquals(R.drawable.ic_notif_message, presentedIcon(typed("new_message")))
  }

  @Test
  fun eachTypeGroupShowsItsIcon() {
    assertEquals(R.drawable.ic_notif_published, presentedIcon(typed("story_published")))
    assertEquals(R.drawable.ic_notif_payment, presentedIcon(typed("payment_receipt")))
    assertEquals(R.drawable.ic_notif_error, presentedIcon(typed("vk_token_invalid")))
    assertEquals(R.drawable.ic_notif_bot_lead, presentedIcon(typed("bot_lead")))
  }

  @Test
  fun unknownOrMissingTypeShowsExpoDefaultIcon() {
    assertEquals(R.drawable.notification_icon, presentedIcon(typed("new_follower")))
    // This body has no "type" key at all.
    assertEquals(R.drawable.notification_icon, presentedIcon(JSONObject().put("id", 7)))
    assertEquals(R.drawable.notification_icon, presentedIcon(null))
  }
}
