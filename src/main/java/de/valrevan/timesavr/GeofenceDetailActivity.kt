/*
 * Shows a table of the trigger events stored for one geofence. The geofence name arrives as an
 * intent extra. initTable queries the trigger database with that name, then adds a bold header row
 * followed by one bordered row per result, each showing a time and a trigger type.
 */
package de.valrevan.timesavr

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import de.valrevan.timesavr.dao.TriggerInformationContract.TriggerInformation
import de.valrevan.timesavr.dao.TriggerInformationDbHelper
import de.valrevan.timesavr.service.Constants

class GeofenceDetailActivity : AppCompatActivity() {

    private lateinit var dbHelper : TriggerInformationDbHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geofence_detail)

        if (!this::dbHelper.isInitialized) {
            dbHelper = TriggerInformationDbHelper(this);
        }
        // A missing extra gives a null name, which is passed on unchanged as the query argument.
        val geofenceName = getIntent().getExtras()?.getString(Constants.PARAM_GEOFENCE_NAME);
        System.out.println("$geofenceName!!!!!!!!!!!!!");
        initTable(geofenceName);
    }

    private fun initTable(geofenceName: String?) {
        val tableLayout: TableLayout = findViewById(R.id.triggerDataTableLayout)

        val db = dbHelper.readableDatabase

         // The name is bound as a selection argument, not spliced into the SQL text.
         val cursor = db.rawQuery(TriggerInformation.SQL_SELECT_ALL_WITH_NAME, arrayOf(geofenceName))
        addTableRow(tableLayout, "Zeit", "Trigger-Typ", true);

        // With an empty result, count is 0 and the loop is skipped. Otherwise the cursor starts
        // before the first row and each pass moves one row forward until it is on the last, so 3
        // rows give 3 passes.
        while (!cursor.isLast && cursor.count > 0) {
            cursor.moveToNext()
            // Columns are read by position, index 1 as time and index 2 as type, so they depend on
            // the column order of SQL_SELECT_ALL_WITH_NAME.
            val triggerTime = cursor.getString(1)
            val triggerType = cursor.getString(2)

            addTableRow(tableLayout, triggerTime, triggerType, false);
        }
        cursor.close()
    }

    private fun addTableRow(tableLayout: TableLayout, col1: String, col2: String, header : Boolean) {
        val params = TableLayout.LayoutParams(
            TableLayout.LayoutParams.MATCH_PARENT,
            TableLayout.LayoutParams.WRAP_CONTENT
        )
        // The same params object sets margins of 20 px on each side and is also passed to addView
        // below.
        params.setMargins(20, 20,20, 20)

        val tableRow = TableRow(this)
        tableRow.layoutParams = params
        tableRow.background = ContextCompat.getDrawable(this, R.drawable.border)

        val textView1 = TextView(this)
        textView1.text = col1
        textView1.textSize = 20F

        val textView2 = TextView(this)
        textView2.text = col2
        textView2.textSize = 20F

        // Only the header row gets bold text; data rows keep the default typeface.
        if (header) {
            textView1.typeface = Typeface.create("", Typeface.BOLD)
            textView2.typeface = Typeface.create("", Typeface.BOLD)
        }

        tableRow.addView(textView1);
        tableRow.addView(textView2);
        tableLayout.addView(tableRow, params);


    }
}
