/*
 * Holds the settings for a DNS setup (an on/off flag, a region, app credentials and an optional
 * callback) with value equality over all five fields. Two configs built from the same values
 * therefore compare equal and hash alike.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class AllnetDnsConfig(
    val enable: Boolean,
    val region: String,
    val appId: String = "",
    val appSecret: String = "",
    val extDnsCallback: ExtDnsCallback? = null,
) {

    /**
     * Compares two [AllnetDnsConfig]
     *
     * @param other comparing object
     * @return true if everything matches
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is AllnetDnsConfig ->
                (enable == other.enable
                        && region == other.region
                        && appId == other.appId
                        && appSecret == other.appSecret
                        && extDnsCallback == other.extDnsCallback)
            else -> false
        }
    }

    /**
     * Hash code calculation based on config values
     *
     * @return valid hash code
     */
    override fun hashCode(): Int {
        // Starts from 1 or 0 for the flag, then folds in each field with the usual multiply-by-31
        // step. Fields are taken in the same order that equals compares them, and a null callback
        // adds 0.
        var result = if (enable) 1 else 0
        result = 31 * result + region.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + appSecret.hashCode()
        result = 31 * result + (extDnsCallback?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AllnetDnsConfig(enable=$enable, region=$region, appId=$appId, appSecret=$appSecret, extDnsCallback=$extDnsCallback)"
    }
}
