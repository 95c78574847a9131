/*
 * Holds a condition that Gson reads from JSON, and tests a device's region, brand and model level
 * against it. A brand or model list holding exactly the single entry "all" matches anything.
 * Otherwise the input is lowercased before the lookup, so list entries must be lowercase to match.
 * A list field missing from the JSON stays unset, and any method that reads it throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/**
 * 配置差分条件
 */
class ConfigDiffCondition {
    @SerializedName("region")
    private lateinit var regions: List<String>

    /**
     * Sets the meaning of the region list: true means only listed regions match, false means every
     * listed region is excluded.
     */
    @SerializedName("region_forward")
    private var regionForward: Boolean = false

    @SerializedName("brand")
    private lateinit var brands: List<String>

    @SerializedName("model_level")
    private lateinit var modelLevels: List<String>

    @SerializedName("config_diff_type")
    var configDiffType: String? = null
        private set

    fun isAllBrands() = brands.size == 1 && brands.contains("all")
    fun matchesBrand(brand: String): Boolean {
        return isAllBrands() || brand.lowercase() in brands
    }

    fun isAllModelLevels() = modelLevels.size == 1 && modelLevels.contains("all")
    fun matchesModelLevel(modelLevel: String?): Boolean {
        return isAllModelLevels() ||
             modelLevel?.lowercase() in modelLevels
    }

    /**
     * Maps true to "t1" and false to "other" before the model-level lookup.
     */
    fun matchesModelType(isT1Model: Boolean): Boolean {
        return matchesModelLevel(if (isT1Model) "t1" else "other")
    }

    /**
     * Also requires regionForward, so with false and ["all"] the list acts as an exclusion and any
     * region whose lowercase form isn't "all" matches.
     */
    fun isAllRegions() =  regionForward && regions.size == 1 && regions.contains("all")
    fun matchesRegion(region: String): Boolean {
        val current = region.lowercase()
        // Example: with regions ["in"] and forward false, "IN" becomes "in" and returns false,
        // while "ID" returns true.
        return when {
            isAllRegions() -> true
            regionForward -> current in regions
            else -> current !in regions
        }
    }

    override fun hashCode(): Int {
        var result = regions.hashCode()
        result = 31 * result + regionForward.hashCode()
        result = 31 * result + brands.hashCode()
        result = 31 * result + modelLevels.hashCode()
        // A null configDiffType contributes 0, consistent with equals.
        result = 31 * result + (configDiffType?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigDiffCondition) return false

        if (regions != other.regions) return false
        if (regionForward != other.regionForward) return false
        if (brands != other.brands) return false
        if (modelLevels != other.modelLevels) return false
        if (configDiffType != other.configDiffType) return false

        return true
    }

    override fun toString(): String {
        return "ConfigDiffCondition(regionList=$regions, regionForward=$regionForward, brandList=$brands, modelLevelList=$modelLevels, diffType=$configDiffType)"
    }


}
