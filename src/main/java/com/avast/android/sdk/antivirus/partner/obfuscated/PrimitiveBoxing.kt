/*
 * Wraps each Kotlin primitive in its matching java.lang box. Boolean and Byte go through valueOf,
 * which returns shared cached instances, while the other five call a constructor and so create a
 * new object on every call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun boxBoolean(primitive: Boolean): java.lang.Boolean {
    return java.lang.Boolean.valueOf(primitive) as java.lang.Boolean
}

fun boxByte(primitive: Byte): java.lang.Byte {
    return java.lang.Byte.valueOf(primitive) as java.lang.Byte
}

fun boxShort(primitive: Short): java.lang.Short {
    return java.lang.Short(primitive)
}

fun boxInt(primitive: Int): java.lang.Integer {
    return java.lang.Integer(primitive)
}

fun boxLong(primitive: Long): java.lang.Long {
    return java.lang.Long(primitive)
}

fun boxFloat(primitive: Float): java.lang.Float {
    return java.lang.Float(primitive)
}

fun boxDouble(primitive: Double): java.lang.Double {
    return java.lang.Double(primitive)
}
