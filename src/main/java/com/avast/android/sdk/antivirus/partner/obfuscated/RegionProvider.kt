/*
 * Reads region settings through PropertyReader, taking the first non-empty value from a fixed
 * order of keys. regionName tries fifthValue then fourthValue. fallbackRegion tries thirdValue,
 * secondValue and firstValue, then sixthValue. Both values are recomputed on every access, with no
 * caching.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object RegionProvider {
    private var TAG = "Track.RegionUtil"

    val regionName: String
        get() {
            var regionName = PropertyReader.getString(ConfigStrings.fifthValue, "")
            if (regionName.isEmpty()) {
                regionName = PropertyReader.getString(ConfigStrings.fourthValue, "")
            }
            return regionName
        }

    val fallbackRegion: String
        get() {
            val basicProEnvStr = PropertyReader.getString(ConfigStrings.thirdValue, "")
            if (basicProEnvStr.length > 0) {
                return basicProEnvStr
            }

            val buildCountry = PropertyReader.getString(ConfigStrings.secondValue, "")
            if (buildCountry.length > 0) {
                return buildCountry
            }

            val vendorCountry = PropertyReader.getString(ConfigStrings.firstValue, "")
            if (vendorCountry.length > 0) {
                return vendorCountry
            }

            // Last resort, returned as is, so the result is an empty string when no key holds a
            // value.
            return PropertyReader.getString(ConfigStrings.sixthValue, "")
        }
}
