/*
 * Exposes the AttachInfo extra of an HttpRequest, looked up by its class on each read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal val HttpRequest.attachInfo: AttachInfo
    get() = getExtra(AttachInfo::class.java)
