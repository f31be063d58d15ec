// Stand-in for the com.pritanor.android core SDK (not served by any registry): its preferences, over
// SharedPreferences; a missing string reads as "".
package com.pritanor.android.preference

import android.content.Context
import android.content.SharedPreferences

open class SMTPreferenceHelper protected constructor(private val preferences: SharedPreferences) {
    fun getString(key: String): String = getString(key, "")
    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default
    fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()
    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)
    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)
    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    companion object {
        /** The app's preferences; [name] picks another file when given. */
        fun getAppPreferenceInstance(context: Context, name: String?): SMTPreferenceHelper =
            SMTPreferenceHelper(context.getSharedPreferences(name ?: "smt_preferences", Context.MODE_PRIVATE))
    }
}

/** The device's GUID is kept apart from the app's preferences, so it survives their reset. */
class SMTGUIDPreferenceHelper private constructor(preferences: SharedPreferences) : SMTPreferenceHelper(preferences) {
    companion object {
        fun getAppPreferenceInstance(context: Context, name: String?): SMTGUIDPreferenceHelper =
            SMTGUIDPreferenceHelper(context.getSharedPreferences(name ?: "smt_guid_preferences", Context.MODE_PRIVATE))
    }
}
