/*
 * Groups four values of one type T with a file path and ClassId; equality compares all six.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal data class IncompatibleVersionErrorData<T>(
    val actualVersion: T,
    val compilerVersion: T,
    val languageVersion: T,
    val expectedVersion: T,
    val filePath: String,
    val classId: ClassId
)
