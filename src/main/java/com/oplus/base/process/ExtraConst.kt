/*
 * Defines string keys that are all built by one formatter, so every key shares the same
 * "##PROCESS_" prefix and "##" suffix.
 */
package com.oplus.base.process

object ExtraConst {
    /**
     * For example, "pid" becomes "##PROCESS_pid##" and "clientId" becomes "##PROCESS_clientId##".
     */
    private val keyFormatter: (String) -> String = {
        "##PROCESS_${it}##"
    }
    val event = keyFormatter("event")
    val isBatch = keyFormatter("is_batch")
    val isFile = keyFormatter("is_file")
    val request = keyFormatter("request")
    val handler = keyFormatter("handler")
    val context = keyFormatter("context")
    val pid = keyFormatter("pid")
    val clientId = keyFormatter("clientId")
}
