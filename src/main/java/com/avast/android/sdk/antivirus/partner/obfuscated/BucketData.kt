/*
 * Pairs a Bucket with a payload of any type, so equality and copy use both fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class BucketData<T>(val bucket: Bucket, val data: T)
