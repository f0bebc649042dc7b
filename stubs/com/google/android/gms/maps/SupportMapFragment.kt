// Stand-in for Google Play services' maps: the real map needs Google Play services on a device.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * A fragment with an empty view that holds one GoogleMap.
 */
class SupportMapFragment : Fragment() {
    private val map by lazy { GoogleMap(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    /**
     * As on a device, the map is ready only once its view is on screen: the callback runs on the
     * main thread after that.
     */
    fun getMapAsync(callback: OnMapReadyCallback) {
        requireView().post { callback.onMapReady(map) }
    }
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
