/*
 * Uploads the stored records in a single POST and reports the outcome as one of the companion's
 * status codes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.analytics.sender.proto.Envelope
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the stored analytics records in one envelope to the config's analytics server, through
 * the config's HTTP client, and drops them once the server took them.
 */
class RecordUploader(
    private val context: Context,
    private val records: RecordSender,
    private val configProvider: ConfigProvider
) : UploadHelper {

    override fun currentState(): Int {
        val stored = records.loadRecords(context)
        // An empty store returns NOTHING_TO_SEND without any network call.
        if (stored.isEmpty()) {
            return NOTHING_TO_SEND
        }
        val config = configProvider.config
        val request = Request.Builder()
            .url(config.burgerBackendUrl)
            .post(Envelope(record = stored).encode().toRequestBody(CONTENT_TYPE.toMediaType()))
            .build()
        return try {
            // use closes the response on every path, and only a 2xx response clears the store: a
            // 503 gives FAILED_SERVER and a 404 gives REJECTED, and both leave the records to be
            // sent again.
            config.okHttpClient.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> {
                        records.clearRecords(context)
                        SENT
                    }
                    response.code >= 500 -> FAILED_SERVER
                    else -> REJECTED
                }
            }
        } catch (e: IOException) {
            // A connection or I/O failure also keeps the records, returning FAILED_NETWORK.
            Logs.logger.warnWithCause(e, "Upload of %d records failed", stored.size)
            FAILED_NETWORK
        }
    }

    companion object {
        const val NOTHING_TO_SEND = 1
        const val SENT = 2
        const val FAILED_SERVER = 6
        const val FAILED_NETWORK = 7
        const val REJECTED = 10
        private const val CONTENT_TYPE = "application/octet-stream"
    }
}
