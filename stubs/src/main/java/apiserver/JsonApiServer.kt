// Stand-in API servers: a small JSON-over-HTTP server on this machine (loopback, the given port or a
// free one) that the API server stand-ins build on. Each route answers from the server's in-memory
// state and the request's fields.
package apiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder

open class JsonApiServer(port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Every request the server took, as "METHOD path", in order. */
    val requests = mutableListOf<String>()

    /**
     * A route gets the request's JSON body (or {}; an array body comes as {"items": [...]}) and its
     * query parameters; null answers 404.
     */
    protected fun route(path: String, handler: (JSONObject, Map<String, String>) -> Any?) {
        server.createContext(path) { exchange -> answer(exchange, handler) }
    }

    private fun answer(exchange: HttpExchange, handler: (JSONObject, Map<String, String>) -> Any?) {
        val text = exchange.requestBody.bufferedReader().use { it.readText() }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        synchronized(this) { requests.add("${exchange.requestMethod} ${exchange.requestURI.path}") }
        val (code, reply) = try {
            val result = synchronized(this) {
                val body = when {
                    text.isBlank() -> JSONObject()
                    text.trimStart().startsWith("[") -> JSONObject().put("items", JSONArray(text))
                    else -> JSONObject(text)
                }
                handler(body, query)
            }
            if (result == null) 404 to "{}" else 200 to result.toString()
        } catch (e: Exception) {
            400 to JSONObject().put("message", e.message).put("error", e.toString()).toString()
        }
        val bytes = reply.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
