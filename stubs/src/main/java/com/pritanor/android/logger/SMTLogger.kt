// Stand-in for the com.pritanor.android core SDK (not served by any registry): its logger.
package com.pritanor.android.logger

import android.util.Log

object SMTLogger {
    fun internal(tag: String, message: String) = Log.d(tag, message)
    fun d(tag: String, message: String) = Log.d(tag, message)
    fun v(tag: String, message: String) = Log.v(tag, message)
    fun i(tag: String, message: String) = Log.i(tag, message)
    fun w(tag: String, message: String) = Log.w(tag, message)
    fun e(tag: String, message: String) = Log.e(tag, message)
    fun printStackTrace(throwable: Throwable) = Log.e("SMTLogger", "", throwable)
}
