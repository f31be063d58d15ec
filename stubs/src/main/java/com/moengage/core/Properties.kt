// Stand-in for the com.moengage.core SDK (not served by any registry): event attributes.
package com.moengage.core

class Properties {
    val attributes = linkedMapOf<String, Any?>()
    var isInteractive = true
        private set

    /** The event does not count as a user action (it does not extend the user's session). */
    fun setNonInteractive(): Properties = apply { isInteractive = false }

    fun addAttribute(name: String, value: Any?): Properties = apply { attributes[name] = value }
}
