/*
 * Checks that ScanResultFactory.resultFromFileList, given an ApkArchive, reports an APK holding
 * two differing entries under one name as CVE-2013-4787 only when the archive also carries a
 * signature file. Without that file the result header is RESULT_OK. The helper writes such an APK
 * by hand.
 */
package com.avast.android.sdk.antivirus.partner.scan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ScanResultFactoryTest {

    /**
     * An APK holding classes.dex twice, once deflated and once stored with other bytes (the
     * MasterKey trick): ZipOutputStream refuses a repeated name, so the second is written as
     * classes.dez and renamed in the bytes.
     */
    private fun masterKeyApk(signed: Boolean): File {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write("the code that was signed".toByteArray())
            zip.closeEntry()
            val other = "the code that runs".toByteArray()
            zip.putNextEntry(ZipEntry("classes.dez").apply {
                // A STORED entry must have its size and CRC set before writing, or ZipOutputStream
                // throws a ZipException when the entry is closed.
                method = ZipEntry.STORED
                size = other.size.toLong()
                crc = CRC32().apply { update(other) }.value
            })
            zip.write(other)
            zip.closeEntry()
            if (signed) {
                zip.putNextEntry(ZipEntry("META-INF/CERT.RSA"))
                zip.write(ByteArray(16))
                zip.closeEntry()
            }
        }
        // ISO-8859-1 maps each byte to one char and back unchanged. Both names are 11 bytes long,
        // so the replace rewrites the name in the local and central headers while every other byte
        // and offset stays as it was.
        val text = String(bytes.toByteArray(), Charsets.ISO_8859_1).replace("classes.dez", "classes.dex")
        return File.createTempFile("masterkey", ".apk").apply {
            writeBytes(text.toByteArray(Charsets.ISO_8859_1))
            deleteOnExit()
        }
    }

    @Test
    fun aSignedApkWithTwoDifferingEntriesOfOneNameIsTheMasterKeyExploit() {
        val record = ApkArchive(masterKeyApk(signed = true)).use { ScanResultFactory.resultFromFileList(it) }
        assertEquals(ScanResultCode.RESULT_INFECTED, record.header)
        assertTrue(record.text, record.text.startsWith("Android:CVE-2013-4787 [Expl]||"))

        // Without a signer nothing was forged.
        val unsigned = ApkArchive(masterKeyApk(signed = false)).use { ScanResultFactory.resultFromFileList(it) }
        assertEquals(ScanResultCode.RESULT_OK, unsigned.header)
    }
}
