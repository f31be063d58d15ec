// Stand-in for the com.moengage.core SDK (not served by any registry): JSON over HTTP to the API base
// URL the instance was initialised with.
package com.moengage.core.internal.rest

import com.moengage.core.internal.model.SdkInstance
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class Response(val code: Int, val body: String) {
    val isSuccess get() = code in 200..299
}

class RestClient(private val sdkInstance: SdkInstance) {

    fun execute(method: String, path: String, body: JSONObject?): Response {
        val url = URL(sdkInstance.initConfig.baseUrl.trimEnd('/') + "/" + path.trimStart('/'))
        sdkInstance.logger.log { "RestClient execute() : $method $url $body" }
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("MOE-APPKEY", sdkInstance.instanceMeta.instanceId)
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            return Response(code, stream?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            connection.disconnect()
        }
    }
}
