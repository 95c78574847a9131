package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A mutable set in insertion order, created empty (the scanner's matched rules, the voice-call
 * statistics' package sets).
 */
class FailedPathSet<E> : LinkedHashSet<E>()
