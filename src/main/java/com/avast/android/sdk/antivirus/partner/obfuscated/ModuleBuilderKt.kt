/*
 * Creates a DependencyModule, then runs the declaration block with it as receiver.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun create(createdAtStart: Boolean = false, moduleDeclaration: DependencyModule.() -> Unit) =
    DependencyModule(createdAtStart).apply(moduleDeclaration)
