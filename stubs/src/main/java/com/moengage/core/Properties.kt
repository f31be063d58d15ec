// Stand-in for the com.moengage.core SDK (not served by any registry): event attributes.
package com.moengage.core

class Properties {
    val attributes = linkedMapOf<String, Any?>()

    fun addAttribute(name: String, value: Any?): Properties = apply { attributes[name] = value }
}
