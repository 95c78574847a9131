/*
 * Runs an HTTP server on a free loopback port that records every request it receives into a
 * blocking queue and answers each one with the fixed answer body. Tests point the SDK at url, take
 * recorded uploads in arrival order with next, and decrypt their bodies with Upload.events; close
 * stops the server.
 */
package com.oplus.nearx.track

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray

/** The tracking servers' stand-in for tests: an HTTP server on 127.0.0.1 that keeps what it is sent. */
class LocalUploadServer(private val answer: String = """{"code":200}""") : Closeable {

    class Upload(val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray) {
        /** The events of a tracking upload, decrypted with the app secret as the upload's sign scheme does. */
        fun events(appSecret: String): JSONArray {
            // The AES key is the secret's first 16 bytes, zero-padded when the secret is shorter:
            // "secret-of-the-app" has 17 characters, so its trailing "p" is dropped.
            val key = ByteArray(16).also { appSecret.toByteArray().copyInto(it, endIndex = minOf(16, appSecret.length)) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // getValue throws NoSuchElementException when the upload carries no iv query
            // parameter.
            val iv = android.util.Base64.decode(query.getValue("iv"), android.util.Base64.NO_WRAP)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            return JSONArray(String(cipher.doFinal(body)))
        }
    }

    private val uploads = LinkedBlockingQueue<Upload>()
    /**
     * Port 0 lets the OS pick a free port, which url then reads back from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Only query pairs containing '=' are kept, values are not URL-decoded, and a repeated key
        // keeps its last value: "a=1&b=x=y&c" gives {a=1, b=x=y}.
        createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
                .associate { it.substringBefore("=") to it.substringAfter("=") }
            // Header names are lowercased so tests can look them up in one case, and multiple
            // values are joined with ", ".
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString() }
            // The upload is queued before the response is sent, so it is already in the queue by
            // the time the client sees the answer.
            uploads.add(Upload(exchange.requestURI.path, query, headers, exchange.requestBody.readBytes()))
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val url: String = "http://127.0.0.1:${server.address.port}"

    /**
     * Waits up to seconds for the next upload and returns null on timeout; 0 only checks what is
     * already queued.
     */
    fun next(seconds: Long = 10): Upload? = uploads.poll(seconds, TimeUnit.SECONDS)

    override fun close() = server.stop(0)
}
