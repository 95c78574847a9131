/*
 * Declares checks that map a URL to a UrlCheckResult and decide whether a host is allowed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface HostAccessChecker {

    fun checkUrl(url: String): UrlCheckResult



    fun isHostAllowed(host: String): Boolean
}
