/*
 * Request pipeline over Ktor's HttpRequestBuilder that declares five phases and hands them to
 * PipelineBase in the order Before, State, Transform, Render, Send. Development mode comes from
 * the constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.request.HttpRequestBuilder

public class RequestPipeline(developmentMode: Boolean) : PipelineBase<Any, HttpRequestBuilder>(Before, State, Transform, Render, Send) {
    override val isDevelopmentMode: Boolean = developmentMode

    public companion object {
        public val Before: Phase = Phase("Before")

        public val State: Phase = Phase("State")

        public val Transform: Phase = Phase("Transform")

        public val Render: Phase = Phase("Render")

        public val Send: Phase = Phase("Send")
    }
}
