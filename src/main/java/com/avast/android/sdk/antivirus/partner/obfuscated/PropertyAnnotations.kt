/*
 * Passes the annotations to AnnotatedBase and keeps the corresponding property descriptor
 * alongside them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class PropertyAnnotations(
    annotations: Annotations,
    private val correspondingProperty: PropertyDescriptor
) : AnnotatedBase(annotations), ConnectionHandler
