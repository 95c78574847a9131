/*
 * Returns a new GmtDate whose timestamp is shifted by the given milliseconds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public operator fun GmtDate.plus(milliseconds: Long): GmtDate = GmtDateFactory.of(timestamp + milliseconds)
