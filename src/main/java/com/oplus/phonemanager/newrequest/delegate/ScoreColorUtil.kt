@file:JvmName("ScoreColorUtil")

package com.oplus.phonemanager.newrequest.delegate

// scores below 70 are shown in red
fun Int.isLowScore(): Boolean {
    // A score of 70 is not low; 69 is.
    return this < 70
}
