/*
 * Holds the table name, column names and SQL for the trigger log. The geofence receiver writes to
 * this table, and the database helper creates and drops it.
 */
package de.valrevan.timesavr.dao

import android.provider.BaseColumns

/**
 * object for sqlite db TriggerInformation.db
 *
 */
object TriggerInformationContract {

    object TriggerInformation : BaseColumns {
        const val TABLE_NAME = "TRIGGER_INFORMATION"
        const val COLUMN_KEY = "GEOFENCE_NAME"
        const val COLUMN_TRIGGER_TIME = "TRIGGER_TIME"
        const val COLUMN_TRIGGER_TYPE = "TRIGGER_TYPE"
        /**
         * _ID as INTEGER PRIMARY KEY is filled in by SQLite on insert, so callers supply only the
         * three text columns, all required.
         */
        const val SQL_CREATE_TABLE: String = "CREATE TABLE $TABLE_NAME (" +
                "${BaseColumns._ID} INTEGER PRIMARY KEY," +
                "$COLUMN_KEY TEXT NOT NULL, " +
                "$COLUMN_TRIGGER_TIME TEXT NOT NULL, " +
                "$COLUMN_TRIGGER_TYPE TEXT NOT NULL)"

        const val SQL_DROP_TABLE: String = "DROP TABLE IF EXISTS $TABLE_NAME"

        /**
         * The ? is bound to one geofence name; the id column is not selected.
         */
        const val SQL_SELECT_ALL_WITH_NAME: String = "SELECT $COLUMN_KEY, $COLUMN_TRIGGER_TIME, " +
                "$COLUMN_TRIGGER_TYPE FROM $TABLE_NAME " +
                "WHERE $COLUMN_KEY = ?"
    }
}
