package de.valrevan.timesavr.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import de.valrevan.timesavr.dao.TriggerInformationContract.TriggerInformation

/**
 * onCreate runs only when no database file exists yet. onUpgrade runs when DATABASE_VERSION is
 * higher than the stored version.
 */
class TriggerInformationDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(TriggerInformation.SQL_CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The upgrade policy is to simply discard the data and start over
        db?.execSQL(TriggerInformation.SQL_DROP_TABLE)
        // Recreates the empty table after the drop, so all recorded triggers are lost.
        onCreate(db)
    }

    companion object {
        // If you change the database schema, you must increment the database version.
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "TriggerInformation.db"
    }
}
