/*
 * Exposes a response's body, typed as Route, and its OkHttp Protocol.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import okhttp3.Protocol

interface ResponseSource {
    val body: Route
    val protocol: Protocol
}
