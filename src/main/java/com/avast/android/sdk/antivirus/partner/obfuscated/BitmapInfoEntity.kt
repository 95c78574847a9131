package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Row of bitmap_info: a scanned picture's score, feature vector and label scores.
 */
class BitmapInfoEntity(
    val path: String,
    val score: Float,
    val featureList: FloatArray,
    val labelScoreList: List<Float>,
    val lastScannedVersion: Int,
)
