package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Specifies the name of the class-discriminator property used for the annotated class.
 */
@Target(AnnotationTarget.CLASS)
public annotation class Discriminator(
    public val discriminator: String,
)
