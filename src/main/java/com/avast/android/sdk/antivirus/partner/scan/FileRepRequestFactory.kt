package com.avast.android.sdk.antivirus.partner.scan

import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.encodeUtf8

/**
 * Builds the file reputation request for files known by their SHA-256 (hex): one descriptor per
 * hash, in the given order (the answers are matched to the hashes by position), sent for this
 * installation's GUID with the partner API key as the SDK key.
 */
internal object FileRepRequestFactory {

    fun create(guid: String, apiKey: String, sha256s: List<String>): FileRepRequest {
        val requests = sha256s.map {
            FileRepDescriptor(HashKey(it.decodeHex(), null, ByteString.EMPTY), null, emptyList(), null, null, null, emptyList(), ByteString.EMPTY)
        }
        return FileRepRequest(FileRepIdentity(null, guid), null, Metadata(Metadata.Apk(apiKey.encodeUtf8(), null), null, ByteString.EMPTY), requests)
    }
}
