/*
 * Builds lazily loaded annotations for a Java element using this resolution context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaAnnotations

public fun JavaResolutionContext.createJavaAnnotations(annotationsOwner: JavaAnnotationOwner): Annotations
        = LazyJavaAnnotations(this, annotationsOwner)
