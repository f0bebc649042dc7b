// Stand-in for Google Play services' location API: the real one needs Google Play services on a
// device.
package com.google.android.gms.location

import android.content.Intent

class Geofence private constructor() {
    var requestId = ""
        private set
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set
    var radius = 0f
        private set
    var transitionTypes = 0
        private set
    var loiteringDelay = 0
        private set
    var expirationDuration = NEVER_EXPIRE
        private set

    class Builder {
        private val geofence = Geofence()

        fun setRequestId(requestId: String) = apply { geofence.requestId = requestId }

        fun setCircularRegion(latitude: Double, longitude: Double, radius: Float) = apply {
            geofence.latitude = latitude
            geofence.longitude = longitude
            geofence.radius = radius
        }

        fun setTransitionTypes(transitionTypes: Int) = apply { geofence.transitionTypes = transitionTypes }

        fun setLoiteringDelay(loiteringDelay: Int) = apply { geofence.loiteringDelay = loiteringDelay }

        fun setExpirationDuration(durationMillis: Long) = apply { geofence.expirationDuration = durationMillis }

        /**
         * build() checks nothing here, while the library's builder throws IllegalArgumentException
         * when the request id, region or transition types are unset.
         */
        fun build() = geofence
    }

    companion object {
        const val GEOFENCE_TRANSITION_ENTER = 1
        const val GEOFENCE_TRANSITION_EXIT = 2
        const val GEOFENCE_TRANSITION_DWELL = 4
        const val NEVER_EXPIRE = -1L
    }
}

class GeofencingRequest private constructor(val geofences: List<Geofence>) {
    class Builder {
        private val geofences = mutableListOf<Geofence>()

        fun addGeofence(geofence: Geofence) = apply { geofences += geofence }

        fun build() = GeofencingRequest(geofences.toList())
    }
}

/**
 * What a fired geofence PendingIntent carries: an error code, or a transition and the triggering
 * geofences.
 */
class GeofencingEvent private constructor(val errorCode: Int, val geofenceTransition: Int, val triggeringGeofences: List<Geofence>) {
    fun hasError() = errorCode != NO_ERROR

    companion object {
        private const val NO_ERROR = -1
        internal const val EXTRA_ERROR_CODE = "gms.location.errorCode"
        internal const val EXTRA_TRANSITION = "gms.location.transition"
        internal const val EXTRA_REQUEST_IDS = "gms.location.requestIds"

        /**
         * A null intent is read as an empty one here and gives an event without an error. The
         * library returns null for a null intent.
         */
        fun fromIntent(intent: Intent?): GeofencingEvent {
            val fired = intent ?: Intent()
            return GeofencingEvent(fired.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR), fired.getIntExtra(EXTRA_TRANSITION, -1),
                fired.getStringArrayExtra(EXTRA_REQUEST_IDS).orEmpty().mapNotNull { GeofencingClient.registered[it]?.first })
        }
    }
}

object GeofenceStatusCodes {
    const val GEOFENCE_NOT_AVAILABLE = 1000

    fun getStatusCodeString(statusCode: Int) =
        if (statusCode == GEOFENCE_NOT_AVAILABLE) "GEOFENCE_NOT_AVAILABLE" else "unknown status code: $statusCode"
}
