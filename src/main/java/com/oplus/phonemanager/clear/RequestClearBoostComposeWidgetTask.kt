/*
 * Asks ClearBoostWidgetManager to add the clear-boost compose widget and, once that completes,
 * hides the compose-widget card through the SceneManager for the same context.
 */
package com.oplus.phonemanager.clear

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.CompletionCallback
import com.oplus.phonemanager.clear.sceneclean.SceneManager

internal suspend fun requestClearBoostComposeWidgetTask(
    context: Context,
    isFromBack: Boolean,
) {
    ClearBoostWidgetManager.addWidget(
        context,
        true,
        object : CompletionCallback {
            override fun onComplete() {
                // The card is hidden here only after addWidget reports completion, not when the
                // request is sent.
                SceneManager.getOrCreate(context).hideCard(
                    context,
                    "card_compose_widget",
                )
            }
        },
        "click_back_dialog_add_clear_boost_compose_widget",
        isFromBack,
        true,
    )
}
