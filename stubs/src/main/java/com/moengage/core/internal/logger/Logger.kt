// Stand-in for the com.moengage.core SDK (not served by any registry): a logger over android.util.Log
// that serves every call shape the modules use (Int or LogLevel levels, message lambda last or first).
package com.moengage.core.internal.logger

import android.util.Log
import com.moengage.core.LogLevel

class Logger(private val tag: String = "MoEngage") {

    fun log(message: () -> String) = log(LogLevel.VERBOSE.ordinal, null, message)

    fun log(logLevel: Int = LogLevel.VERBOSE.ordinal, throwable: Throwable? = null, message: () -> String) =
        write(tag, logLevel, throwable, message)

    fun log(logLevel: LogLevel, throwable: Throwable? = null, message: () -> String) =
        write(tag, logLevel.ordinal, throwable, message)

    companion object {
        const val ERROR = 1

        fun print(logLevel: Int = LogLevel.VERBOSE.ordinal, throwable: Throwable? = null, message: () -> String) =
            write("MoEngage", logLevel, throwable, message)

        private fun write(tag: String, level: Int, throwable: Throwable?, message: () -> String) {
            val text = message()
            when (level) {
                LogLevel.ERROR.ordinal -> Log.e(tag, text, throwable)
                LogLevel.WARN.ordinal -> Log.w(tag, text, throwable)
                LogLevel.INFO.ordinal -> Log.i(tag, text, throwable)
                else -> Log.v(tag, text, throwable)
            }
        }
    }
}
