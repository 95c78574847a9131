package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Sends the stored analytics records and gives the send's result code, which the upload worker
 * turns into success, retry or failure.
 */
interface UploadHelper {
    fun currentState(): Int
}
