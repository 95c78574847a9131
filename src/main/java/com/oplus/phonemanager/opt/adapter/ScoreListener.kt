package com.oplus.phonemanager.opt.adapter

import com.avast.android.sdk.antivirus.partner.obfuscated.HeaderViewAdapter

/**
 * When the adapter has no number text, the score is dropped.
 */
class ScoreListener(private val adapter: HeaderViewAdapter) : (Int) -> kotlin.Unit {

    /**
     * Shows the score in the number text.
     */
    override fun invoke(score: Int) =
        adapter.getNumberText()?.setText(score.toString()) ?: Unit
}
