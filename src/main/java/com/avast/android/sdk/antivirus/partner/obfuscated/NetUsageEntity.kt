/*
 * Records data usage for one package uid over a time window: a mobile total, a Wi-Fi total, begin
 * and saved timestamps, and a SIM id. Equality and hashing are written by hand over the seven
 * constructor values and walk them in the same order. The mutable label is outside both, so
 * entities that differ only by label count as equal.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class NetUsageEntity(
    val packageUid: Int,
    val mobileTotalData: Long,
    val beginTimeMillis: Long,
    val savedTimeMillis: Long,
    val timeWindow: Long,
    var wifiTotalData: Long = 0L,
    var simId: Int = 0
) {

    /**
     * Display text only; it is not used by equals, hashCode or toString, so changing it does not
     * move an entity within a hash set.
     */
    var label: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetUsageEntity) return false
        val entity = other as NetUsageEntity
        if (packageUid != entity.packageUid) return false
        if (mobileTotalData != entity.mobileTotalData) return false
        if (beginTimeMillis != entity.beginTimeMillis) return false
        if (savedTimeMillis != entity.savedTimeMillis) return false
        if (timeWindow != entity.timeWindow) return false
        // The Wi-Fi total is checked last, and simId only when the Wi-Fi totals match; any field
        // added here must also go into hashCode so that equal objects keep equal hashes.
        return if (wifiTotalData != entity.wifiTotalData) false else simId == entity.simId
    }

    override fun hashCode(): Int {
        val uidHash = packageUid.hashCode()
        val mobileHash = java.lang.Long.valueOf(mobileTotalData).hashCode()
        val beginHash = java.lang.Long.valueOf(beginTimeMillis).hashCode()
        val savedHash = java.lang.Long.valueOf(savedTimeMillis).hashCode()
        val windowHash = java.lang.Long.valueOf(timeWindow).hashCode()
        val wifiHash = java.lang.Long.valueOf(wifiTotalData).hashCode()
        // Uses the usual base-31 polynomial, and Int overflow wraps without error. Each Long hash
        // folds its high and low 32 bits, so 5L hashes to 5. With uid 1 and every other value 0,
        // the result is 1 * 31^6 = 887503681.
        return (((((uidHash * 31 + mobileHash) * 31 + beginHash) * 31 + savedHash) * 31 + windowHash) * 31 + wifiHash) * 31 + simId
    }

    override fun toString(): String {
        // simId and label are left out, so two unequal entities can print identically; packageUid
        // is quoted even though it is an Int.
        return "NetUsageEntity(packageUid='$packageUid', mobileTotalData=$mobileTotalData, beginTimeMillis=$beginTimeMillis, savedTimeMillis=$savedTimeMillis, timeWindow=$timeWindow, wifiTotalData=$wifiTotalData)"
    }
}
