// Stand-in for Google Play services' maps: the real map needs Google Play services on a device.
package com.google.android.gms.maps

import android.content.Context

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A map that draws nothing: it keeps its markers, circles and camera position. The camera starts
 * at 0,0; a user panning the map is played by setting cameraPosition.
 */
class GoogleMap internal constructor(private val context: Context) {
    var isMyLocationEnabled = false
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0))
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    private var onMyLocationButtonClickListener: OnMyLocationButtonClickListener? = null

    fun interface OnMyLocationButtonClickListener {
        fun onMyLocationButtonClick(): Boolean
    }

    fun setOnMyLocationButtonClickListener(listener: OnMyLocationButtonClickListener?) {
        onMyLocationButtonClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position, markers).also { markers += it }

    fun addCircle(options: CircleOptions): Circle = Circle(options.center, options.radius, circles).also { circles += it }

    /**
     * Plays a press of the my-location button: unless the listener returns true, the camera moves
     * to the last known location.
     */
    fun clickMyLocationButton() {
        if (onMyLocationButtonClickListener?.onMyLocationButtonClick() == true) return
        LocationServices.getFusedLocationProviderClient(context).lastLocation.result
            ?.let { cameraPosition = CameraPosition(LatLng(it.latitude, it.longitude)) }
    }
}

class UiSettings {
    var isZoomGesturesEnabled = true
}
