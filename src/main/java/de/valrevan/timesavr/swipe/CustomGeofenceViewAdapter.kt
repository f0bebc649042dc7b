/*
 * Shows one TextView row per entry of a names list that the caller owns and that removeAt edits in
 * place. Tapping a row starts GeofenceDetailActivity with that row's shown text as the geofence
 * name.
 */
package de.valrevan.timesavr.swipe

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.valrevan.timesavr.GeofenceDetailActivity
import de.valrevan.timesavr.R
import de.valrevan.timesavr.service.Constants

/**
 * One row per geofence name; tapping a row opens that geofence's trigger history.
 */
class CustomGeofenceViewAdapter(
    private val context: Context,
    private val names: ArrayList<String>
) : RecyclerView.Adapter<CustomGeofenceViewAdapter.ViewHolder>() {

    class ViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The listener is set once per holder and reads the text at click time, so a recycled row
         * opens the name it currently shows.
         */
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.geofence_list_item, parent, false) as TextView)
        holder.nameView.setOnClickListener {
            val intent = Intent(context, GeofenceDetailActivity::class.java)
            intent.putExtra(Constants.PARAM_GEOFENCE_NAME, holder.nameView.text.toString())
            context.startActivity(intent)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = names[position]
    }

    override fun getItemCount(): Int = names.size

    /**
     * Removes the row at the position and returns its name.
     */
    fun removeAt(position: Int): String {
        val name = names.removeAt(position)
        // Called after the list shrinks so that later positions shift by one and stay in step with
        // names.
        notifyItemRemoved(position)
        return name
    }
}
