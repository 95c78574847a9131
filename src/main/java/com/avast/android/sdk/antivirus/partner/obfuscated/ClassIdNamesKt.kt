/*
 * Builds a JVM class name by joining nested names with '$', e.g. Outer.Inner in package a.b
 * becomes a.b.Outer$Inner.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public val ClassId.jvmClassName: String get() = buildJvmClassName(this)

private fun buildJvmClassName(classId: ClassId): String =
    classId.getRelativeName().asString().replace('.', '$').let { className ->
        when {
            classId.getPackageName().isRoot() -> className
            else -> "${classId.getPackageName()}.$className"
        }
    }
