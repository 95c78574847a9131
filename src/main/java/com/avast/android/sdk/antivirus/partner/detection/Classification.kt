package com.avast.android.sdk.antivirus.partner.detection

/**
 * Classification of a scanned file or app, as the public API reports it.
 */
enum class Classification {
    CLASSIFICATION_INCONCLUSIVE,
    CLASSIFICATION_CLEAN,
    CLASSIFICATION_SUSPICIOUS,
    CLASSIFICATION_PUP,
    CLASSIFICATION_MALWARE
}
