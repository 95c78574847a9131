package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.record.TrackBean

/** Drops the events that the app id's remote ban list names. */
object BlacklistFilter {
    /** The bean, or null when its event is banned. */
    @JvmStatic
    fun filter(trackBean: TrackBean, appId: Long): TrackBean? {
        val banned = TrackApi.getInstance(appId).getRemoteConfigManager().getBlackEventRules()
        return if (banned.containsKey("${trackBean.event_group}_${trackBean.event_id}")) null else trackBean
    }
}
