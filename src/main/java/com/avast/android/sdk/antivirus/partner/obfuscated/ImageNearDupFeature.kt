/*
 * Sets up the "image_near_dup" provider slot with its own input and output slot types and a 1024
 * by 1024 input size. DupParameters holds the tuning values and is created only through its
 * Builder. toParamPackage turns those values into a ParamPackage under three custom keys.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.aiunit.core.ParamPackage

/**
 * 相似图片
 */
class ImageNearDupFeature(val context: Context) :
    ProviderSlot<DupInputSlot, NearDupOutput>(
        context, "image_near_dup"
    ) {
    companion object {}

    override fun createInputSlot(): DupInputSlot = DupInputSlot(this)

    override fun createOutputSlot(): NearDupOutput = NearDupOutput(this)

    override fun getInputSize(): IntArray = intArrayOf(1024, 1024)

    /**
     * The constructor is private, so instances come only from Builder.build. The fields stay var,
     * so changing one after the object is put in a hash set changes its hash.
     */
    data class DupParameters private constructor(
        var threshold: Float,
        var featureLength: Int,
        var configType: Int
    ) : AiUnitParameters() {
        companion object

        class Builder {
            /**
             * Builder defaults are threshold 0.35, feature length 256 and config type 0. There is
             * no setter for feature length, so every built object carries 256.
             */
            private var threshold = 0.35f
            private var featureLength = 256
            private var configType = 0

            fun setThreshold(threshold: Float) {
                this.threshold = threshold
            }

            fun setConfigType(configType: Int) {
                this.configType = configType
            }

            fun build(): DupParameters =
                DupParameters(threshold, featureLength, configType)
        }

        override fun toParamPackage(): ParamPackage =
            ParamPackage().apply {
                // Threshold is passed as a Float, while feature length and config type are passed
                // as Ints.
                setParam("custom::near_dup_threshold", this@DupParameters.threshold)
                setParam("custom::near_dup_feature_len", this@DupParameters.featureLength)
                setParam("custom::near_dup_config_type", this@DupParameters.configType)
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is DupParameters) return false

            // Float compareTo treats NaN as equal to NaN, which keeps equality consistent with
            // Float.hashCode.
            if (threshold.compareTo(other.threshold) != 0) return false
            if (featureLength != other.featureLength) return false
            if (configType != other.configType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = threshold.hashCode()
            result = 31 * result + featureLength.hashCode()
            result = 31 * result + configType.hashCode()
            return result
        }

        override fun toString(): String =
            "DupParameters[threshold: $threshold, featureLength: $featureLength, configType: $configType]"
    }
}
