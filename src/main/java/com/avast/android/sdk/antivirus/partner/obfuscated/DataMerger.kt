package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.Data

/**
 * Specifies how input data is merged.
 */
abstract class DataMerger {
    /**
     * Merges the given input [Data] objects.
     *
     * @param inputs The [List] of [Data] objects to merge.
     * @return The merged single [Data] object.
     */
    abstract fun merge(inputs: List<Data>): Data
}
