@file:JvmName("TrackEnvSwitchMap2")

package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.TrackEnv

// Ordinal lookup tables for switching over TrackEnv; only TEST is mapped.
@JvmField
val `$SwitchMap$com$oplus$nearx$track$internal$common$TrackEnv`: IntArray =
    IntArray(TrackEnv.values().size).also { it[TrackEnv.TEST.ordinal] = 1 }

@JvmField
val `$SwitchMap$com$oplus$nearx$track$internal$common$TrackEnv$`: IntArray =
    IntArray(TrackEnv.values().size).also { it[TrackEnv.TEST.ordinal] = 1 }
