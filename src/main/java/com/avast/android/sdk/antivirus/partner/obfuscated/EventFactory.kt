package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Builds the event that reports how an analytics upload ended; [result] is the upload's outcome.
 * The first type id is left 0, which the builder replaces with the product's event prefix.
 */
object EventFactory {
    const val UPLOAD_RESULT_TYPE = 2

    @JvmStatic
    fun create(result: Int): AnalyticsEvent =
        AnalyticsEvent(AnalyticsEvent.builder().setTypes(intArrayOf(0, UPLOAD_RESULT_TYPE, result)))
}
