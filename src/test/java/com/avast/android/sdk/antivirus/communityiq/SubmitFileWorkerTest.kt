/*
 * Runs SubmitFileWorker through WorkManager against an in-process HTTP server on the loopback
 * address. The server has three endpoints: reputation lookup, metadata submit and payload upload.
 * Files are put on the SubmitQueue, and their states read back, on one background executor, so
 * queue access stays off the test thread and happens one call at a time. The server handlers run
 * on the server's threads and record submitted parameters and uploaded bodies in synchronized
 * collections that the test thread reads. setUp must start the server and set the SDK config
 * before any worker runs; tearDown stops the server and clears the config.
 */
package com.avast.android.sdk.antivirus.communityiq

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.communityiq.internal.core.CommunityIqDatabase
import com.avast.android.sdk.antivirus.communityiq.internal.submit.scheduling.SubmitFileWorker
import com.avast.android.sdk.antivirus.partner.AvSdkConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryStore
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitMetadata
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitQueue
import com.avast.android.sdk.antivirus.partner.scan.BugsBunnyMessage
import com.avast.android.sdk.antivirus.partner.scan.FileRepRequest
import com.avast.android.sdk.antivirus.partner.scan.FileRepResponse
import com.avast.android.sdk.antivirus.partner.scan.FileResponse
import com.avast.android.sdk.antivirus.partner.scan.PlainDataResolution
import com.avast.android.sdk.antivirus.partner.scan.SbRequest
import com.avast.android.sdk.antivirus.partner.scan.SbResponse
import com.avast.android.sdk.antivirus.partner.scan.WorkState
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The community IQ submit worker against a small reputation and submit service on this machine,
 * which the SDK config's cloud scanning root points it at.
 */
@RunWith(RobolectricTestRunner::class)
class SubmitFileWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Port 0 lets the system pick a free port, which is read back through server.address; a
     * backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * Uploaded bodies, keyed by request path; the path carries the id that the submit endpoint
     * handed out.
     */
    private val uploads = Collections.synchronizedMap(HashMap<String, ByteArray>())
    /**
     * Each submitted metadata entry as key=value, in the order it arrived.
     */
    private val submitParams = Collections.synchronizedList(ArrayList<String>())
    /**
     * A single thread, so queue calls never overlap; each caller blocks on get() until its call is
     * done.
     */
    private val db = Executors.newSingleThreadExecutor()
    private lateinit var queue: SubmitQueue

    /** The service wants the files whose hash is in this set; a null set makes it fail. */
    private var wanted: Set<String>? = emptySet()

    @Before
    fun setUp() {
        // Answers each requested key with BIT_SUBMIT when its SHA-256 hex is in wanted, and with
        // BIT_CLEAN otherwise.
        server.createContext("/file/reputation") { exchange ->
            val request = FileRepRequest.ADAPTER.decode(exchange.requestBody.readBytes())
            // Read once, so the whole answer follows one set even if a test changes the field
            // meanwhile.
            val want = wanted
            val body = if (want == null) null else FileRepResponse(request.requests.map {
                val bit = if (it.key.sha256.hex() in want) FileResponse.FileBit.BIT_SUBMIT else FileResponse.FileBit.BIT_CLEAN
                // Only the key and the bit are filled in; every other field is left empty.
                FileResponse(it.key, null, null, null, bit.value.toLong(), null, emptyList(), emptyList(), emptyList(), ByteString.EMPTY)
            }, ByteString.EMPTY).encode()
            reply(exchange, body)
        }
        // Always answers SEND with the same resolution bytes, so every upload in a test goes to
        // the same /V1/PD/ path.
        server.createContext("/V1/MD") { exchange ->
            val request = SbRequest.ADAPTER.decode(exchange.requestBody.readBytes())
            BugsBunnyMessage.ADAPTER.decode(request.payload).bunnyParams.forEach { submitParams.add("${it.key}=${it.value}") }
            val resolution = PlainDataResolution(PlainDataResolution.ResolutionType.SEND, "ab01".decodeHex(), null, null, null, ByteString.EMPTY)
            reply(exchange, SbResponse(null, resolution, null, ByteString.EMPTY).encode())
        }
        // Contexts match by path prefix, so any /V1/PD/ upload lands here and is stored under its
        // full path.
        server.createContext("/V1/PD/") { exchange ->
            uploads[exchange.requestURI.path] = exchange.requestBody.readBytes()
            reply(exchange, ByteArray(0))
        }
        server.start()
        AvSdkConfigHolder.getInstance().setConfig(
            AvSdkConfig.newBuilder().setCustomCloudScanningServiceRootUrl("http://127.0.0.1:${server.address.port}").build()
        )
        // WorkManager.initialize throws when called a second time, so it runs only if no earlier
        // setup has initialised it.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // Wraps the community IQ database's DAO, the same store that the status checks below read.
        queue = SubmitQueue(CommunityIqDatabase.getDatabase(app).getCommunityIqDao())
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Cleared so that later tests do not send cloud requests to this stopped server.
        AvSdkConfigHolder.getInstance().setConfig(null)
        db.shutdown()
    }

    /**
     * Sends 500 with no body when the body is null; otherwise it sends 200 with the protobuf
     * content type and the body's length.
     */
    private fun reply(exchange: com.sun.net.httpserver.HttpExchange, body: ByteArray?) {
        if (body == null) {
            exchange.sendResponseHeaders(500, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "application/protobuf")
            // A length of 0 would mean a chunked body, so an empty body is sent with -1, meaning
            // none.
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.write(body)
        }
        // Closing ends the exchange in both branches, so the client sees a complete response.
        exchange.close()
    }

    /** Queues a file made here for submission, as the SDK queues a scanned file; its SHA-256. */
    private fun queued(name: String, text: String): String {
        val file = File(app.filesDir, name).apply { writeText(text) }
        // Lowercase hex of the file's SHA-256, the same form that the reputation handler checks
        // against wanted.
        val hash = file.readBytes().toByteString().sha256().hex()
        // get() blocks until the entry is stored, so the worker started next finds it; the file
        // name goes along as metadata.
        db.submit { queue.enqueue(SubmitMetadata(file, file.length(), hash, listOf(EntryStore("file_name", name))), System.currentTimeMillis()) }.get()
        return hash
    }

    /**
     * Null when no entry has that hash.
     */
    private fun status(hash: String) = db.submit<WorkState?> { queue.getByHash(hash)?.status }.get()

    private fun submitRequest(): OneTimeWorkRequest {
        // The input data that the worker is started with.
        val input = Data.Builder().putString("guid", "test-guid").putString("api_key", "test-key").putString("product_brand", "test").build()
        return OneTimeWorkRequest.Builder(SubmitFileWorker::class.java).setInputData(input).build()
    }

    private fun runWorker(): WorkInfo {
        val workManager = WorkManager.getInstance(app)
        val request = submitRequest()
        workManager.enqueue(request)
        val deadline = System.currentTimeMillis() + 20_000
        // && binds before ||, so the deadline bounds only the wait for the first attempt; the loop
        // keeps draining for as long as the work is RUNNING.
        while (System.currentTimeMillis() < deadline && workManager.getWorkInfoById(request.id).get()!!.runAttemptCount == 0 ||
            workManager.getWorkInfoById(request.id).get()!!.state == WorkInfo.State.RUNNING
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The state after the attempt: for example SUCCEEDED, or ENQUEUED when the worker asked to
        // retry.
        return workManager.getWorkInfoById(request.id).get()!!
    }

    @Test
    fun theWorkerUploadsTheQueuedFilesThatTheReputationServiceWants() {
        val wantedHash = queued("wanted.apk", "an app the service has not seen")
        val knownHash = queued("known.apk", "an app the service knows")
        // Set after both files are queued. Only the first hash is asked for, so the second file is
        // answered BIT_CLEAN.
        wanted = setOf(wantedHash)

        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        // Only the wanted file went up, under the ticket the service handed out, with its metadata;
        // the known one leaves the queue unsent.
        assertEquals(setOf("/V1/PD/AB01"), uploads.keys)
        // Removed so the second half of the test sees only its own upload under this same path.
        assertEquals("an app the service has not seen", String(uploads.remove("/V1/PD/AB01")!!))
        assertEquals(listOf("file_name=wanted.apk"), submitParams)
        assertEquals(WorkState.FINISHED, status(wantedHash))
        assertEquals(WorkState.FINISHED, status(knownHash))

        // Without a reputation answer every queued file is sent, but not one whose content no
        // longer matches its hash: that one leaves the waiting queue.
        submitParams.clear()
        val hash = queued("first.apk", "first")
        val changed = queued("changed.apk", "before")
        // Rewritten after hashing, so the content no longer matches the queued SHA-256.
        File(app.filesDir, "changed.apk").writeText("after")
        // From here the reputation endpoint answers 500.
        wanted = null

        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        assertEquals(listOf("file_name=first.apk"), submitParams)
        // The submit endpoint hands out the same id again, so the new upload is stored under the
        // same path.
        assertEquals("first", String(uploads["/V1/PD/AB01"]!!))
        assertEquals(WorkState.FINISHED, status(hash))
        // The changed file ends as STARTED: not FINISHED like the sent one, and not ENQUEUED.
        assertEquals(WorkState.STARTED, status(changed))
    }

    @Test
    fun aFileThatTheUploadServiceRefusesIsOfferedAgain() {
        val hash = queued("refused.apk", "an app whose upload is refused")
        wanted = setOf(hash)
        // The old handler is removed first, because creating a second context on the same path
        // throws.
        server.removeContext("/V1/PD/")
        // Every upload now gets a 500.
        server.createContext("/V1/PD/") { reply(it, null) }
        // The failed upload makes the worker ask for a retry, so the work is ENQUEUED again and so
        // is the file.
        assertEquals(WorkInfo.State.ENQUEUED, runWorker().state)
        assertEquals(WorkState.ENQUEUED, status(hash))
    }

    @Test
    fun aFileWhoseUploadIsCutOffByStoppingTheWorkStaysQueued() {
        val hash = queued("cut.apk", "an app whose upload is cut off")
        wanted = setOf(hash)
        // asked signals that the metadata request has reached the server; release holds its
        // handler until the test lets it answer.
        val asked = CountDownLatch(1)
        val release = CountDownLatch(1)
        server.removeContext("/V1/MD")
        server.createContext("/V1/MD") { asked.countDown(); release.await(); reply(it, null) }
        val request = submitRequest()
        WorkManager.getInstance(app).enqueue(request)
        val deadline = System.currentTimeMillis() + 20_000
        // Drains the main looper in 50 ms steps until the request arrives or the 20-second
        // deadline passes.
        while (!asked.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
        // Stops the work while its submit request is still unanswered.
        WorkManager.getInstance(app).cancelWorkById(request.id)
        // Waits until stopping the worker has moved the file out of SUBMITTING.
        while (status(hash) == WorkState.SUBMITTING && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
        // Lets the held handler reply 500 and return, so its thread is not left waiting after the
        // test.
        release.countDown()
        // The cut-off attempt is not counted and the file waits for the next run.
        assertEquals(WorkState.ENQUEUED, status(hash))
    }
}
