package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/**
 * The clean-up suggestion config (the bundled clear_dialog_config or the cloud copy), read by Gson:
 * the suggested modules, the packages kept out of suggestions, the period and limits, and its
 * version. Keys missing from the JSON stay null.
 */
class CleanSuggestConfig {
    @SerializedName("whitelist_packages")
    private val whitelistPackages: List<String>? = null

    @SerializedName("modules")
    private val modules: List<CleanSuggestModule>? = null

    @SerializedName("period_days")
    private val periodDays: Int? = null

    @SerializedName("count_limit")
    private val countLimit: Int? = null

    @SerializedName("display_limit")
    private val displayLimit: Int? = null

    @SerializedName("version")
    private val version: Long? = null

    @SerializedName("protected_packages")
    private val protectedPackages: List<String>? = null

    fun getWhitelistPackages(): List<String>? = whitelistPackages

    fun getModules(): List<CleanSuggestModule>? = modules

    fun getPeriodDays(): Int? = periodDays

    fun getCountLimit(): Int? = countLimit

    fun getDisplayLimit(): Int? = displayLimit

    fun getVersion(): Long? = version

    fun getProtectedPackages(): List<String>? = protectedPackages

    override fun toString(): String =
        "SuggestConfig(version=$version, modules=$modules, periodDays=$periodDays, countLimit=$countLimit, " +
            "displayLimit=$displayLimit, whitelist=$whitelistPackages, protected=$protectedPackages)"
}
