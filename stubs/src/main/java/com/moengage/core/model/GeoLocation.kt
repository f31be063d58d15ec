// Stand-in for the com.moengage.core SDK (not served by any registry).
package com.moengage.core.model

class GeoLocation(val latitude: Double, val longitude: Double) {
    override fun toString(): String = "GeoLocation(latitude=$latitude, longitude=$longitude)"
}
