/*
 * Reacts to any broadcast it receives, without checking the action, by posting one notification.
 * The notification tells the user, in German, that geofences are not registered and Refresh must
 * be pressed. Tapping it opens MainActivity and dismisses the notification.
 */
package de.valrevan.timesavr.broadcastreceiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import de.valrevan.timesavr.MainActivity
import de.valrevan.timesavr.R
import de.valrevan.timesavr.dao.TriggerInformationDbHelper
import de.valrevan.timesavr.service.Constants

import kotlin.random.Random

class StartupBootReceiver : BroadcastReceiver() {

    private var dbHelper: TriggerInformationDbHelper? = null

    override fun onReceive(context: Context?, intent: Intent?) {

        sendNotification(context, "Geofences sind nicht registriert. Bitte Refresh drücken")
    }

    fun sendNotification(context: Context?, text: String) {
        val notifyIntent = Intent(context, MainActivity::class.java)
        // Wraps the MainActivity intent so the notification tap can launch it later, outside this
        // receiver.
        val notifyPendingIntent = PendingIntent.getActivity(
                context, 0, notifyIntent, 0
        )

        // Create the notification
        val builder = NotificationCompat.Builder(context!!, Constants.NOTIFICATION_CHANNEL)
                .setContentTitle("PTimerServer2")
                .setSmallIcon(R.drawable.common_google_signin_btn_icon_dark_normal)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(notifyPendingIntent)
                .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(context)
        // A random id, as in the geofence receiver, keeps repeated boot notifications from
        // replacing each other.
        notificationManager.notify(Random.nextInt(), builder.build())
    }

}
