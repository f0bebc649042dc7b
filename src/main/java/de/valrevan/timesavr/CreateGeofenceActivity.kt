/*
 * Lets the user pick a geofence location on a map and save it. onCreate creates the service,
 * requests the map asynchronously, attaches the save listener and fetches the last known device
 * location. Map and location can arrive in either order, and whichever arrives last draws the
 * current-location marker and its radius circle. Saving stores the map's centre under the typed
 * name, registers a geofence there and opens MainActivity.
 */
package de.valrevan.timesavr

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.valrevan.timesavr.model.LocationModel
import de.valrevan.timesavr.service.GeofenceService
import de.valrevan.timesavr.service.PropertyService

import java.math.BigDecimal

class CreateGeofenceActivity : AppCompatActivity(), OnMapReadyCallback {
    private lateinit var map: GoogleMap
    /**
     * These lists hold at most one marker and one circle at a time, so addCurrentLocationMarker
     * can remove the previous drawing before adding a new one.
     */
    private val markers: MutableList<Marker> = mutableListOf()
    private val circles: MutableList<Circle> = mutableListOf()
    private lateinit var geofenceService: GeofenceService
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Set by the fused location callback; it stays null until a result arrives, or if the device
     * has no cached fix.
     */
    private var lastKnownLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_geofence)

        this.title = "Erstelle einen neuen Geofence"


        // initMap only requests the map, so map stays uninitialized until onMapReady runs; the
        // listener and location callback below must cope with that.
        initService()
        initMap()
        initListener()
        initCurrentLocation()
    }

    private fun initService() {
        this.geofenceService = GeofenceService(this)
    }

    private fun initListener() {
        // The click needs map to be set by onMapReady, because reading the lateinit property
        // earlier throws UninitializedPropertyAccessException. Both the stored location and the
        // geofence use the camera target, the centre of the visible map, not the marker at the
        // device position.
        findViewById<Button>(R.id.saveBtn).setOnClickListener() { view ->
            val name = findViewById<EditText>(R.id.geofenceNameEditText).text.toString()
            val checkbox = findViewById<CheckBox>(R.id.showNotificationCheckBox)
            val latLng = map.cameraPosition.target

            // The notification flag is the checkbox state at the moment of saving.
            PropertyService.saveLocations(name, LocationModel(latLng, checkbox.isChecked), this)
            addGeofence()

            val intent: Intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    private fun initMap() {
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapFragment) as SupportMapFragment
        // onMapReady is called later with the ready map.
        mapFragment.getMapAsync(this);
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap;
        // Enables the built-in my-location layer and button, which needs location permission at
        // runtime.
        map.isMyLocationEnabled = true
        map.uiSettings.isZoomGesturesEnabled = true

        // Returning false keeps the default behaviour, so the camera still moves to the device.
        // The marker is redrawn from the cached lastKnownLocation, not from a fresh fix.
        map.setOnMyLocationButtonClickListener {
            addCurrentLocationMarker()
            false
        }
        // The cached location may have arrived before the map: its marker is drawn now.
        addCurrentLocationMarker()
    }


    private fun addCurrentLocationMarker() {
        // Old markers and circles are removed even when there is no location to draw.
        markers.forEach { it.remove() }
        markers.clear()
        circles.forEach { it.remove() }
        circles.clear()
        if (lastKnownLocation == null) {
            return;
        }
        val latLng = LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude)
        val markerOptions = MarkerOptions()
            .position(latLng)
            .title("current location")
        markers += map.addMarker(markerOptions)
        val circle = CircleOptions()
            .center(markerOptions.position)
            .radius(GeofenceService.GEOFENCE_RADIUS.toDouble())
            .strokeColor(Color.parseColor("#FF007A93"))
            .fillColor(Color.parseColor("#40007A93"))
            .strokeWidth(2f)
        circles += map.addCircle(circle)
        // Going through BigDecimal of the string keeps plain notation. For example, a latitude of
        // 0.0001 prints as 1.0E-4 with Double.toString but as 0.0001 here.
        findViewById<TextView>(R.id.latitude).text = "Lat: ${BigDecimal(lastKnownLocation!!.latitude.toString()).toPlainString()}"
        findViewById<TextView>(R.id.longitude).text = "Lon: ${BigDecimal(lastKnownLocation!!.longitude.toString()).toPlainString()}"


    }

    fun addGeofence() {
        // Reads the name field and the camera target again instead of taking them from the click
        // handler, so it also needs map to be initialized.
        val name = findViewById<EditText>(R.id.geofenceNameEditText).text.toString()
        this.geofenceService.addGeofence(map.cameraPosition.target.latitude, map.cameraPosition.target.longitude, name)
    }

    private fun initCurrentLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // A successful result can still be null when the device has no cached fix. In that case
        // nothing is drawn. Before the map is ready, onMapReady draws the marker.
        fusedLocationClient.lastLocation
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    lastKnownLocation = task.result
                    if (lastKnownLocation != null) {
                        if (this::map.isInitialized) addCurrentLocationMarker()
                        // The labels are also set here, outside addCurrentLocationMarker, so they
                        // update while the map is not yet ready.
                        findViewById<TextView>(R.id.latitude).text = "Lat: ${BigDecimal(lastKnownLocation!!.latitude.toString()).toPlainString()}"
                        findViewById<TextView>(R.id.longitude).text = "Lon: ${BigDecimal(lastKnownLocation!!.longitude.toString()).toPlainString()}"
                    }
                }
            }
    }


}
