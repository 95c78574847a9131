package com.avast.android.sdk.antivirus.partner.detection

/**
 * Classification of a scanned file or app, as the public API reports it.
 */
enum class Classification(
    /** A verdict that the item is harmful (the app reports it as a virus type). */
    val isInfected: Boolean
) {
    CLASSIFICATION_INCONCLUSIVE(false),
    CLASSIFICATION_CLEAN(false),
    CLASSIFICATION_SUSPICIOUS(true),
    CLASSIFICATION_PUP(true),
    CLASSIFICATION_MALWARE(true)
}
