/*
 * Response pipeline over HttpResponseBase whose phases go to PipelineBase in the order Before,
 * State, After; only State and After are visible outside.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class HttpResponsePipeline(private val developmentMode: Boolean) :
    PipelineBase<HttpResponseBase, Unit>(BEFORE, STATE, AFTER) {

    override val isDevelopmentMode: Boolean
        get() = developmentMode

    companion object {
        private val BEFORE = Phase("Before")
        val STATE = Phase("State")
        val AFTER = Phase("After")
    }
}
