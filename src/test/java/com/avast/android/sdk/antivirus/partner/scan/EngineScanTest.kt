/*
 * Writes a minimal definitions directory and two small APKs to disk, registers AvSdkEngine with
 * that directory, and scans each APK. The dex definitions hold one string and one detection name.
 * An APK whose classes.dex contains the string yields one DetectionResult whose path is that name.
 * One without the string yields a single clean result.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class EngineScanTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Packs the ints as consecutive 4-byte little-endian words, so le(1, 5) gives 8 bytes: 01 00
     * 00 00 05 00 00 00.
     */
    private fun le(vararg ints: Int): ByteArray =
        ByteBuffer.allocate(4 * ints.size).order(ByteOrder.LITTLE_ENDIAN).apply { ints.forEach { putInt(it) } }.array()

    /** A definitions file: its length word, then the strings section (one string) and padding. */
    private fun stringsFile(marker: String): ByteArray {
        // For marker "abc" the section is le(1, 3) plus 3 bytes, 11 bytes in all. body is then 4 +
        // 11 + 4 + 40 = 59 bytes, and the file is 63 bytes with its length word.
        val strings = le(1, marker.length) + marker.toByteArray()
        val body = le(strings.size) + strings + le(40) + ByteArray(40)
        return le(body.size) + body
    }

    private fun definitions(marker: String, name: String): File {
        val dir = File(context.filesDir, "2512150_defs").apply { mkdirs() }
        // The names pool stores each name after a zero header, its bytes XOR 21.
        val names = byteArrayOf(0) + name.toByteArray().map { (it.toInt() xor 21).toByte() }.toByteArray()
        File(dir, "db_dex.nmp").writeBytes(names)
        // Dex and ELF definitions share the names pool, but the ELF strings file holds a marker
        // that no test APK contains. So only the dex path can match.
        File(dir, "db_elfa.nmp").writeBytes(names)
        File(dir, "db_dex.map").writeBytes(stringsFile(marker))
        File(dir, "db_elfa.map").writeBytes(stringsFile("no such elf string"))
        // Evo rules: no queries (a 36-byte dictionary keeps the file at the minimum size).
        File(dir, "db_evoapk.dat").writeBytes(le(56) + ByteArray(12) + le(36) + ByteArray(36) + le(0))
        File(dir, "db_crt.dat").writeBytes(le(56) + ByteArray(56))
        File(dir, "vps.prop").writeText("VPS_VERSION=251215-00\n")
        return dir
    }

    private fun apk(dex: String): File {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write(ByteArray(64))
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("classes.dex"))
            // The entry starts with the dex magic, and the marker sits between runs of zero
            // padding rather than at either edge of the entry.
            zip.write("dex\n035\u0000".toByteArray() + ByteArray(100) + dex.toByteArray() + ByteArray(100))
            zip.closeEntry()
        }
        return File.createTempFile("sample", ".apk").apply { writeBytes(bytes.toByteArray()); deleteOnExit() }
    }

    private fun scan(engine: AvSdkEngine, file: File): List<DetectionResult> {
        val id = engine.acquireContext()
        try {
            @Suppress("UNCHECKED_CAST")
            return engine.getDetections(id, 0L, file, null, file.path, null) as List<DetectionResult>
        } finally {
            engine.releaseContext(id)
        }
    }

    @Test
    fun theEngineFindsADefinitionsStringInAnApksDexAndNamesItsDetection() {
        val engine = AvSdkEngine()
        val dir = definitions("steal-the-contacts", "Android:Test-Dex")
        assertEquals(ResultCode.RESULT_OK, engine.registerWith(context, dir, ScanConfig()))

        val infected = scan(engine, apk("call steal-the-contacts now"))
        assertEquals(1, infected.size)
        assertEquals("Android:Test-Dex", infected[0].path)

        val clean = scan(engine, apk("nothing to see"))
        assertEquals(listOf(DetectionCategory.CATEGORY_CLEAN), clean.map { it.category })
    }
}
