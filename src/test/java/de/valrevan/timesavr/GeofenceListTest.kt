/*
 * Drives MainActivity's geofence list under Robolectric with three locations saved before each
 * test, listed sorted by name. One test taps rows and checks that the detail table holds only the
 * tapped geofence's triggers. The other swipes a row away and checks that it is gone from the
 * screen, from the properties file and from a newly started list.
 */
package de.valrevan.timesavr

import android.content.ContentValues
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

import de.valrevan.timesavr.dao.TriggerInformationContract.TriggerInformation
import de.valrevan.timesavr.dao.TriggerInformationDbHelper
import de.valrevan.timesavr.model.LocationModel
import de.valrevan.timesavr.service.PropertyService

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeofenceListTest {

    @Before
    fun saveThreeGeofences() {
        grantLocation()
        listOf("Home", "Park", "Work").forEach { PropertyService.saveLocations(it, LocationModel(LatLng(1.0, 2.0), false), app) }
    }

    @Test
    fun rowOpensTheTriggerHistoryOfItsGeofence() {
        val db = TriggerInformationDbHelper(app).writableDatabase
        // i is put into the day field, so the three rows get days 00, 01 and 02 and can be told
        // apart in the table.
        listOf("Work" to "EXIT", "Home" to "ENTER", "Work" to "DWELL").forEachIndexed { i, (name, type) ->
            db.insert(TriggerInformation.TABLE_NAME, null, ContentValues().apply {
                put(TriggerInformation.COLUMN_KEY, name)
                put(TriggerInformation.COLUMN_TRIGGER_TIME, "0$i.01.2026 10:00:00")
                put(TriggerInformation.COLUMN_TRIGGER_TYPE, type)
            })
        }
        val list = start(MainActivity::class.java).findViewById<RecyclerView>(R.id.listView)
        assertEquals(listOf("Home", "Park", "Work"), names(list))

        // Child 2 is Work. Its table shows a header and then EXIT and DWELL, leaving out Home's
        // row.
        list.getChildAt(2).performClick()
        assertEquals(listOf("Zeit | Trigger-Typ", "00.01.2026 10:00:00 | EXIT", "02.01.2026 10:00:00 | DWELL"), table(startNext(list.context as MainActivity)))
        // Park has no triggers, so only the header row is left.
        list.getChildAt(1).performClick()
        assertEquals(listOf("Zeit | Trigger-Typ"), table(startNext(list.context as MainActivity)))
    }

    @Test
    fun swipeDeletesTheGeofence() {
        val list = start(MainActivity::class.java).findViewById<RecyclerView>(R.id.listView)
        val row = list.getChildAt(1)
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        // A down, two moves to the right and an up, ten milliseconds apart, on the middle row. The
        // looper is idled after each event so that ItemTouchHelper sees a whole swipe.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)
            .forEachIndexed { i, (action, x) ->
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
                idle()
            }
        idle()

        assertEquals(listOf("Home", "Work"), names(list))
        assertEquals(listOf("Home", "Work"), PropertyService.readLocations(app).keys.toList())
        // A new MainActivity reads the file again, which checks that the deletion was stored.
        assertEquals(listOf("Home", "Work"), names(start(MainActivity::class.java).findViewById(R.id.listView)))
    }

    private fun table(detail: android.app.Activity): List<String> {
        val table = detail.findViewById<TableLayout>(R.id.triggerDataTableLayout)
        return (0 until table.childCount).map { row ->
            (table.getChildAt(row) as TableRow).let { "${(it.getChildAt(0) as TextView).text} | ${(it.getChildAt(1) as TextView).text}" }
        }
    }
}
