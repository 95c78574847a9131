package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The outcome of a paged provider query: whether it ran through, and what it read (null when it
 * failed).
 */
class QueryResult<T>(val isSuccess: Boolean, val data: T?)
