package de.valrevan.timesavr.service

object Constants {
    // Id and user-visible name of the app's notification channel.
    const val NOTIFICATION_CHANNEL = "TimeSavr"
    // Extra that carries a geofence's name to GeofenceDetailActivity.
    const val PARAM_GEOFENCE_NAME = "geofenceName"
}
