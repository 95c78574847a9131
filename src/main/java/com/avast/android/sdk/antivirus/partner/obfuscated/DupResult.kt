/*
 * Result holder whose toString prints both lists as arrays, or "null" when a list is absent; with
 * no equals override, instances compare by identity.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class DupResult(
    val threshold: Float = 0f,
    val featureList: MutableList<FloatArray>? = null,
    val dupList: List<List<String>>? = null
) {
    override fun toString(): String {
        return "DupResult[threshold:" + threshold + ", featureList:" + featureList?.toTypedArray().contentToString() +
            ", dupList:" + dupList?.toTypedArray().contentToString() +
            "]"
    }
}
