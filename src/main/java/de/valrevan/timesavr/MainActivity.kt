/*
 * Start screen listing the saved geofences by name. onCreate inflates the view binding, creates
 * GeofenceService and asks it to check permissions, and links the add button to
 * CreateGeofenceActivity. It then fills a RecyclerView with swipe handling from the names stored
 * by PropertyService and creates the notification channel. The refresh menu item registers a
 * geofence again for every stored location.
 */
package de.valrevan.timesavr

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import de.valrevan.timesavr.databinding.ActivityMainBinding
import de.valrevan.timesavr.service.Constants
import de.valrevan.timesavr.service.GeofenceService
import de.valrevan.timesavr.service.PropertyService
import de.valrevan.timesavr.swipe.CustomGeofenceSwipeCallback
import de.valrevan.timesavr.swipe.CustomGeofenceViewAdapter

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Set in initService; the refresh action in onOptionsItemSelected depends on it.
     */
    private lateinit var geofenceService: GeofenceService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.title = "Geofences";


        initService()
        initListener()
        initListView()
        initNotificationChannel()

    }

    private fun initService() {
        geofenceService = GeofenceService(this)
        geofenceService.checkPermission();
    }

    private fun initListView() {
        // Only the map keys, the geofence names, go into the adapter; the locations themselves are
        // read again when refreshing.
        val locations = PropertyService.readLocations(this)

        val adapter = CustomGeofenceViewAdapter(
            this,
            ArrayList(locations.keys),
        )

        val recyclerview = binding.listView
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // The swipe callback receives the same adapter instance that is set on the RecyclerView
        // below.
        val customGeofenceSwipeCallback = CustomGeofenceSwipeCallback(this, adapter)
        val touchHelper = ItemTouchHelper(customGeofenceSwipeCallback)
        touchHelper.attachToRecyclerView(recyclerview)

        recyclerview.adapter = adapter

    }


    private fun initListener() {
        binding.addGeofenceBtn.setOnClickListener() { view -> startActivity(Intent(this, CreateGeofenceActivity::class.java)) };

    }

    fun initNotificationChannel() {
        // Notification channels exist only from API 26 (Android O), so older versions skip this
        // block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                Constants.NOTIFICATION_CHANNEL,
                Constants.NOTIFICATION_CHANNEL,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "testDescripotion"
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this on every start is allowed, because an existing channel with the same ID
            // is not created a second time.
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each stored entry is passed with its key as the geofence name and with the
            // coordinates of its stored location.
            R.id.refreshButton -> PropertyService.readLocations(this)
                .forEach { geofenceService.addGeofence(it.value.location.latitude, it.value.location.longitude, it.key) }
        }
        // The refresh case falls through to super, whose result is returned for every item.
        return super.onOptionsItemSelected(item)
    }
}
