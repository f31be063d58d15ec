/*
 * Base class for app inbox tables. Subclasses supply schema creation and optional version
 * upgrades, and reach the shared database only through the wrapper they are given. Failures in
 * delete and execSQL are logged there instead of being thrown.
 */
package com.pritanor.android.smartechappinbox.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

abstract class SMTAppInboxDBTable(private val dbWrapper: SMTAppInboxDatabaseWrapper) {

    // Creates the table's schema.
    abstract fun createTable()

    // Applies schema changes between database versions.
    open fun upgradeTable(oldVersion: Int, newVersion: Int) {}

    /**
     * Passing null for both the where clause and its arguments removes every row of the named
     * table.
     */
    internal fun deleteTableData(tableName: String) {
        dbWrapper.delete(tableName, null, null)
    }

    internal fun executeQuery(query: String) {
        dbWrapper.execSQL(query)
    }

    internal fun executeRawQuery(query: String): Cursor? {
        return dbWrapper.rawQuery(query, null)
    }

    internal fun executeRawQuery(query: String, args: Array<String>?): Cursor? {
        return dbWrapper.rawQuery(query, args)
    }

    internal fun getDatabase(): SQLiteDatabase? {
        return dbWrapper.getDatabase()
    }
}
