// Stand-in for Google Play services' location API: the real one needs Google Play services on a
// device.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)

    fun getGeofencingClient(context: Context) = GeofencingClient(context)
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    /**
     * The newest last known location of the platform's providers, or null when none has one.
     */
    val lastLocation: Task<Location>
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return Tasks.forResult(manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        }
}

/**
 * Keeps each registered geofence with the PendingIntent it was given, by request id, as the device
 * does; fire and fireError play the device firing those PendingIntents.
 */
class GeofencingClient internal constructor(private val context: Context) {
    fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent): Task<Void> {
        request.geofences.forEach { registered[it.requestId] = it to pendingIntent }
        return Tasks.forResult(null)
    }

    companion object {
        val registered = linkedMapOf<String, Pair<Geofence, PendingIntent>>()

        /**
         * Fires the PendingIntents of the registered geofences with these ids on a transition.
         */
        fun fire(context: Context, transition: Int, vararg requestIds: String) {
            requestIds.groupBy { registered.getValue(it).second }.forEach { (pendingIntent, ids) ->
                pendingIntent.send(context, 0, Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, ids.toTypedArray()))
            }
        }

        /**
         * Fires every registered PendingIntent with an error code.
         */
        fun fireError(context: Context, errorCode: Int) {
            registered.values.map { it.second }.distinct().forEach {
                it.send(context, 0, Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode))
            }
        }
    }
}
