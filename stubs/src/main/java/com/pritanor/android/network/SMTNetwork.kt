// Stand-in for the com.pritanor.android core SDK (not served by any registry): its network layer.
// Requests run on a thread pool and make real HTTP calls to the request's base URL and end point,
// with the params as the JSON body; the listener hears success (2xx) or failure.
package com.pritanor.android.network

import android.content.Context
import android.net.ConnectivityManager
import com.pritanor.android.network.models.SMTRequest
import com.pritanor.android.network.models.SMTResponse
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

enum class SMTEnumHttpMethodType { GET, POST, PUT, DELETE }

interface SMTResponseListener {
    fun onResponseSuccess(response: SMTResponse)
    fun onResponseFailure(response: SMTResponse)
}

class SMTApiService(private val request: SMTRequest) {
    fun makeApiCall(): SMTResponse {
        val response = SMTResponse().also { it.request = request }
        try {
            val connection = URL(request.baseUrl + request.endPoint).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = request.httpMethod.name
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.setRequestProperty("Content-Type", "application/json")
                request.params?.let { params ->
                    connection.doOutput = true
                    connection.outputStream.use { it.write(params.toString().toByteArray()) }
                }
                response.httpCode = connection.responseCode
                response.isSuccess = response.httpCode in 200..299
                val stream = if (response.isSuccess) connection.inputStream else connection.errorStream
                response.response = stream?.bufferedReader()?.use { it.readText() }
                response.message = runCatching { JSONObject(response.response ?: "").optString("message") }.getOrNull()
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            response.message = e.toString()
        }
        return response
    }
}

/** Queued requests; one queue for the app. */
class SMTRequestQueue private constructor() {
    companion object {
        private val queue = SMTRequestQueue()

        @JvmStatic
        fun getInstance(): SMTRequestQueue = queue

        @get:JvmName("instanceValue")
        val instance: SMTRequestQueue get() = queue
    }
}

class SMTNetworkManager private constructor() {
    /** Runs the request in the background and tells its listener how it went. */
    fun processRequest(request: SMTRequest) {
        SMTThreadPoolManager.getInstance().execute {
            val response = SMTApiService(request).makeApiCall()
            if (response.isSuccess) request.responseListener?.onResponseSuccess(response)
            else request.responseListener?.onResponseFailure(response)
        }
    }

    companion object {
        const val MAX_RETRY_COUNT = 3
        private val manager = SMTNetworkManager()

        @JvmStatic
        fun getInstance(requestQueue: SMTRequestQueue): SMTNetworkManager = manager
    }
}

class SMTThreadPoolManager private constructor() {
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)

    fun execute(runnable: Runnable) = executor.execute(runnable)

    companion object {
        private val manager = SMTThreadPoolManager()

        @JvmStatic
        fun getInstance(): SMTThreadPoolManager = manager
    }
}

object SMTNetworkUtil {
    fun hasInternetConnectionAvailable(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetwork != null
    }
}
