/*
 * Wraps the SMT networking library behind one lazily created shared object. makeApiCall assembles
 * an SMTRequest from its arguments and hands it to SMTNetworkManager with the shared
 * SMTRequestQueue; results reach the caller through the supplied listener. apiServiceCall instead
 * runs an already built request through SMTApiService and returns the response directly. The other
 * two methods only forward the connectivity check and the library's retry limit.
 */
package com.pritanor.android.smartechappinbox.network

import android.content.Context

import androidx.annotation.Keep

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.SMTApiService
import com.pritanor.android.network.SMTEnumHttpMethodType
import com.pritanor.android.network.SMTNetworkManager
import com.pritanor.android.network.SMTNetworkUtil
import com.pritanor.android.network.SMTRequestQueue
import com.pritanor.android.network.SMTResponseListener
import com.pritanor.android.network.models.SMTRequest
import com.pritanor.android.network.models.SMTResponse

import org.json.JSONArray

internal class NetworkWrapper private constructor() {

    @Keep
    companion object {
        /**
         * Volatile lets a thread reading INSTANCE outside the lock see a fully published object.
         */
        @Volatile
        private var INSTANCE: NetworkWrapper? = null

        /**
         * Double-checked locking: the first read skips the lock once an instance exists. The
         * second read inside the lock stops two threads that both saw null from each creating an
         * instance.
         */
        @JvmStatic
        val instance: NetworkWrapper
            get() {
                val current = INSTANCE

                if (current == null) {
                    synchronized(NetworkWrapper::class.java) {
                        val lockedInstance = INSTANCE

                        if (lockedInstance == null) {
                            val created = buildInstance()
                            INSTANCE = created
                            return created
                        }

                        return lockedInstance
                    }
                } else {
                    return current
                }
            }

        private fun buildInstance(): NetworkWrapper {
            return NetworkWrapper()
        }
    }

    fun makeApiCall(
        httpMethodType: SMTEnumHttpMethodType,
        baseUrl: String,
        endPoint: String,
        params: JSONArray?,
        apiId: SMTRequest.SMTApiTypeID,
        identity: String,
        listener: SMTResponseListener
    ) {
        // Any Throwable from building or submitting is only logged. This method does not call the
        // listener itself in that case.
        try {
            val smtRequestBuilder: SMTRequest.Builder = SMTRequest.Builder().setHttpMethod(httpMethodType).setBaseUrl(baseUrl).setEndPoint(endPoint).setApiId(apiId).setResponseListener(listener).setIdentity(identity)

            // When params is null, the builder's params are left unset rather than set to an empty
            // array.
            if (params != null) {
                smtRequestBuilder.setParams(params)
            }

            val apiRequest = smtRequestBuilder.build()
            SMTNetworkManager.getInstance(SMTRequestQueue.instance).processRequest(apiRequest)

        } catch (e: Throwable) {

            SMTLogger.printStackTrace(e)
        }
    }

    fun hasInternetConnection(context: Context): Boolean {
        return SMTNetworkUtil.hasInternetConnectionAvailable(context)
    }

    fun getRetryCount(): Int {
        return SMTNetworkManager.MAX_RETRY_COUNT
    }

    /**
     * Bypasses the queue and listener and returns the response to the caller; exceptions are not
     * caught here.
     */
    fun apiServiceCall(apiRequest: SMTRequest): SMTResponse {
        return SMTApiService(apiRequest).makeApiCall()
    }
}
