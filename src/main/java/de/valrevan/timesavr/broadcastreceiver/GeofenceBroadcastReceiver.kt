/*
 * Records geofence transitions and optionally notifies the user. onReceive decodes the event and
 * stops on an error. It names the transition once, then loops over the triggering geofences. For
 * each one it writes a row through insertTriggerInformationToDb: the request id, a timestamp and
 * the transition label. It calls sendNotification only when the stored location for that id asks
 * for it. The database helper is created on the first broadcast this instance handles and reused
 * afterwards.
 */
package de.valrevan.timesavr.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

import de.valrevan.timesavr.R
import de.valrevan.timesavr.dao.TriggerInformationContract.TriggerInformation
import de.valrevan.timesavr.dao.TriggerInformationDbHelper
import de.valrevan.timesavr.service.Constants
import de.valrevan.timesavr.service.PropertyService

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlin.random.Random

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    /**
     * Created in onReceive because the constructor has no Context; insertTriggerInformationToDb
     * relies on that having happened first.
     */
    private lateinit var dbHelper: TriggerInformationDbHelper

    override fun onReceive(context: Context?, intent: Intent?) {
        if (!this::dbHelper.isInitialized) {
            dbHelper = TriggerInformationDbHelper(context!!)
        }
        // Stored locations keyed by geofence request id, looked up below to decide per geofence
        // whether to notify.
        val locations = PropertyService.readLocations(context!!)
        val geofencingEvent = GeofencingEvent.fromIntent(intent)

        // On an error no rows are written and no notifications are sent; the status code is only
        // logged as text.
        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            Log.e(TAG, errorMessage)
            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition
        // Dwell, enter and exit map to fixed labels; any other transition value falls to the final
        // branch.
        val triggerType = if (Geofence.GEOFENCE_TRANSITION_DWELL == geofenceTransition) "DWELL" else if (Geofence.GEOFENCE_TRANSITION_ENTER == geofenceTransition) "ENTER" else if (Geofence.GEOFENCE_TRANSITION_EXIT == geofenceTransition) "EXIT" else ""

        for (triggeredGeofence in geofencingEvent.triggeringGeofences) {
            insertTriggerInformationToDb(triggeredGeofence.requestId, triggerType)
            val locationModel = locations[triggeredGeofence.requestId]
            // Comparing with true makes a request id with no stored location (a null lookup) count
            // as not notifying.
            if (true == locationModel?.showNotification) {
                sendNotification(context, "Geofence ${triggeredGeofence.requestId} triggered: $triggerType")
            }
        }
        Log.i(TAG, "geofence triggered")
    }

    fun sendNotification(context: Context?, text: String) {
        val builder = NotificationCompat.Builder(context!!, Constants.NOTIFICATION_CHANNEL)
                .setContentTitle("PTimerServer2")
                .setSmallIcon(R.drawable.common_google_signin_btn_icon_dark_normal)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val notificationManager = NotificationManagerCompat.from(context)
        // A random id means a new notification normally appears beside earlier ones rather than
        // replacing them.
        notificationManager.notify(Random.nextInt(), builder.build())
    }

    fun insertTriggerInformationToDb(name: String, triggerType: String) {
        val db = dbHelper.writableDatabase
        // Day-first text timestamp, stored unchanged in a TEXT column.
        val dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"))
        // Create a new map of values, where column names are the keys
        val values = ContentValues().apply {
            put(TriggerInformation.COLUMN_KEY, name)
            put(TriggerInformation.COLUMN_TRIGGER_TIME, dateTime)
            put(TriggerInformation.COLUMN_TRIGGER_TYPE, triggerType)
        }
        // Insert the new row, returning the primary key value of the new row
        db?.insert(TriggerInformation.TABLE_NAME, null, values)


        System.out.println("stop")
    }


}
