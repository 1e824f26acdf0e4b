// Stand-in for the app's data API: a local HTTP server on 127.0.0.1 that serves the made-up data
// files beside it, one endpoint a file (GET /pokedex answers data/pokedex.json).
package dataapi

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class DataApiServer(private val dataDir: File = File("stubs/dataapi/data"), port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int
        get() = server.address.port

    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { exchange ->
            val file = File(dataDir, exchange.requestURI.path.trim('/') + ".json")
            val body = if (file.isFile) file.readBytes() else null
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    fun start(): DataApiServer = apply { server.start() }

    fun stop() = server.stop(0)
}
