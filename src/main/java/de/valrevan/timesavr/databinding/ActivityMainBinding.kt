/*
 * Inflates layout/activity_main without a parent, looks up the list and the add button by id, and
 * hands the root and both views to the activity as one object.
 */
package de.valrevan.timesavr.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import de.valrevan.timesavr.R

/**
 * The binding that view binding would generate for layout/activity_main, written by hand.
 */
class ActivityMainBinding private constructor(
    val root: View,
    val listView: RecyclerView,
    val addGeofenceBtn: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false)
            return ActivityMainBinding(root, root.findViewById(R.id.listView), root.findViewById(R.id.addGeofenceBtn))
        }
    }
}
