/*
 * Adds lookups to ClassFinder that turn the found result into the returned type through
 * toKotlinClass, either by class id or by Java class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.kotlin.d

/**
 * Returns null when findResultByClassId finds nothing; the metadata version is passed through
 * unchanged.
 */
fun ClassFinder.findByClassId(classId: ClassId, jvmMetadataVersion: JvmMetadataVersion): d? =
    findResultByClassId(classId, jvmMetadataVersion)?.toKotlinClass()

fun ClassFinder.findByJavaClass(javaClass: JavaClass, jvmMetadataVersion: JvmMetadataVersion): d? =
    findResultByJavaClass(javaClass, jvmMetadataVersion)?.toKotlinClass()
