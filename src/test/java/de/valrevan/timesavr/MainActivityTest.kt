/*
 * Tests MainActivity and CreateGeofenceActivity under Robolectric: what the first screen shows and
 * asks for, creating two geofences through the map screen, and registering saved locations again
 * from the refresh item. GoogleMap here draws nothing, so the tests read markers, circles and
 * camera position from it and play panning by setting cameraPosition. GeofencingClient.registered
 * is static, so it is cleared before each test.
 */
package de.valrevan.timesavr

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import de.valrevan.timesavr.broadcastreceiver.GeofenceBroadcastReceiver
import de.valrevan.timesavr.model.LocationModel
import de.valrevan.timesavr.service.PropertyService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun clearRegistrations() = GeofencingClient.registered.clear()

    @Test
    fun startShowsTitleListAndAddButtonAndAsksForLocation() {
        val main = start(MainActivity::class.java)

        assertEquals("Geofences", main.supportActionBar!!.title)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.listView).adapter!!.itemCount)
        assertEquals("Hinzufügen", main.findViewById<Button>(R.id.addGeofenceBtn).text)
        // Nothing is granted in this test, so both location permissions are asked for in a single
        // request.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun createsGeofencesAtTheMapCentreAndListsThem() {
        grantLocation()
        val main = start(MainActivity::class.java)
        main.findViewById<Button>(R.id.addGeofenceBtn).performClick()

        // No last known location: nothing is drawn, the geofence is still saved.
        val first = startNext(main) as CreateGeofenceActivity
        val firstMap = mapIn(first)
        assertTrue(firstMap.markers.isEmpty() && firstMap.circles.isEmpty())
        // Setting the camera plays the user panning. The saved geofence takes its centre from it,
        // as the Home entry asserted below shows.
        firstMap.cameraPosition = CameraPosition(LatLng(52.5, 13.4))
        save(first, "Home", true)
        startNext(first)

        // The time lets lastLocation pick this fix as the newest of the providers' last known
        // locations.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.1; longitude = 11.5; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        // The cached location arrives before the map is ready; the marker is drawn once it is.
        val second = start(CreateGeofenceActivity::class.java)
        val secondMap = mapIn(second)
        assertEquals(LatLng(48.1, 11.5), secondMap.markers.single().position)
        assertEquals(LatLng(48.1, 11.5), secondMap.circles.single().center)
        // The circle uses GeofenceService.GEOFENCE_RADIUS.
        assertEquals(100.0, secondMap.circles.single().radius, 0.0)
        assertEquals("Lat: 48.1", second.findViewById<TextView>(R.id.latitude).text)
        assertEquals("Lon: 11.5", second.findViewById<TextView>(R.id.longitude).text)
        // Pressing my-location may move the camera but must not add a second marker.
        secondMap.clickMyLocationButton()
        assertEquals(1, secondMap.markers.size)
        save(second, "Work", false)

        // Saving the second geofence returns to the list, which shows both names sorted.
        val list = startNext(second).findViewById<RecyclerView>(R.id.listView)
        assertEquals(listOf("Home", "Work"), names(list))
        assertEquals(mapOf("Home" to LocationModel(LatLng(52.5, 13.4), true), "Work" to LocationModel(LatLng(48.1, 11.5), false)),
            PropertyService.readLocations(app))
        val (home, pendingIntent) = GeofencingClient.registered.getValue("Home")
        assertEquals(listOf(52.5, 13.4, 100.0), listOf(home.latitude, home.longitude, home.radius.toDouble()))
        // 7 is the ENTER, EXIT and DWELL bits (1, 2 and 4) together, as addGeofence sets them.
        assertEquals(listOf(7L, Geofence.NEVER_EXPIRE), listOf(home.transitionTypes.toLong(), home.expirationDuration))
        assertEquals(setOf("Home", "Work"), GeofencingClient.registered.keys)
        // The PendingIntent must be a broadcast to GeofenceBroadcastReceiver so that fired
        // transitions reach the receiver.
        assertTrue(shadowOf(pendingIntent).isBroadcast)
        assertEquals(GeofenceBroadcastReceiver::class.java.name, shadowOf(pendingIntent).savedIntent.component!!.className)
    }

    @Test
    fun refreshRegistersEverySavedGeofenceAgain() {
        grantLocation()
        PropertyService.saveLocations("Home", LocationModel(LatLng(52.5, 13.4), true), app)
        PropertyService.saveLocations("Work", LocationModel(LatLng(48.1, 11.5), false), app)
        val main = start(MainActivity::class.java)
        // Starting the activity alone registers nothing. Only the refresh item does.
        assertTrue(GeofencingClient.registered.isEmpty())

        shadowOf(main).clickMenuItem(R.id.refreshButton)

        assertEquals(setOf("Home", "Work"), GeofencingClient.registered.keys)
        assertEquals(48.1, GeofencingClient.registered.getValue("Work").first.latitude, 0.0)
    }

    private fun mapIn(activity: AppCompatActivity): GoogleMap {
        lateinit var map: GoogleMap
        (activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).getMapAsync { map = it }
        idle()
        return map
    }

    private fun save(activity: CreateGeofenceActivity, name: String, showNotification: Boolean) {
        activity.findViewById<EditText>(R.id.geofenceNameEditText).setText(name)
        activity.findViewById<CheckBox>(R.id.showNotificationCheckBox).isChecked = showNotification
        activity.findViewById<Button>(R.id.saveBtn).performClick()
    }
}
