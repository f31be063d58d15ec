// Stand-in for the com.moengage.core SDK (not served by any registry): what every API request carries.
package com.moengage.core.internal.model.network

open class BaseRequest(
    val appId: String,
    val uniqueId: String,
    val shouldCloseConnectionAfterRequest: Boolean = false
) {
    constructor(request: BaseRequest, shouldCloseConnectionAfterRequest: Boolean = false) :
        this(request.appId, request.uniqueId, shouldCloseConnectionAfterRequest)
}
