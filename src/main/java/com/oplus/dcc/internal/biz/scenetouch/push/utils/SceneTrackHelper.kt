/*
 * Builds string maps of scene-touch fields and records them as tracking events in the SceneTouch
 * group. Each public method fills a map, skipping null fields and an empty trace ID, merges any
 * extra entries, and passes the map to trackEvent. trackEvent writes a debug log line and then
 * forwards the event to the tracker singleton. handleIntent reads a JSON message header from an
 * intent extra and reports a receive receipt from it.
 */
package com.oplus.dcc.internal.biz.scenetouch.push.utils

import android.annotation.SuppressLint
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DccTracker
import com.oplus.base.utils.fromJsonOrNull
import com.oplus.dcc.internal.biz.scenetouch.notify.DccMessageHeader

/**
 * 场景触达埋点工具类。
 */
@SuppressLint("StaticFieldLeak")
object SceneTrackHelper {
    private const val TAG = "SceneTrackHelper"

    /**
     * Logging comes before the track call, so every event sent to the tracker also appears in
     * debug output.
     */
    private fun trackEvent(eventGroup: String, eventId: String, params: Map<String, String>) {
        BaseLog.debug(TAG) { "track: group=$eventGroup, id=$eventId, params=$params" }
        DccTracker.getInstance().track(eventGroup, eventId, params)
    }

    private fun sendReceiveReceipt(
        sceneID: String?,
        targetId: String?,
        traceId: String?,
        others: Map<String, String>? = null,
    ) {
        val map = mutableMapOf<String, String>()
        sceneID?.let { map["Scene_ID"] = it }
        targetId?.let { map["Target_ID"] = it }
        if (!traceId.isNullOrEmpty()) {
            map["Trace_ID"] = traceId
        }
        // Extra entries are merged last, so a key such as Scene_ID inside others overrides the
        // value set above.
        others?.let { map.putAll(it) }
        trackEvent("SceneTouch", "scene_receive_receipt", map)
    }

    /**
     * 从 [intent] 中的消息头上报消息回执。
     */
    fun handleIntent(intent: Intent) {
        // Nothing is reported when the extra is absent; if header comes back null, the receipt is
        // still sent, with none of the three fields.
        intent.getStringExtra("dcc_message_header")?.let { headerString ->
            val header = fromJsonOrNull(headerString, DccMessageHeader::class.java)
            sendReceiveReceipt(
                header?.awarenessId,
                header?.appId,
                header?.traceId,
            )
        }
    }

    fun reportReceive(
        sceneID: String?,
        sceneType: String?,
        targetId: String?,
        source: String?,
        traceId: String?,
        others: Map<String, String>? = null,
    ) {
        val map = mutableMapOf<String, String>()
        sceneID?.let { map["Scene_ID"] = it }
        sceneType?.let { map["Scene_Type"] = it }
        targetId?.let { map["Target_ID"] = it }
        source?.let { map["Source"] = it }
        if (!traceId.isNullOrEmpty()) {
            map["Trace_ID"] = traceId
        }
        others?.let { map.putAll(it) }
        trackEvent("SceneTouch", "scene_receive", map)
    }

    fun reportReceiveError(
        error: String,
        others: Map<String, String>? = null,
    ) {
        val map = mutableMapOf<String, String>()
        // error_msg is always set first, but an entry with the same key in others replaces it.
        map["error_msg"] = error
        others?.let { map.putAll(it) }
        trackEvent("SceneTouch", "scene_receive_error", map)
    }

}
