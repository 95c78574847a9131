/*
 * Builds the static and REST feedback base URLs for a region, where 1 selects "in", 2 selects "vn"
 * and any other value selects "sg".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object FeedbackUrlProvider {
    fun getStaticUrl(env: Int, region: Int): String {
        val regionCode = when (region) {
            1 -> "in"
            2 -> "vn"
            else -> "sg"
        }
        return "https://static-$regionCode-feedback.service.example"
    }

    /**
     * Uses the same region mapping as getStaticUrl, only with the rest- host prefix.
     */
    fun getRestUrl(env: Int, region: Int): String {
        val regionCode = when (region) {
            1 -> "in"
            2 -> "vn"
            else -> "sg"
        }
        return "https://rest-$regionCode-feedback.service.example"
    }
}
