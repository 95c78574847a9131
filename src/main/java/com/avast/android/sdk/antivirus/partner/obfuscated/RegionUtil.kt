/*
 * Reads a region code from system properties, trying the SIM before the network. The fallback
 * tries the operator keys before the plain region key.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object RegionUtil {
    private var TAG = "Track.RegionUtil"

    /**
     * Returns an empty string when both properties are empty.
     */
    fun getPrimaryRegion(): String {
        var region = PropertyUtil.getString(RegionPropertyKeys.simProperties, "")
        if (region.isEmpty()) {
            region = PropertyUtil.getString(RegionPropertyKeys.netProperties, "")
        }
        return region
    }

    /**
     * Returns the first non-empty value of the four properties in order; only the last one may
     * come back empty.
     */
    fun getFallbackRegion(): String {
        val region1 = PropertyUtil.getString(RegionPropertyKeys.simOperatorProperties, "")
        if (region1.isNotEmpty()) {
            return region1
        }
        val region2 = PropertyUtil.getString(RegionPropertyKeys.netOperatorProperties, "")
        if (region2.isNotEmpty()) {
            return region2
        }
        val region3 = PropertyUtil.getString(RegionPropertyKeys.operators, "")
        if (region3.isNotEmpty()) {
            return region3
        }
        return PropertyUtil.getString(RegionPropertyKeys.region, "")
    }

}
