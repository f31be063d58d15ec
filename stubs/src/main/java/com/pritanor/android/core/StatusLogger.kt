// Stand-in for the com.pritanor.android core SDK (not served by any registry): the status messages
// the SDK shows the developer, kept in order.
package com.pritanor.android.core

object StatusLogger {
    val errors = mutableListOf<String>()
    val messages = mutableListOf<String?>()

    @Synchronized
    fun addError(error: String) {
        errors.add(error)
    }

    @Synchronized
    fun addMessage(message: String?) {
        messages.add(message)
    }
}
