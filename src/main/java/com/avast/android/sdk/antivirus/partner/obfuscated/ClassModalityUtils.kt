/*
 * Returns true only when o() is Modality.FINAL and kind is not ClassKind.ENUM_CLASS, so a final
 * enum counts as not final.
 */
@file:JvmName("ClassModalityUtils")

package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality

fun ci0.isFinalClass(): Boolean {
    return o() == Modality.FINAL && kind != ClassKind.ENUM_CLASS
}
