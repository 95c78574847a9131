package com.avast.android.sdk.antivirus.partner.obfuscated

/** Size texts such as "12.5 MB" taken apart for the toolbar notification's number and unit. */
object SizeTextUtils {

    private val NUMBER_AND_UNIT = Regex("""^\s*([0-9]+(?:[.,][0-9]+)?)\s*(\D.*?)?\s*$""")

    /**
     * Whether [sizeText] splits into a number and a unit, the number, and the unit (null when the
     * text has none). Text that does not start with a number gives (false, "", null).
     */
    @JvmStatic
    fun splitNumberAndUnit(sizeText: String): Triple<Boolean, String, String?> {
        val match = NUMBER_AND_UNIT.matchEntire(sizeText) ?: return Triple(false, "", null)
        return Triple(true, match.groupValues[1], match.groups[2]?.value)
    }
}
