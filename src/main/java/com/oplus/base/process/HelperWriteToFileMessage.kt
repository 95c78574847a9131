/*
 * Builds log text that names the path involved in a file write.
 */
package com.oplus.base.process

internal class HelperWriteToFileMessage(private val path: String) : () -> String {
    override fun invoke() = "writeToFile: $path"
}
