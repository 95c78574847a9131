package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.TrackEnv

class TrackEnvSwitchMap {

    companion object {

        // Maps each TrackEnv ordinal to its branch in a switch over TrackEnv.
        @JvmField
        val `$SwitchMap$com$oplus$nearx$track$internal$common$TrackEnv` = IntArray(TrackEnv.values().size)

        /**
         * Only TEST maps to 1; every other TrackEnv ordinal keeps the default 0.
         */
        init {
            `$SwitchMap$com$oplus$nearx$track$internal$common$TrackEnv`[TrackEnv.TEST.ordinal] = 1
        }
    }
}
