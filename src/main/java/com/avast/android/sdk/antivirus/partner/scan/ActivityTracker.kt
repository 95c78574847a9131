/*
 * Submits a file to a cloud service in two HTTP steps and reports the outcome as a Flow of
 * SubmitState. submitFile first calls requestResolution, which posts a protobuf request carrying
 * the metadata entries, a shared identity and a fresh message id, then maps the server's
 * resolution to an UploadState. A SEND resolution with a ticket is the only path to uploadFile,
 * which streams the file through FileBodyProvider to a ticket-specific path and turns upload
 * callbacks into progress fractions. Two lazily built Ktor clients share one engine: one exchanges
 * protobuf through Wire, the other allows long per-request timeouts for the raw upload.
 */
package com.avast.android.sdk.antivirus.partner.scan

import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanClientLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ProtoConverter

import com.avast.mobile.ktor.wire.WirePlugin

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.onUpload
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import io.ktor.http.takeFrom
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close

import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

import kotlin.random.Random

import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

import okio.ByteString
import okio.ByteString.Companion.toByteString

class ActivityTracker(
    private val guid: String,
    private val productBrand: String,
    private val httpEngine: HttpClientEngine,
) {

    /**
     * Copies one metadata entry's key and value into a KeyValue; requestResolution maps every
     * metadata entry through it, so an empty metadata list yields a message with no parameters.
     */
    fun resolutionMapping(entry: EntryStore): KeyValue {
        val builder = KeyValue.KeyValueBuilder()
        builder.key = entry.key
        builder.value = entry.value
        return builder.build()
    }


    fun submitFile(
        file: File,
        size: Long,
        metadata: List<EntryStore>,
        endpoint: SubmitEndpoint = SubmitEndpoint.SUBMIT_ENDPOINT_ANDROID_APK
    ): Flow<SubmitState> = flow {
        // The flow is cold, so the resolution request is sent only when a collector starts, and
        // again on each new collection. An Error resolution is emitted as an ErrorState, while
        // LATER (Idle) and REMOVE (Finished) both end with a single FinishedState and no upload.
        when (val resp = requestResolution(endpoint, metadata)) {
            is UploadState.Error -> {
                emit(SubmitState.ErrorState(CloudFailureException(FailureReason.PROBLEMATIC_CONNECTIVITY, null, resp.throwable)))
            }

            is UploadState.Idle -> {
                ScanClientLog.logger.d("Response Later")
                emit(SubmitState.FinishedState.INSTANCE)
            }

            is UploadState.Finished -> {
                ScanClientLog.logger.d("Response Remove")
                emit(SubmitState.FinishedState.INSTANCE)
            }

            is UploadState.Send -> {
                // Upload failures are rethrown as CloudFailureException before onCompletion runs, so
                // onCompletion sees the wrapped exception. Submitting(0f) goes out before any
                // bytes are sent.
                uploadFile(file, resp.ticket, size = size)
                    .catch { throw CloudFailureException(FailureReason.PROBLEMATIC_CONNECTIVITY, null, it) }
                    .onStart { emit(SubmitState.SubmittingState(0f)) }
                    .onCompletion { emit(SubmitState.FinishedState.INSTANCE) }
                    .let { emitAll(it) }
            }
        }
    }


    // Asks the backend whether the file should be sent now, later or not at all.
    private suspend fun requestResolution(
        endpoint: SubmitEndpoint,
        metadata: List<EntryStore>
    ): UploadState {
        val messageBuilder = BugsBunnyMessage.Builder()
        // The endpoint value becomes the message name, and the whole encoded message is then
        // carried as the outer request's payload bytes.
        messageBuilder.name = endpoint.value
        messageBuilder.bunnyParams = metadata.map(::resolutionMapping)
        val message = messageBuilder.build()
        val requestBuilder = SbRequest.Builder()
        // The identity is built once per tracker and reused, while the message id changes with
        // every request.
        requestBuilder.identity = identity()
        val metadataBuilder = SbMetadata.Builder()
        metadataBuilder.messageId = nextRequestId()
        requestBuilder.metadata = metadataBuilder.build()
        requestBuilder.type = ScanAction.NOTHING.value
        requestBuilder.plugin = ProductInfo.BUGS_BUNNY.value
        requestBuilder.timestamp = System.currentTimeMillis()
        requestBuilder.payload = message.encodeByteString()
        val request = requestBuilder.build()
        // Goes through the Wire client, whose serializer turns the SbRequest into protobuf bytes.
        val response = wireHttpClient.post {
            url {
                takeFrom(BASE_URL)
                encodedPath = "/V1/MD"
            }
            contentType(ContentType.Application.ProtoBuf)
            setBody(request)
        }
        // Unlike the states returned below, a non-OK status is thrown. It leaves submitFile's flow
        // as an exception, not as an emitted SubmitState.Error.
        if (response.status != HttpStatusCode.OK) {
            throw CloudFailureException(
                FailureReason.PROBLEMATIC_CONNECTIVITY,
                null,
                Exception("MD HTTP submit failure: ${response.status}"),
            )
        }
        // The body is read as raw bytes and decoded by hand with the SbResponse adapter.
        val bytes = response.call.body<ByteArray>()
        val sbResponse = SbResponse.ADAPTER.decode(bytes) as SbResponse
        val resolution = sbResponse.plainDataResolution?.type
        // Ticket bytes become an uppercase hex string, for example bytes 0xab 0x01 give "AB01".
        // Locale.ROOT keeps this case mapping the same on any device locale, and the string is
        // later used as a URL path segment.
        val ticket = sbResponse.plainDataResolution?.ticket?.hex()?.uppercase(Locale.ROOT)
        // A missing resolution, or SEND without a ticket, is returned as an Error state rather
        // than thrown.
        return when (resolution) {
            null -> UploadState.Error(IllegalStateException("Resolution type is null"))

            PlainDataResolution.ResolutionType.SEND -> {
                if (ticket != null) {
                    UploadState.Send(ticket)
                } else {
                    UploadState.Error(IllegalStateException("Ticket resolution is null"))
                }
            }

            PlainDataResolution.ResolutionType.LATER -> UploadState.Idle.INSTANCE
            PlainDataResolution.ResolutionType.REMOVE -> UploadState.Finished.INSTANCE
        }
    }

    private suspend fun uploadFile(
        file: File,
        ticket: String,
        offset: Long = 0L,
        size: Long
    ): Flow<SubmitState> = channelFlow {
        // A channelFlow is used so the onUpload callback, which is not a flow collector, can push
        // states into the channel.
        val path = "/V1/PD/$ticket"
        val response = timeoutHttpClient.post {
            url {
                takeFrom(BASE_URL)
                encodedPath = path
            }
            contentType(ContentType.Application.OctetStream)
            // These limits of 600,000 ms (ten minutes) per phase need the HttpTimeout plugin,
            // which only timeoutHttpClient installs.
            timeout {
                requestTimeoutMillis = 600_000L
                connectTimeoutMillis = 600_000L
                socketTimeoutMillis = 600_000L
            }
            setBody(FileBodyProvider(file))
            // Progress is the sent fraction of size: with offset 0 and size 2048, 512 bytes sent
            // gives 0.25. trySend drops a state instead of suspending when the channel buffer is
            // full, and a size of 0 yields NaN or Infinity rather than an exception.
            onUpload { bytesSentTotal, _ ->
                trySend(SubmitState.SubmittingState((offset + bytesSentTotal).toFloat() / size))
            }
        }

        if (response.status == HttpStatusCode.OK) {
            ScanClientLog.logger.d("File submitted successfully")
        } else {
            ScanClientLog.logger.d("File submitting failed: ${response.status}")
            // trySendBlocking waits for room, so the error state is not dropped the way a progress
            // update can be. A non-OK upload status is emitted as an ErrorState, not thrown.
            trySendBlocking(
                SubmitState.ErrorState(
                    CloudFailureException(
                        FailureReason.PROBLEMATIC_CONNECTIVITY,
                        "PD HTTP submit failure: ${response.status}",
                        null
                    )
                )
            )
        }
        // Closing the channel completes the flow after the last queued state, so submitFile's
        // onCompletion runs next.
        close()
    }

    private fun identity(): SbIdentity = metadataHeader

    /**
     * Built on first use and used for the resolution request, where Wire encodes and decodes the
     * protobuf bodies and ProtoBuf is announced as the accepted type.
     */
    private val wireHttpClient: HttpClient by lazy {
        HttpClient(httpEngine) {
            followRedirects = true
            install(WirePlugin) {
                serializer = ProtoConverter()
                accept(ContentType.Application.ProtoBuf)
            }
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        ScanClientLog.logger.d(message)
                    }
                }
            }
            install(UserAgent) {
                // The user agent is computed once, when the client is built, from the SDK engine
                // and productBrand.
                agent = AvSdkEngine.getInstance().buildUserAgent(productBrand)
            }
        }
    }

    /**
     * Built on first use for the file upload; it shares the engine with wireHttpClient but sends
     * the body as raw octets.
     */
    private val timeoutHttpClient: HttpClient by lazy {
        HttpClient(httpEngine) {
            followRedirects = true
            install(HttpTimeout)
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        ScanClientLog.logger.d(message)
                    }
                }
            }
            install(UserAgent) {
                agent = AvSdkEngine.getInstance().buildUserAgent(productBrand)
            }
        }
    }

    private val metadataHeader: SbIdentity by lazy {
        val builder = SbIdentity.Builder()
        // The guid string's bytes (UTF-8 by Kotlin's default) become the identity, built once and
        // shared by every request.
        builder.guid = guid.toByteArray().toByteString()
        builder.build()
    }

    /**
     * Seeded with a random value on first use, so different trackers start at unrelated values.
     * incrementAndGet keeps ids distinct across concurrent requests and wraps from Long.MAX_VALUE
     * to Long.MIN_VALUE.
     */
    private val requestCounter: AtomicLong by lazy { AtomicLong(Random.nextLong()) }

    // Each request carries the next value of a randomly seeded counter as an 8-byte id.
    private fun nextRequestId(): ByteString =
        requestCounter.incrementAndGet().let {
            // The long is written big-endian, so a counter value of 42 becomes 00 00 00 00 00 00
            // 00 2A. flip resets the position to 0 so that toByteString reads all 8 bytes; without
            // it no bytes would remain.
            ByteBuffer.allocate(8).apply {
                putLong(it)
                flip()
            }.toByteString()
        }

    /**
     * Streams the file from disk as the request body instead of loading it into memory, with a
     * content type that matches the one set on the request.
     */
    private class FileBodyProvider(
        private val file: File
    ) : OutgoingContent.WriteChannelContent() {
        override val contentType = ContentType.Application.OctetStream

        override suspend fun writeTo(channel: ByteWriteChannel) {
            FileInputStream(file).use { fis ->
                val buffer = ByteArray(4096)
                // Copies the file in 4096-byte chunks; read returns -1 only at end of file, and a
                // short final chunk is written with its exact length.
                do {
                    val length = fis.read(buffer)
                    if (length > 0) channel.writeFully(buffer, 0, length)
                } while (length != -1)
            }

            // Closing the channel tells Ktor the body is complete.
            channel.close()
        }
    }

    /**
     * BASE_URL is a getter, so the config is read again on every request and a changed server URL
     * takes effect at once.
     */
    companion object {
        // A custom cloud service root in the SDK config (one on this machine in a test) replaces the default host.
        private val BASE_URL get() = AvSdkConfigHolder.getInstance().cloudScanServerUrl ?: "https://sample-submit.example:443"
    }
}
