// Stand-in for the com.moengage.core SDK (not served by any registry).
package com.moengage.core.exceptions

class InvalidEncryptionKeyException(message: String) : Exception(message)
