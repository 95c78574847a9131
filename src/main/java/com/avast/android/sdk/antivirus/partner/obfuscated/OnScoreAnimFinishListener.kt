package com.avast.android.sdk.antivirus.partner.obfuscated

/** Told when the main page's score animation has reached the score. */
fun interface OnScoreAnimFinishListener {
    fun onFinish()
}
