package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * As a Kotlin object it has a single instance, created on first access.
 */
public object EmptySingleton
