/*
 * Registers geofences with the Play services geofencing client and asks for the location
 * permissions that registration needs. Every geofence added through an instance reports to one
 * broadcast PendingIntent aimed at GeofenceBroadcastReceiver, which is built on first use.
 * checkPermission casts the context to Activity, so it must be called with an activity.
 * addGeofence works with any context.
 */
package de.valrevan.timesavr.service

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

import de.valrevan.timesavr.broadcastreceiver.GeofenceBroadcastReceiver

class GeofenceService(private val context: Context) {

    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means every instance gets the same system
        // PendingIntent for this receiver instead of a new one.
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Asks for fine and background location when they are not granted; the context must be the
     * activity that asks.
     */
    fun checkPermission() {
        // Only permissions not yet granted are requested, so a user who already allowed fine
        // location is asked for background location alone.
        val missing = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(context as Activity, missing.toTypedArray(), PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * Registers a geofence of GEOFENCE_RADIUS around the point, with the name as its request id.
     */
    fun addGeofence(latitude: Double, longitude: Double, name: String) {
        // Enter, exit and dwell are all reported, and the geofence stays until it is removed.
        // Reusing a name as request id replaces the earlier geofence of that name.
        val geofence = Geofence.Builder()
            .setRequestId(name)
            .setCircularRegion(latitude, longitude, GEOFENCE_RADIUS)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT or Geofence.GEOFENCE_TRANSITION_DWELL)
            .setLoiteringDelay(LOITERING_DELAY_MS)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
        val request = GeofencingRequest.Builder().addGeofence(geofence).build()
        LocationServices.getGeofencingClient(context).addGeofences(request, geofencePendingIntent)
    }

    companion object {
        // The radius of the circle that CreateGeofenceActivity draws.
        const val GEOFENCE_RADIUS = 100f
        /**
         * Time spent inside the circle before a dwell transition fires, one minute.
         */
        const val LOITERING_DELAY_MS = 60_000
        const val PERMISSION_REQUEST_CODE = 1
    }
}
