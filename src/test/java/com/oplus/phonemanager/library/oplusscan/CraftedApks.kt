/*
 * Writes small APK zips for scanner tests. apk() stores a binary manifest from manifest(), a dex
 * from dex() and any extra entries, each as its own zip entry. manifest() lays out a string pool,
 * then tags whose fields are indexes into that pool. dex() writes a header, a string table
 * pointing at string data, one type and one class, all little-endian through le().
 */
package com.oplus.phonemanager.library.oplusscan

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** APK files made by the tests: a binary manifest, a dex with the given strings, other entries. */
object CraftedApks {

    fun apk(file: File, pkg: String, permission: String, dexStrings: List<String>, extra: Map<String, ByteArray> = emptyMap()): File {
        ZipOutputStream(file.outputStream()).use { zip ->
            val entries = mapOf("AndroidManifest.xml" to manifest(pkg, permission), "classes.dex" to dex(dexStrings)) + extra
            // Because the right map wins on +, an extra entry named AndroidManifest.xml or
            // classes.dex replaces the generated one.
            entries.forEach { (name, bytes) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return file
    }

    /** `<manifest package=pkg><uses-permission name=permission/></manifest>` as binary XML. */
    fun manifest(pkg: String, permission: String): ByteArray {
        val strings = listOf("manifest", "package", pkg, "uses-permission", "name", permission)
        val pool = le(64 + strings.sumOf { 4 + it.length * 2 })
        // Seven ints make a 28-byte header. The strings start at 28 plus 4 per string, past the
        // offset table, and the 0 in second place is later filled with the pool's size.
        pool.putInt(0x001C0001).putInt(0).putInt(strings.size).putInt(0).putInt(0).putInt(28 + 4 * strings.size).putInt(0)
        var offset = 0
        // Each string takes 2 bytes of length, 2 per char and a 2-byte zero, so "name" takes 12
        // and moves the next offset by 4 + 2 × 4.
        strings.forEach { pool.putInt(offset); offset += 4 + it.length * 2 }
        strings.forEach { s -> pool.putShort(s.length.toShort()); s.forEach { pool.putChar(it) }; pool.putShort(0) }
        while (pool.position() % 4 != 0) pool.put(0)
        // Writes the padded pool size into the slot left as 0 at byte 4.
        pool.putInt(4, pool.position())
        // 512 bytes must hold the pool plus 12 + 2 × 56 + 2 × 24 = 172 bytes of chunks, else put
        // throws BufferOverflowException.
        val body = le(512)
        body.put(pool.array(), 0, pool.position())
        body.putInt(0x00080180).putInt(12).putInt(0x01010003)
        // Indexes 0, 1 and 2 are manifest, package and pkg; 3, 4 and 5 are uses-permission, name
        // and permission. The end tags close in reverse, so the permission nests inside the
        // manifest.
        startTag(body, 0, 1, 2)
        startTag(body, 3, 4, 5)
        endTag(body, 3)
        endTag(body, 0)
        val out = le(8 + body.position())
        out.putInt(0x00080003).putInt(8 + body.position()).put(body.array(), 0, body.position())
        return out.array()
    }

    private fun startTag(b: ByteBuffer, name: Int, attrName: Int, attrValue: Int) {
        // Fourteen ints, 56 bytes, matching the size written second; the value index goes in
        // twice.
        b.putInt(0x00100102).putInt(56).putInt(1).putInt(-1).putInt(-1).putInt(name).putInt(0x00140014).putInt(1).putInt(0)
        b.putInt(-1).putInt(attrName).putInt(attrValue).putInt(0x03000008).putInt(attrValue)
    }

    private fun endTag(b: ByteBuffer, name: Int) {
        // Six ints, 24 bytes, matching the size written second.
        b.putInt(0x00100103).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(name)
    }

    /** A dex whose string table holds [strings] and whose one class is named by the first string. */
    fun dex(strings: List<String>): ByteArray {
        val data = ByteArrayOutputStream()
        // 0x70 header bytes, 4 per string offset, 4 for the one type and 32 for the one class; the
        // string data follows.
        val dataStart = 0x70 + 4 * strings.size + 4 + 32
        val offsets = strings.map { s ->
            val at = dataStart + data.size()
            // One byte of char count, not byte count: "prix-réduit" gets 11 while its UTF-8 takes
            // 12. Counts under 128 fit this one byte.
            data.write(s.length)
            data.write(s.toByteArray())
            data.write(0)
            at
        }
        val b = le(dataStart + data.size())
        b.put("dex\n035\u0000".toByteArray())
        b.position(32)
        b.putInt(b.capacity()).putInt(0x70).putInt(0x12345678).putInt(0).putInt(0).putInt(0)
        b.putInt(strings.size).putInt(0x70).putInt(1).putInt(0x70 + 4 * strings.size)
        b.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0)
        b.putInt(1).putInt(0x70 + 4 * strings.size + 4).putInt(data.size()).putInt(dataStart)
        offsets.forEach { b.putInt(it) }
        // The one type points at string 0 and the class below at type 0, so the class is named by
        // the first string.
        b.putInt(0)
        b.putInt(0).putInt(1).putInt(-1).putInt(0).putInt(-1).putInt(0).putInt(0).putInt(0)
        b.put(data.toByteArray())
        return b.array()
    }

    private fun le(size: Int): ByteBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
}
