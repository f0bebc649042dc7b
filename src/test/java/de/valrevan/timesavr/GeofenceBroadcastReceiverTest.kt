/*
 * Checks under Robolectric how GeofenceBroadcastReceiver handles fired geofence PendingIntents and
 * the boot broadcast. Each transition must become a row in TRIGGER_INFORMATION, and only a
 * geofence saved with showNotification true may post a notification. Geofences are registered as
 * the app does it, by pressing refresh in MainActivity, so GeofencingClient holds the app's own
 * PendingIntent. Its registered map is static and is cleared before each test.
 */
package de.valrevan.timesavr

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.maps.model.LatLng

import de.valrevan.timesavr.dao.TriggerInformationDbHelper
import de.valrevan.timesavr.model.LocationModel
import de.valrevan.timesavr.service.Constants
import de.valrevan.timesavr.service.PropertyService

import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeofenceBroadcastReceiverTest {

    private val notificationManager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(notificationManager).allNotifications

    @Before
    fun registerTwoGeofences() {
        GeofencingClient.registered.clear()
        grantLocation()
        PropertyService.saveLocations("Home", LocationModel(LatLng(52.5, 13.4), true), app)
        PropertyService.saveLocations("Work", LocationModel(LatLng(48.1, 11.5), false), app)
        // Refresh registers every saved location, which is what fire later looks up by request id.
        shadowOf(start(MainActivity::class.java)).clickMenuItem(R.id.refreshButton)
    }

    @Test
    fun transitionIsRecordedAndNotified() {
        // Both ids share one PendingIntent, so fire sends a single intent that names Home and
        // Work.
        GeofencingClient.fire(app, Geofence.GEOFENCE_TRANSITION_ENTER, "Home", "Work")
        idle()

        val rows = rows()
        // Rows come back in insertion order because rows() sorts by _ID.
        assertEquals(listOf("Home ENTER", "Work ENTER"), rows.map { "${it[0]} ${it[2]}" })
        val time = LocalDateTime.parse(rows[0][1], DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"))
        // The stored time has second precision and no zone, so it is only checked to lie within a
        // minute of now.
        assertTrue(Duration.between(time, LocalDateTime.now()).abs().seconds < 60)
        // single() also shows that Work, saved with showNotification false, posted nothing.
        val notification = notifications.single()
        assertEquals(Constants.NOTIFICATION_CHANNEL, notificationManager.getNotificationChannel(notification.channelId).id)
        assertEquals("Geofence Home triggered: ENTER", shadowOf(notification).contentText)

        GeofencingClient.fire(app, Geofence.GEOFENCE_TRANSITION_EXIT, "Home")
        GeofencingClient.fire(app, Geofence.GEOFENCE_TRANSITION_DWELL, "Work")
        idle()
        assertEquals(listOf("ENTER", "ENTER", "EXIT", "DWELL"), rows().map { it[2] })
    }

    @Test
    fun errorEventIsNeitherRecordedNorNotified() {
        // fireError sends to each distinct registered PendingIntent. Here that is the one shared
        // intent, so the receiver runs once.
        GeofencingClient.fireError(app, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)
        idle()

        assertEquals(emptyList<List<String>>(), rows())
        assertEquals(0, notifications.size)
    }

    @Test
    fun bootPostsReminderThatOpensTheList() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()

        val notification = notifications.single()
        assertEquals("Geofences sind nicht registriert. Bitte Refresh drücken", shadowOf(notification).contentText)
        val contentIntent = shadowOf(notification.contentIntent)
        assertTrue(contentIntent.isActivity)
        assertEquals(MainActivity::class.java.name, contentIntent.savedIntent.component!!.className)
    }

    private fun rows(): List<List<String>> =
        TriggerInformationDbHelper(app).readableDatabase.rawQuery("SELECT GEOFENCE_NAME, TRIGGER_TIME, TRIGGER_TYPE FROM TRIGGER_INFORMATION ORDER BY _ID", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) List(3) { cursor.getString(it) } else null }.toList()
        }
}
