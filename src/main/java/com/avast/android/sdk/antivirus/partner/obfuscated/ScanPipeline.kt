/*
 * A PipelineBase over Any and HttpRequestBuilder, built with five phases passed in the order
 * Before, State, Monitoring, Engine, Receive; isDevelopmentMode returns the constructor flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.request.HttpRequestBuilder

/**
 * @param developmentMode 是否为开发模式
 */
class ScanPipeline(private val developmentMode: Boolean) :
    PipelineBase<Any, HttpRequestBuilder>(BEFORE, STATE, MONITORING, ENGINE, RECEIVE) {

    override fun isDevelopmentMode(): Boolean {
        return developmentMode
    }

    companion object {
        /**
         * Private, unlike the other four phases, so outside code can only name State through
         * Receive.
         */
        private val BEFORE = PipelinePhase("Before")
        val STATE = PipelinePhase("State")
        val MONITORING = PipelinePhase("Monitoring")
        val ENGINE = PipelinePhase("Engine")
        val RECEIVE = PipelinePhase("Receive")
    }
}
