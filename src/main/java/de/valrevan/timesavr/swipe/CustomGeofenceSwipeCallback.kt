package de.valrevan.timesavr.swipe

import android.content.Context

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import de.valrevan.timesavr.service.PropertyService

/**
 * Deletes a geofence by swiping its row to either side; rows are not moved by drag.
 */
class CustomGeofenceSwipeCallback(
    private val context: Context,
    private val adapter: CustomGeofenceViewAdapter
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val name = adapter.removeAt(viewHolder.bindingAdapterPosition)
        PropertyService.deleteLocation(name, context)
    }
}
