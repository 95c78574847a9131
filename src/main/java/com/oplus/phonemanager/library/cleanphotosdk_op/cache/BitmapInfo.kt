/*
 * Per-image cache record, keyed by path in PhotoScanCacheHelper, holding score, feature values and
 * label scores.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.cache

data class BitmapInfo(var path: String, var score: Float, var featureList: FloatArray,
                      var labelScoreList: List<Float>, var lastScannedVersion: Int)
