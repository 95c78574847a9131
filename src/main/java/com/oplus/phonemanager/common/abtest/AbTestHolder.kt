package com.oplus.phonemanager.common.abtest

/**
 * The A/B test variant of this launch, set from where the app was opened: 0 other, 1 the launcher
 * icon, 2 a shortcut, 3 the assistant or a widget, 4 a notification, 5 settings, 6 the app market.
 */
object AbTestHolder {
    @Volatile
    @JvmStatic
    var variant: Int = 0

    /**
     * The countries whose ads are served under the EU region.
     */
    object EuCountries {
        private val countryCodes = listOf(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU",
            "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"
        )

        fun getCountryCodes(): List<String> = countryCodes
    }
}
