/*
 * Holds a report level before and after a version threshold. Equality, hashing and text output are
 * built from all three fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel

/**
 * sinceVersion defaults to Version(1, 0) and may be null. reportLevelAfter defaults to
 * reportLevelBefore, so a one-argument instance keeps one level throughout.
 */
public class JavaNullabilityStatus(
    val reportLevelBefore: ReportLevel,
    val sinceVersion: Version? = Version(1, 0),
    val reportLevelAfter: ReportLevel = reportLevelBefore
) {
    companion object {
        /**
         * Uses STRICT both before and after version 1.0.
         */
        val DEFAULT = JavaNullabilityStatus(ReportLevel.STRICT)
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is JavaNullabilityStatus -> false
        reportLevelBefore != other.reportLevelBefore -> false
        sinceVersion != other.sinceVersion -> false
        reportLevelAfter != other.reportLevelAfter -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = reportLevelBefore.hashCode()
        // A null sinceVersion adds 0 to the hash, which agrees with equals treating two nulls as
        // equal.
        result = 31 * result + (sinceVersion?.hashCode() ?: 0)
        result = 31 * result + (reportLevelAfter.hashCode())
        return result
    }

    override fun toString(): String {
        return "JavaNullabilityAnnotationsStatus(reportLevelBefore=$reportLevelBefore, sinceVersion=$sinceVersion, reportLevelAfter=$reportLevelAfter)"
    }
}
