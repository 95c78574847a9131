/*
 * Sends a string map as one NearxTrack event for StatisticsConfig.appId and, when
 * AnalyticsTracker.DEBUG is set, writes a JSON copy of it to a local file.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent
import org.json.JSONObject

object StatisticsHelper  {

    /**
     *通过2.0上报统计数据
     */
    fun trackEvent(
        logger: TrackLogger,
        map: Map<String, String>,
        eventId: String
    ): Boolean {
        // Exceptions fall through to return true; other Throwables also return true, except
        // NoClassDefFoundError, which returns false.
        try {
            // An uninitialized SDK sends nothing, yet the call still returns true.
            if (NearxTrackHelper.hasInit) {
                val trackEvent = TrackEvent("", eventId)
                // Each map entry becomes one attribute of the event.
                for ((key, value) in map) {
                    trackEvent.add(key, value)
                }

                trackEvent.commit(
                    TrackContext.Companion.get(StatisticsConfig.appId)
                )
                if (AnalyticsTracker.DEBUG) {
                    val logE = JSONObject(map).toString()
                    FileUtils.write(
                        "/data/data/com.example.okhttp.demo/files/stat_20214",
                        "eventID:" + eventId + " " + replaceJsonSeparators(logE)
                    )
                }
                logger.info(
                    "Statistics-Helper",
                    "统计数据已通过2.0上报"
                )
                return true
            }
            return true
        } catch (exception: Exception) {
        } catch (ignored: Throwable) {
            return ignored !is NoClassDefFoundError
        }
        return true
    }

    //把数据中的分隔符替换为Json格式
    fun replaceJsonSeparators(json: String): String {
        // Plain text replacements applied in order, so any '=' or ';' inside keys or values
        // changes too. Example: {"a":"[1]"} becomes {"a":[1]}.
        return json.replace("=", ":")
            .replace(";", ",")
            .replace("\"[", "[")
            .replace("]\"", "]")
            .replace("\\\"", "\"")
    }

}
