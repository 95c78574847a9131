package com.avast.android.sdk.antivirus.partner.scan

/**
 * The backend plugin that a submit request is addressed to.
 */
enum class ProductInfo(val value: Int) {
    BUGS_BUNNY(1)
}
