/*
 * Opens and holds the single app inbox SQLiteOpenHelper and its writable database in companion
 * fields. getInstance builds the helper once under a class lock. Building it opens the writable
 * database, which runs onCreate or onUpgrade, then creates the inbox table over the wrapper and
 * hands the open database to the wrapper. onCreate and onUpgrade also point the wrapper at the
 * database they receive before touching the table, because the table sends its SQL through the
 * wrapper. close clears the instance and the cached database, so the next getInstance opens
 * everything again.
 */
package com.pritanor.android.smartechappinbox.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pritanor.android.logger.SMTLogger
import java.lang.ref.WeakReference

class SMTAppInboxDatabase private constructor(private val context: WeakReference<Context>) :
    SQLiteOpenHelper(context.get(), DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {

        private const val DATABASE_NAME = "NCSmartechAppInbox"
        private const val DATABASE_VERSION = 3

        @Volatile
        private var INSTANCE: SMTAppInboxDatabase? = null

        @Volatile
        private var mDb: SQLiteDatabase? = null

        /**
         * Set by onCreate and initTables. Because it is lateinit, getInboxTable throws if it is
         * read before either has assigned it.
         */
        private lateinit var mSMTAppInboxTable: SMTAppInboxTable

        private fun buildInstance(context: Context): SMTAppInboxDatabase {
            val mBuilder = SMTAppInboxDatabase(WeakReference(context))
            // Opening here runs onCreate or onUpgrade first, so the schema exists before
            // initTables builds the table object that callers use.
            initializeIfRequiredAndGetWriteDatabase(mBuilder)
            initTables(context)
            // The !! throws if opening failed and left mDb null. The wrapper must hold the
            // database before any table call.
            SMTAppInboxDatabaseWrapper.getInstance(context).setDatabaseInstance(mDb!!)
            return mBuilder
        }

        fun getInstance(context: Context): SMTAppInboxDatabase {
            // The second check inside the lock means two threads that both saw null still build
            // only one helper.
            return INSTANCE ?: synchronized(SMTAppInboxDatabase::class.java) {
                INSTANCE ?: buildInstance(context).also { INSTANCE = it }
            }
        }

        private fun initTables(ctx: Context) {
            try {
                val dbWrapper = SMTAppInboxDatabaseWrapper.getInstance(ctx)
                mDb?.let {
                    dbWrapper.setDatabaseInstance(it)
                }
                mSMTAppInboxTable = SMTAppInboxTable(dbWrapper)
            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }
        }

        private fun initializeIfRequiredAndGetWriteDatabase(instance: SMTAppInboxDatabase?) {
            try {
                if (mDb == null) {
                    mDb = instance?.writableDatabase
                }

                // A handle closed elsewhere is replaced by asking the helper for its writable
                // database again.
                if (mDb?.isOpen == false) {
                    mDb = instance?.writableDatabase
                }
            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }
        }
    }

    override fun close() {
        INSTANCE = null
        mDb?.close()
        mDb = null
    }

    override fun onCreate(db: SQLiteDatabase?) {
        if (db == null) return
        context.get()?.let { context ->
            try {
                val wrapper = SMTAppInboxDatabaseWrapper.getInstance(context)
                wrapper.setDatabaseInstance(db)

                mSMTAppInboxTable = SMTAppInboxTable(wrapper)
                mSMTAppInboxTable.createTable()

            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (db == null) return
        context.get()?.let { context ->
            try {
                SMTAppInboxDatabaseWrapper.getInstance(context).apply {
                    setDatabaseInstance(db)
                    initTables(context)
                }
                mSMTAppInboxTable.upgradeTable(oldVersion, newVersion)
            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }
        }
    }

    fun getInboxTable(): SMTAppInboxTable {
        return mSMTAppInboxTable
    }
}
