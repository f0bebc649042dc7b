/*
 * Pairs a map position with a flag that decides whether geofence triggers for it post a
 * notification.
 */
package de.valrevan.timesavr.model

import com.google.android.gms.maps.model.LatLng

data class LocationModel (
        val location: LatLng,
        val showNotification: Boolean
) {

        /**
         * Semicolon-joined text: latitude 1.5, longitude 2.25 and true give "1.5;2.25;true".
         */
        fun toProperty(): String = location.latitude.toString() + ";" +
                location.longitude + ";" + showNotification

}
