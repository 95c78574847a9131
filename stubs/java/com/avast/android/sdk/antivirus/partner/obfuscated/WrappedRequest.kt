// Stand-in for the maker's HTTP DNS SDK: one request it wants sent (URL, query parameters, headers, cookies).
package com.avast.android.sdk.antivirus.partner.obfuscated

interface WrappedRequest {
    fun url(): String
    fun parameters(): Map<String, Any>
    fun headers(): Map<String, String>
    fun cookies(): Map<String, String>
}
