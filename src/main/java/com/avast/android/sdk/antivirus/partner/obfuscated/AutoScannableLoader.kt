package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Null when the class is missing, is not an AutoScannable, has no no-arg constructor, or
 * construction throws.
 */
fun loadAutoScanable(name: String): AutoScannable? {
    try {
        val clazz = Class.forName(name)
        if (AutoScannable::class.java.isAssignableFrom(clazz)) {
            val scanImpl = clazz.getDeclaredConstructor().newInstance() as AutoScannable
            return scanImpl
        }
    } catch (e: Throwable) {
        Logger9.error(TAG, "getAutoScanable failure:" + e)
    }
    return null
}
private const val TAG = "AutoScannabelHelper"
