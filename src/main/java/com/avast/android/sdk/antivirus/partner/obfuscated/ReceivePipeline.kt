/*
 * Response pipeline over HttpResponseContainer with an HttpClientCall context. Its five phases go
 * to the base constructor in the order Receive, Parse, Transform, State, After. The phases live in
 * the companion, so every instance shares the same Phase objects, and only three of them have
 * public getters.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.call.HttpClientCall

class ReceivePipeline(private val developmentMode: Boolean) : PipelineBase<HttpResponseContainer, HttpClientCall>(receivePhase, parsePhase, transformPhase, statePhase, afterPhase) {

    override fun isDevelopmentMode(): Boolean = developmentMode

    companion object {
        private val receivePhase = Phase("Receive")
        private val parsePhase = Phase("Parse")
        private val transformPhase = Phase("Transform")
        private val statePhase = Phase("State")
        private val afterPhase = Phase("After")
        public fun getParsePhase(): Phase = parsePhase
        public fun getReceivePhase(): Phase = receivePhase
        public fun getTransformPhase(): Phase = transformPhase
    }
}
