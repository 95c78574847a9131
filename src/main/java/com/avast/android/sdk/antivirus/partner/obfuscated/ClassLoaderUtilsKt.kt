/*
 * Loads a class by name without initializing it, or returns null when it is missing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 *  获取指定类名的 Class 对象
 */
fun ClassLoader.loadClassOrNull(fqName: String): Class<*>? {
    return try { Class.forName(fqName, false, this) } catch (_: ClassNotFoundException) { null }
}
