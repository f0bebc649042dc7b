// Stand-in for Google Play services' maps: the real map needs Google Play services on a device.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng)

class MarkerOptions {
    lateinit var position: LatLng
        private set

    fun position(position: LatLng) = apply { this.position = position }

    // The map draws nothing, so the title is not kept.
    fun title(title: String?) = this
}

/**
 * A marker on a map; remove() takes it off that map's markers.
 */
class Marker internal constructor(val position: LatLng, private val markers: MutableList<Marker>) {
    fun remove() {
        markers.remove(this)
    }
}

/**
 * A circle on a map; remove() takes it off that map's circles.
 */
class Circle internal constructor(val center: LatLng?, val radius: Double, private val circles: MutableList<Circle>) {
    fun remove() {
        circles.remove(this)
    }
}

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set

    fun center(center: LatLng) = apply { this.center = center }

    fun radius(radius: Double) = apply { this.radius = radius }

    // The map draws nothing, so colours and width are not kept.
    fun strokeColor(color: Int) = this

    fun fillColor(color: Int) = this

    fun strokeWidth(width: Float) = this
}
