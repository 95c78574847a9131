/*
 * Holds a sampling ratio and a list of sample strings in @Volatile fields, so writes on one thread
 * are visible to reads on others.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class Sampler {
    @Volatile
    private var samplingRatio: Int = 0

    @Volatile
    private var samples: List<String> = arrayListOf()

    fun setSamplingRatio(samplingRatio: Int) {
        throw NullPointerException()
    }

    fun getSample(): Logger8 {
        throw NullPointerException()
    }
}
