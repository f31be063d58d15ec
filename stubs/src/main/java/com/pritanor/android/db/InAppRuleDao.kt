// Stand-in for the com.pritanor.android core SDK (not served by any registry): the in-app rules and
// the tracked events that in-app pages can ask for, on SQLite.
package com.pritanor.android.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pritanor.android.model.InAppRule
import java.lang.ref.WeakReference

class InAppEvent(val eventName: String, private val eventPayload: String) {
    fun getEventPayload(): String = eventPayload
}

class InAppRuleDao private constructor(context: Context) {
    private val helper = object : SQLiteOpenHelper(context, "smt_inapp.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE in_app_rules (id TEXT PRIMARY KEY, html TEXT, custom_payload TEXT, is_test INTEGER, payload TEXT)")
            db.execSQL("CREATE TABLE in_app_events (event_name TEXT PRIMARY KEY, payload TEXT, time INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }
    private val appContext = context

    fun insertRules(rules: ArrayList<InAppRule>) {
        rules.forEach { rule ->
            helper.writableDatabase.insertWithOnConflict("in_app_rules", null, ContentValues().apply {
                put("id", rule.id)
                put("html", rule.content.html)
                put("custom_payload", rule.content.customPayload)
                put("is_test", if (rule.isTestCampaign) 1 else 0)
                put("payload", rule.payload)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun deleteRule(id: String) {
        helper.writableDatabase.delete("in_app_rules", "id = ?", arrayOf(id))
    }

    /** Deletes the rules in [ids], a list as written in SQL: ('a','b'). */
    fun deleteRulesIn(ids: String) {
        val listed = ids.trim('(', ')', ' ').split(',').map { it.trim().trim('\'') }.filter { it.isNotEmpty() }
        helper.writableDatabase.delete(
            "in_app_rules", "id IN (${listed.joinToString(",") { "?" }})", listed.toTypedArray()
        )
    }

    fun getAllRules(): List<InAppRule> {
        val rules = mutableListOf<InAppRule>()
        helper.readableDatabase.query("in_app_rules", arrayOf("id", "html", "custom_payload", "is_test", "payload"),
            null, null, null, null, "id").use { cursor ->
            while (cursor.moveToNext()) {
                rules.add(InAppRule(cursor.getString(0), InAppRule.Content(cursor.getString(1), cursor.getString(2)),
                    cursor.getInt(3) == 1, cursor.getString(4)))
            }
        }
        return rules
    }

    /** Keeps the latest event of each name. */
    fun insertInAppEvent(eventName: String, payload: String) {
        helper.writableDatabase.insertWithOnConflict("in_app_events", null, ContentValues().apply {
            put("event_name", eventName)
            put("payload", payload)
            put("time", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getInAppEvent(eventName: String): InAppEvent? =
        helper.readableDatabase.query("in_app_events", arrayOf("payload"), "event_name = ?", arrayOf(eventName),
            null, null, null).use { if (it.moveToFirst()) InAppEvent(eventName, it.getString(0)) else null }

    companion object {
        private var dao: InAppRuleDao? = null

        @Synchronized
        fun getInstance(context: WeakReference<Context>): InAppRuleDao {
            val appContext = context.get()!!.applicationContext
            return dao?.takeIf { it.appContext === appContext } ?: InAppRuleDao(appContext).also { dao = it }
        }
    }
}
