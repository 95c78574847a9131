/*
 * Loads ProcessHandler implementations by reflection and reads files into strings. getHandler
 * resolves a class name and passes it to createHandler, which calls the class's constructor that
 * takes an ExtensionMarker. Both functions log failures at debug level and return null rather than
 * throwing. readFromFile reads a whole file as UTF-8, then closes the stream and, by default,
 * deletes the file, whether or not the read succeeded.
 */
@file:JvmName("HelperKt")

package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ExtensionMarker
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import java.io.File
import java.io.FileInputStream

/**
 * Yields null if the class has no ExtensionMarker constructor, if the constructor throws, or if
 * the new instance is not a ProcessHandler and the cast fails.
 */
fun createHandler(handlerClass: Class<*>, context: ExtensionMarker) =
    runCatching {
        handlerClass
            .getConstructor(ExtensionMarker::class.java)
            .newInstance(context) as ProcessHandler
    }.onFailure { BaseLog.debug("ProcessHelper", { "getHandler" }, it) }.getOrNull()

/**
 * This catches Class.forName failures. createHandler already turns its own failures into null, so
 * they arrive here as null and not as exceptions.
 */
fun getHandler(handlerClass: String, context: ExtensionMarker) =
    runCatching {
        createHandler(Class.forName(handlerClass), context)
    }.onFailure { BaseLog.debug("ProcessHelper", { "getHandler" }, it) }.getOrNull()

fun readFromFile(path: String, delete: Boolean = true) = run {
    var inputStream: FileInputStream? = null
    runCatching {
        inputStream = FileInputStream(path)
        // The buffer is sized from available(); an empty file gives a zero-length buffer and an
        // empty string.
        inputStream!!.available().let {
            ByteArray(it)
        }.let {
            inputStream!!.read(it)
            String(it, Charsets.UTF_8)
        }
    }.onFailure {
        BaseLog.error(
            "ProcessHelper",
            { "readFromFile: $path" },
            it
        )
    }.apply {
        // Failures while closing are swallowed, so they cannot replace the read result.
        runCatching {
            inputStream?.close()
        }
        // Deletion runs even after a failed read, so when delete is true the file is removed
        // either way; a failed delete is also ignored.
        if (delete) {
            runCatching {
                File(path).delete()
            }
        }
    }.getOrNull()
}
