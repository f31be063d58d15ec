/*
 * Holds the one SQLiteDatabase that the inbox tables write through, set by the database helper
 * when it opens or upgrades. Every operation is a null-safe pass-through. Before
 * setDatabaseInstance runs, insert returns -1, update and delete return 0, rawQuery returns null,
 * and the other calls do nothing. Insert, update, delete, execSQL and endTransaction catch any
 * Throwable, log it and return the same fallback. beginTransaction, setTransactionSuccessful and
 * rawQuery let errors reach the caller. Transactions follow the begin, mark successful, end order,
 * and ending without marking rolls the work back.
 */
package com.pritanor.android.smartechappinbox.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.pritanor.android.logger.SMTLogger
import java.lang.ref.WeakReference

class SMTAppInboxDatabaseWrapper private constructor(private val context: WeakReference<Context>) {

    private val TAG = "SMTAppInboxDatabaseWrapper"

    companion object {

        @Volatile
        private var INSTANCE: SMTAppInboxDatabaseWrapper? = null

        /**
         * Kept in the companion, so the handle outlives the weak context and is replaced whenever
         * the helper passes a new one.
         */
        private var mDatabase: SQLiteDatabase? = null

        private fun buildInstance(context: Context): SMTAppInboxDatabaseWrapper {
            return SMTAppInboxDatabaseWrapper(WeakReference(context))
        }

        fun getInstance(context: Context): SMTAppInboxDatabaseWrapper {
            return INSTANCE ?: synchronized(SMTAppInboxDatabaseWrapper::class.java) {
                INSTANCE ?: buildInstance(context).also { INSTANCE = it }
            }
        }
    }

    fun setDatabaseInstance(mDb: SQLiteDatabase) {
        mDatabase = mDb
    }

    fun getDatabase(): SQLiteDatabase? {
        return mDatabase
    }

    fun beginTransaction() {
        mDatabase?.beginTransaction()
    }

    fun setTransactionSuccessful() {
        mDatabase?.setTransactionSuccessful()
    }

    fun endTransaction() {
        try {
            mDatabase?.endTransaction()
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(TAG, "AppInbox Database Error, unable to endTransaction - $t")
        }
    }

    fun execSQL(sql: String) {
        try {
            mDatabase?.execSQL(sql)
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(TAG, "AppInbox Database Error, unable to execSQL - $t")
        }

    }

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long {
        // Starts at -1, the same value SQLiteDatabase.insert returns on failure, so a caught error
        // and a rejected row look alike to the caller.
        var id: Long = -1
        try {
            id = mDatabase?.insert(table, nullColumnHack, values) ?: -1
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(TAG, "AppInbox Database Error, unable to insert - $t")
        }
        return id
    }

    fun update(table: String, values: ContentValues, selection: String, selectionArgs: Array<String>?): Int {
        var id: Int = 0
        try {
            id = mDatabase?.update(table, values, selection, selectionArgs) ?: 0
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(TAG, "AppInbox Database Error, unable to update - $t")
        }
        return id
    }

    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int {
        var rows: Int = 0
        try {
            rows = mDatabase?.delete(table, whereClause, whereArgs) ?: 0
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(TAG, "AppInbox Database Error, unable to delete - $t")
        }
        return rows
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    fun rawQuery(sql: String, args: Array<String>?): Cursor? {
        return mDatabase?.rawQuery(sql, args)
    }
}
