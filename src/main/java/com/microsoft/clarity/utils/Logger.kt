/*
 * Writes SDK messages to Android's log under one fixed tag, dropping any whose level ranks below
 * the mutable logLevel setting and prefixing each with its caller's file and method.
 */
package com.microsoft.clarity.utils

import android.util.Log
import com.microsoft.clarity.models.LogLevel

internal object Logger {

    private val TAG = "Clarity"

    @JvmStatic
    var logLevel: LogLevel = LogLevel.None

    fun debug(value: String?) {
        if (isLoggable(LogLevel.Debug)) {
            Log.d(TAG, formatMessage(value))
        }
    }

    @JvmStatic
    fun error(value: String?) {
        if (isLoggable(LogLevel.Error)) {
            Log.e(TAG, formatMessage(value))
        }
    }

    fun info(value: String?) {
        if (isLoggable(LogLevel.Info)) {
            Log.i(TAG, formatMessage(value))
        }
    }

    @JvmStatic
    fun warning(value: String?) {
        if (isLoggable(LogLevel.Warning)) {
            Log.w(TAG, formatMessage(value))
        }
    }

    @JvmStatic
    internal fun logException(exception: Exception) {
        if (isLoggable(LogLevel.Error)) {
            // Logs the message and the full stack trace as two separate error entries; a null
            // message prints as the text null.
            error(exception.message)
            error(exception.stackTraceToString())
        }
    }

    /**
     * A message passes when its level's ordinal is equal to or greater than the configured level's
     * ordinal.
     */
    private fun isLoggable(level: LogLevel): Boolean {
        return level.ordinal >= logLevel.ordinal
    }

    internal fun errorWithException(value: String?, exception: Exception?) {
        if (isLoggable(LogLevel.Error)) {
            Log.e(TAG, formatMessage(value), exception)
        }
    }

    // Prefixes the message with the calling file and method, taken from the stack trace.
    private fun formatMessage(value: String?): String {
        var prefix = ""
        try {
            // Depth 5 is read as the calling frame; a shorter stack throws here and the message
            // goes out with no prefix.
            val stackTrace = Thread.currentThread().stackTrace[5]
            // For example, file MainActivity.kt and method onCreate yield the prefix
            // [MainActivity::onCreate].
            prefix = "[${stackTrace.fileName
                .replace(".kt", "")
                .replace(".java", "")}::${stackTrace.methodName}] "
        } catch (ignored: Exception) {
            // do nothing
        }

        return "$prefix$value"
    }
}
