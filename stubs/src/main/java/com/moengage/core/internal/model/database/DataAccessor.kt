// Stand-in for the com.moengage.core SDK (not served by any registry): an instance's preferences
// (SharedPreferences) and its database.
package com.moengage.core.internal.model.database

import android.content.SharedPreferences
import com.moengage.core.internal.storage.database.DbAdapter

class PreferenceStore(private val preferences: SharedPreferences) {
    fun getString(key: String, default: String?): String? = preferences.getString(key, default)
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
    fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)
    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    fun getStringSet(key: String): Set<String> = preferences.getStringSet(key, null) ?: emptySet()
    fun putStringSet(key: String, value: Set<String>) = preferences.edit().putStringSet(key, value).apply()
    fun removeKey(key: String) = preferences.edit().remove(key).apply()
}

class KeyValueEntity(val key: String, val value: String)

/** Larger values kept by key. */
class KeyValueStore(private val preferences: SharedPreferences) {
    fun get(key: String): KeyValueEntity? = preferences.getString(key, null)?.let { KeyValueEntity(key, it) }
    fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()
}

class DataAccessor(
    private val preference: PreferenceStore,
    private val keyValueStore: KeyValueStore,
    val dbAdapter: DbAdapter
) {
    fun getPreference(): PreferenceStore = preference
    fun getKeyValueStore(): KeyValueStore = keyValueStore
}
