/*
 * Looks up a default qualifier value for each applicability type. getQualifier returns null for a
 * null type or for a type without an entry.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.EnumMap
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType

class QualifierDefaults(val defaultQualifiers: EnumMap<AnnotationQualifierApplicabilityType, QualifierValue>) {

    fun getQualifier(type: AnnotationQualifierApplicabilityType?): QualifierValue? =
            defaultQualifiers.get(type)
}
