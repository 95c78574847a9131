/*
 * Contract for saving PreferenceValue entries and reading a key back as a nullable Long.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface PreferenceStore {

    fun savePreference(preferenceValue: PreferenceValue)

    fun getLongValue(preferenceKey: String): Long?
}
