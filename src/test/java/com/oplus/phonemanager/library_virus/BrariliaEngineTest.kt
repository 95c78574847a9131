/*
 * Drives the MAVAPI engine through the updater and scanner components held by Koin, against a
 * local UpdateServer serving a module tree that module() builds by hand. Each module is its
 * gzipped engine files plus a gzipped information file that lists every file's raw size, gzipped
 * size and SHA-256, and ends with an MD5 line over that listing. Both tests collect result codes
 * from callbacks in one LinkedBlockingQueue and poll it with a timeout. A missing callback then
 * fails the assertion with null instead of hanging the test.
 */
package com.oplus.phonemanager.library_virus

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ll
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiScannerComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiUpdaterComponent
import com.brarilia.mavapi.Mavapi
import com.brarilia.mavapi.utils.Hashes
import com.oplus.phonemanager.library.oplusscan.CraftedApks
import com.oplus.phonemanager.update.UpdateServer
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

/** The MAVAPI engine as the start's Koin modules bind it (`BrariliaUpdaterComponentModule`, `BrariliaScannerComponentModule`). */
@RunWith(RobolectricTestRunner::class)
class BrariliaEngineTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun gz(file: File, bytes: ByteArray): File {
        file.parentFile!!.mkdirs()
        // The bytes go in compressed; returning the File lets module() read the gzipped length for
        // its listing.
        GZIPOutputStream(file.outputStream()).use { it.write(bytes) }
        return file
    }

    /** A module's information file as the update server serves it, with the engine files it lists. */
    private fun module(root: File, id: String, files: Map<String, ByteArray>) {
        // For "definitions" (11 bytes) the line reads FILE=vdf/xbv00000.vdf;11;<gzipped
        // length>;<SHA-256 hex of the raw bytes>;, and the file itself sits at its name plus .gz
        // under root.
        val text = "MODULE=$id\n" + files.entries.joinToString("") { (name, bytes) ->
            val zipped = gz(File(root, "$name.gz"), bytes)
            "FILE=$name;${bytes.size};${zipped.length()};${bytes.toByteString().sha256().hex()};\n"
        }
        // The MD5 covers only the MODULE and FILE lines, taken before the <...> line is appended;
        // the whole text is then gzipped under idx/.
        gz(File(root, "idx/$id.info.gz"), (text + "<" + Hashes.md5(text) + ">\n").toByteArray())
    }

    @Test
    fun theEngineUpdatesItsDefinitionsFromTheUpdateServerThenScansAnApk() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val root = tmp.newFolder("update")
        module(root, "axvdf-common-int", mapOf("vdf/xbv00000.vdf" to "definitions".toByteArray()))
        module(root, "avkccert-common-int", mapOf("avkccert/avkccert.db" to "00ff\n".toByteArray()))
        // The scanner is created before the update-server property points at the local server; the
        // updater is created after it.
        val scanner = GlobalContext.get().get<MavapiScannerComponent>().newInstance(context)
        UpdateServer(root).use { server ->
            ShadowSystemProperties.override(ll.UPDATE_SERVER_PROPERTY, server.url)
            val updater = GlobalContext.get().get<MavapiUpdaterComponent>().newInstance(context)
            val codes = LinkedBlockingQueue<Int>()
            updater.init { codes.put(it) }
            // The update starts only after init has reported 0.
            assertEquals(0, codes.poll(30, TimeUnit.SECONDS))
            updater.update { code, _ -> codes.put(code) }
            // A scan asked for while the update runs starts its engine once the update ends.
            scanner.initEngine(false) { codes.put(it) }
            // Both codes are 0, so it does not matter whether the update's or the engine start's
            // callback comes first.
            assertEquals(listOf(0, 0), listOf(codes.poll(60, TimeUnit.SECONDS), codes.poll(60, TimeUnit.SECONDS)))
        }
        // Read after the server is closed: the file listed as vdf/xbv00000.vdf is found unzipped,
        // under its base name, in the engine's VDF directory.
        assertEquals("definitions", File(Mavapi.getConfig().getVDFPath(), "xbv00000.vdf").readText())

        val apk = CraftedApks.apk(File(context.cacheDir, "game.apk"), "com.example.game", "android.permission.INTERNET", listOf("game"))
        // scanFiles returns a Flow; toList collects it to its end, and result!! fails the test if
        // any item carries no result.
        val results = runBlocking { scanner.scanFiles(listOf(apk.path)).toList() }.map { it.result!! }
        // The file is scanned by the engine (whose native stand-in finds nothing in it).
        assertEquals(listOf(apk.path), results.map { it.identify })
        assertNull(results.single().virusInfo)
        scanner.stopScan()
    }

    @Test
    fun anUpdateIsNoLongerHeldBackOnceAScanIsDone() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val scanner = GlobalContext.get().get<MavapiScannerComponent>().newInstance(context)
        val codes = LinkedBlockingQueue<Int>()
        scanner.initEngine(false) { codes.put(it) }
        // In this test the engine starts without any update having run and with no update server
        // set.
        assertEquals(0, codes.poll(60, TimeUnit.SECONDS))
        val apk = CraftedApks.apk(File(context.cacheDir, "game.apk"), "com.example.game", "android.permission.INTERNET", listOf("game"))
        // The scan is collected to its end before the check, so no scan is running when the
        // updater checks.
        runBlocking { scanner.scanFiles(listOf(apk.path)).toList() }

        // The definitions were never updated, so an update is due: 0, not 2 (a scan is running).
        GlobalContext.get().get<MavapiUpdaterComponent>().newInstance(context).check(false) { codes.put(it) }
        assertEquals(0, codes.poll(10, TimeUnit.SECONDS))
    }
}
