package com.oplus.phonemanager.update

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The update server on this machine: it serves the files under root, the config file with code C
 * of product P at /P/C (404 for one it lacks). Point the app at it through the system property
 * debug.cloudconfig.server, set to [url].
 */
class UpdateServer(private val root: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.trimStart('/'))
            if (file.isFile && file.canonicalPath.startsWith(root.canonicalPath)) {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { file.inputStream().use { input -> input.copyTo(it) } }
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        start()
    }

    val url: String = "http://${server.address.hostString}:${server.address.port}"

    override fun close() = server.stop(0)
}
