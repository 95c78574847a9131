/*
 * Stores and reads, in private SharedPreferences named "UpdateSettings", the last update time in
 * milliseconds and an update threshold. The threshold is drawn at random from
 * Constants.retryDelays when none is saved.
 */
@file:JvmName("UpdateSettings2")

package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.update.constants.Constants
import kotlin.random.Random

private const val PREF_KEY: String = "UpdateSettings"
private const val LAST_UPDATE_TIME_MS: String = "lastUpdateTimeMS"
private const val UPDATE_THRESHOLD: String = "UpdateThreshold"

fun getLastUpdateTime(context: Context): Long {
    // Returns 0 when no time has been saved.
    return context.getSharedPreferences(PREF_KEY, 0).getLong(LAST_UPDATE_TIME_MS, 0)
}

/**
 * Returns currently picked update threshold. Picks a random one if none chosen yet.
 */
fun getUpdateThreshold(context: Context): Int {
    // A stored 0 is treated as "not chosen yet", so 0 cannot serve as a real threshold.
    val pickedThreshold: Int =
        context.getSharedPreferences(PREF_KEY, 0).getInt(UPDATE_THRESHOLD, 0)

    return if (pickedThreshold == 0) {
        // The random pick is not saved here, so until setUpdateThreshold runs, each call may
        // return a different delay.
        pickRandomThreshold()
    } else {
        pickedThreshold
    }
}

fun pickRandomThreshold(): Int {
    // Seeding with the current milliseconds means two calls in the same millisecond pick the same
    // index.
    val random: Random = Random(System.currentTimeMillis())
    // nextInt throws IllegalArgumentException if retryDelays is empty. For size 4, the index is 0
    // to 3.
    val thresholdIndex = random.nextInt(Constants.retryDelays.size)

    return Constants.retryDelays[thresholdIndex]
}

fun setLastUpdateTime(context: Context, timeInMs: Long) {
    // Negative times are silently ignored, so the previous value stays.
    if (timeInMs < 0) {
        return
    }
    // apply writes asynchronously, but later reads in the same process see the new value.
    context.getSharedPreferences(PREF_KEY, 0)
        .edit()
        .putLong(LAST_UPDATE_TIME_MS, timeInMs)
        .apply()
}

fun setUpdateThreshold(context: Context, threshold: Int) {
    context.getSharedPreferences(PREF_KEY, 0)
        .edit()
        .putInt(UPDATE_THRESHOLD, threshold)
        .apply()
}
