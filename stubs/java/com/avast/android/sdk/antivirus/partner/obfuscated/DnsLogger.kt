// Stand-in for the maker's HTTP DNS SDK: where it writes its log (each call answers whether the line was written).
package com.avast.android.sdk.antivirus.partner.obfuscated

interface DnsLogger {
    fun v(tag: String, format: String, error: Throwable?): Boolean
    fun d(tag: String, format: String, error: Throwable?): Boolean
    fun i(tag: String, format: String, error: Throwable?): Boolean
    fun w(tag: String, format: String, error: Throwable?): Boolean
    fun e(tag: String, format: String, error: Throwable?): Boolean
}
