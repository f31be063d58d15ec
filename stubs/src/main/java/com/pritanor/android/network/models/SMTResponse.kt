// Stand-in for the com.pritanor.android core SDK (not served by any registry): an API answer.
package com.pritanor.android.network.models

open class SMTResponse {
    var isSuccess = false
    var httpCode = 0

    /** The "message" of the answer's JSON, or the error. */
    var message: String? = null

    /** The body as the server sent it. */
    var response: String? = null
    var request: SMTRequest? = null
}
