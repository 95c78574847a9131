package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Told of an ad manager's load and show results; an ad manager may run without one.
 */
interface AdManagerListener
