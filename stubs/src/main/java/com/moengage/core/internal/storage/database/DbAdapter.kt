// Stand-in for the com.moengage.core SDK (not served by any registry): an instance's SQLite database.
package com.moengage.core.internal.storage.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause
import com.moengage.core.internal.storage.database.contract.DDL_CARDS
import com.moengage.core.internal.storage.database.contract.DDL_MESSAGES

class DbAdapter(context: Context, name: String) {
    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(DDL_CARDS)
            db.execSQL(DDL_MESSAGES)
        }
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    fun query(tableName: String, queryParams: QueryParams): Cursor? = helper.readableDatabase.query(
        tableName, queryParams.projection, queryParams.whereClause?.selection,
        queryParams.whereClause?.selectionArgs, null, null, queryParams.orderBy,
        if (queryParams.limit != -1) queryParams.limit.toString() else null
    )

    fun insert(tableName: String, values: ContentValues): Long =
        helper.writableDatabase.insert(tableName, null, values)

    fun update(tableName: String, values: ContentValues, whereClause: WhereClause?): Int =
        helper.writableDatabase.update(tableName, values, whereClause?.selection, whereClause?.selectionArgs)

    fun delete(tableName: String, whereClause: WhereClause?): Int =
        helper.writableDatabase.delete(tableName, whereClause?.selection, whereClause?.selectionArgs)
}
