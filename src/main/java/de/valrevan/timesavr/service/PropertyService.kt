package de.valrevan.timesavr.service

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import de.valrevan.timesavr.model.LocationModel

import java.io.File
import java.util.Properties

/**
 * Keeps the saved locations by name in a properties file in the app's files folder, each written
 * as LocationModel.toProperty().
 */
object PropertyService {
    private const val FILE_NAME = "locations.properties"

    fun saveLocations(name: String, locationModel: LocationModel, context: Context) =
        update(context) { it.setProperty(name, locationModel.toProperty()) }

    fun deleteLocation(name: String, context: Context) = update(context) { it.remove(name) }

    /**
     * Returns the saved locations sorted by name; no file yet means no locations.
     */
    fun readLocations(context: Context): Map<String, LocationModel> {
        val properties = load(context)
        return properties.stringPropertyNames().sorted().associateWith {
            val (latitude, longitude, showNotification) = properties.getProperty(it).split(";")
            LocationModel(LatLng(latitude.toDouble(), longitude.toDouble()), showNotification.toBoolean())
        }
    }

    private fun update(context: Context, change: (Properties) -> Unit) {
        val properties = load(context)
        change(properties)
        file(context).outputStream().use { properties.store(it, null) }
    }

    private fun load(context: Context): Properties {
        val properties = Properties()
        val file = file(context)
        if (file.exists()) {
            file.inputStream().use { properties.load(it) }
        }
        return properties
    }

    private fun file(context: Context) = File(context.filesDir, FILE_NAME)
}
