/*
 * Decides whether a tracking event may be recorded, using the remote event rules of its app id
 * keyed by "group_id". filterEventInternal checks the event against that whitelist, gates track
 * types 2 and 4 on the enabled track-type list, and copies the rule's settings onto the bean
 * through applyRule. filterTrackBean then drops beans whose device bucket falls outside the rule's
 * sampling intervals. checkTrack turns this into a 1/0/-1 verdict, and isRealtimeEvent only looks
 * up whether the rule uploads in real time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackTypeHelper

object TrackEventFilter {
    /**
     * Each comma-separated entry must look like "[a-b]": the first and last characters are
     * stripped, and the bounds are compared inclusively and swapped if reversed. For example, 300
     * with "[500-10],[900-1000]" matches the first entry. More than 10 entries give false, and so
     * does a malformed entry reached before a match, such as one with a leading space.
     */
    private fun isInSampleIntervals(simpleNum: Int, sampleIntervals: String): Boolean {
        var isValid = false
        try {
            val sampleList: List<String> = sampleIntervals.split(",")
            if (sampleList.size > 10) {
                LogHelper.getLogger().debug("TrackExt", "sample interval more than 10")
                return isValid
            } else {
                for (indexs in sampleList) {
                    val index = indexs.substring(1, indexs.length - 1)
                    val indexList: List<String> = index.split("-")
                    var start = Integer.parseInt(indexList[0])
                    var end = Integer.parseInt(indexList[1])
                    if (start > end) {
                        val temp = start
                        start = end
                        end = temp
                    }
                    if (start <= simpleNum && simpleNum <= end) {
                        isValid = true
                        break
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.getLogger().debug("TrackExt", "sampleIntervals exception:${e}")
            return isValid
        }
        return isValid
    }

    /**
     * Mutates the bean in place; the network type is set only for non-realtime uploads, with
     * "WIFI" giving NET_TYPE_WIFI and any other value giving NET_TYPE_ALL_NET.
     */
    private fun applyRule(trackBean: TrackBean, eventRule: EventRuleEntity) {
        trackBean.head_switch = eventRule.headSwitch
        trackBean.track_type = eventRule.trackType
        trackBean.upload_type = eventRule.uploadType
        trackBean.data_type = eventRule.dataType
        trackBean.event_cache_status = 1
        trackBean.event_sample_intervals = eventRule.samplingIntervals
        if (eventRule.uploadType != UploadType.REALTIME.value()) {
            trackBean.event_net_type = when (eventRule.acceptNetType) {
                "WIFI" -> EventNetType.NET_TYPE_WIFI
                else -> EventNetType.NET_TYPE_ALL_NET
            }
        }
    }

    /**
     * Returns 0 for a null bean or when no rules exist, -1 for a missing group or id or a rejected
     * event, and 1 when the event passes.
     */
    fun checkTrack(appId: Long, trackBean: TrackBean?): Int {
        if (trackBean == null) {
            return 0
        }
        if (trackBean.event_group.isEmpty() || trackBean.event_id.isEmpty()) {
            return -1
        }
        val filterMap = TrackApi.getInstance(appId).getRemoteConfigManager().getEventRules()
        if (filterMap.isEmpty()) {
            return 0
        }
        val filterBean = filterTrackBean(trackBean, appId)
        return if (filterBean != null) 1 else -1
    }

    /**
     * Returns false for a non-positive appId, blank names, no rules or no matching rule; only a
     * matching REALTIME rule gives true.
     */
    fun isRealtimeEvent(appId: Long, eventGroup: String, eventId: String): Boolean {
        if (appId <= 0 || eventGroup.isBlank() || eventId.isBlank()) {
            return false
        }
        val filterMap = TrackApi.getInstance(appId).getRemoteConfigManager().getEventRules()
        if (filterMap.isNullOrEmpty()) {
            return false
        }
        val eventRule = filterMap["${eventGroup}_$eventId"] ?: return false
        return eventRule.uploadType == UploadType.REALTIME.value()
    }

    fun filterTrackBean(trackBean: TrackBean, appId: Long): TrackBean? {
        val appData = TrackApi.getInstance(appId)
        val filterMap = appData.getRemoteConfigManager().getEventRules()
        var finalBean = filterEventInternal(appId, trackBean, filterMap)
        finalBean?.let {
            // Sampling is skipped for blank intervals or the literal "[0-100000]"; otherwise the
            // device's DuidBucketHelper bucket must lie in one interval. For example, bucket 42
            // passes "[0-50]" but not "[51-100]".
            if (it.event_sample_intervals.isNotBlank() && it.event_sample_intervals != "[0-100000]") {
                val deviceId =
                    DuidBucketHelper.getBucket(PhoneMsgUtil.getDeviceId().toString())
                if (!isInSampleIntervals(deviceId, it.event_sample_intervals)) {
                    LogHelper.getLogger().info("TrackRecord",
                        "appId=[$appId], result=[success:false, msg:\"event is not on the sample intervals\"], data=[$trackBean]")
                    return null
                }
            }
        }
        return finalBean
    }

    fun filterEventInternal(
        appId: Long, trackBean: TrackBean, filterMap: Map<String, EventRuleEntity>
    ): TrackBean? {
        // With no rules the bean comes back untouched, without applyRule.
        if (filterMap.isEmpty()) {
            return trackBean
        }
        var finalBean: TrackBean? = trackBean
        // For example, group "app" and id "open" look up the key "app_open"; a missing rule means
        // the event is not whitelisted, and null is returned.
        val eventRule = filterMap["${trackBean.event_group}_${trackBean.event_id}"]
        if (eventRule == null) {
            LogHelper.getLogger().info("TrackRecord",
                "appId=[$appId], result=[success:false, msg:\"event is not on the whitelist\"], data=[$trackBean]")
            return null
        } else {
            when (eventRule.trackType) {
                // These types, like any type not listed here, always take the rule.
                0, 1, 3 -> {
                    applyRule(trackBean, eventRule)
                }
                2, 4 -> {
                    // Track types 2 and 4 are only kept when enabled in the track type list
                    val highPriorityTypeChecker = TrackTypeHelper.Companion
                    // checkTrackType() runs before the enabled list is parsed from getTrackType().
                    highPriorityTypeChecker.checkTrackType()
                    val trackTypeList =
                        highPriorityTypeChecker.parseTrackTypeList(highPriorityTypeChecker.getTrackType())
                    // An empty enabled list drops the event even though it has a rule.
                    if (trackTypeList.isEmpty()) {
                        finalBean = null
                        LogHelper.getLogger().warn("DataFilterList",
                            "appId=[$appId] EventFilter: filterEventInternal() trackTypeList is empty,can not upload")
                    } else if (trackTypeList.contains(eventRule.trackType)) {
                        applyRule(trackBean, eventRule)
                    } else {
                        LogHelper.getLogger().info("TrackRecord",
                            "appId=[$appId], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[$trackBean]")
                        finalBean = null
                    }
                }
                else -> {
                    applyRule(trackBean, eventRule)
                }
            }
        }
        return finalBean
    }
}
