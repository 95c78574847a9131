package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Null when the class is missing, is not an AutoScanModule, has no no-arg constructor, or
 * construction throws.
 */
fun loadAutoScanable(name: String): AutoScanModule? {
    try {
        val clazz = Class.forName(name)
        if (AutoScanModule::class.java.isAssignableFrom(clazz)) {
            val scanImpl = clazz.getDeclaredConstructor().newInstance() as AutoScanModule
            return scanImpl
        }
    } catch (e: Throwable) {
        PhoneManagerLog.error(TAG, "getAutoScanable failure:" + e)
    }
    return null
}
private const val TAG = "AutoScannabelHelper"
