// Stand-in for the com.moengage.core SDK (not served by any registry).
package com.moengage.core.internal.exception

class NetworkRequestFailedException(message: String) : Exception(message)
