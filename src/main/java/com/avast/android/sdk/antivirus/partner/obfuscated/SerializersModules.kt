package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.collections.u

/**
 * Created once when the file loads; emptyModule returns this same instance each time.
 */
private val EMPTY_MODULE: SerializersModuleBase = kotlinx.serialization.modules.b(
    u.i(),
    u.i(),
    u.i(),
    u.i(),
    u.i()
)

/** Known to be empty */
internal val emptyModule: SerializersModuleBase get() = EMPTY_MODULE

/**
 * Combines the two modules into a new one.
 *
 * Always produces new module and never mutates any of the given modules.
 */
public infix fun SerializersModuleBase.merge(other: SerializersModuleBase): SerializersModuleBase =
    kotlinx.serialization.modules.c().apply {
        // This module is applied before other.
        g(this@merge)
        g(other)
    }.f()
