package com.avast.android.sdk.antivirus.partner.obfuscated

//region Public API

public fun Int.requirePositiveParallelism() {
    // Zero or negative throws IllegalArgumentException; 1 is the lowest accepted value.
    require(this >= 1) { "Expected positive parallelism level, but got $this" }
}

//endregion
