// Stand-in for the com.pritanor.android core SDK (not served by any registry): an API request.
package com.pritanor.android.network.models

import com.pritanor.android.network.SMTEnumHttpMethodType
import com.pritanor.android.network.SMTResponseListener
import org.json.JSONArray

class SMTRequest private constructor(builder: Builder) {
    val httpMethod = builder.httpMethod
    val baseUrl = builder.baseUrl
    val endPoint = builder.endPoint
    val params = builder.params
    val apiId = builder.apiId
    val responseListener = builder.responseListener
    val identity = builder.identity

    enum class SMTApiTypeID { ADD_TO_TEST_DEVICE, INBOX_API, INBOX_MESSAGE_UPDATE }

    class Builder {
        internal var httpMethod = SMTEnumHttpMethodType.GET
        internal var baseUrl = ""
        internal var endPoint = ""
        internal var params: JSONArray? = null
        internal var apiId: SMTApiTypeID? = null
        internal var responseListener: SMTResponseListener? = null
        internal var identity: String? = null

        fun setHttpMethod(httpMethod: SMTEnumHttpMethodType) = apply { this.httpMethod = httpMethod }
        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun setEndPoint(endPoint: String) = apply { this.endPoint = endPoint }
        fun setParams(params: JSONArray) = apply { this.params = params }
        fun setApiId(apiId: SMTApiTypeID) = apply { this.apiId = apiId }
        fun setResponseListener(listener: SMTResponseListener) = apply { this.responseListener = listener }
        fun setIdentity(identity: String) = apply { this.identity = identity }
        fun build() = SMTRequest(this)
    }
}
