/*
 * Requests that ClearCardHelper add the clear card and, on completion, hides the compose-widget
 * card via SceneManager.
 */
package com.oplus.phonemanager.clear

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearCardHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.CompletionCallback
import com.oplus.phonemanager.clear.sceneclean.SceneManager

internal suspend fun requestClearCardTask(
    context: Context,
) {
    ClearCardHelper.addClearCard(context, true, null, object : CompletionCallback{
        override fun onComplete() {
            // The same card key is hidden as in the widget requests, so any of the three
            // completions removes it.
            SceneManager.getOrCreate(context).hideCard(
                context,
                "card_compose_widget",
            )
        }
    }, "click_back_dialog_add_clear_card", 1)
}
