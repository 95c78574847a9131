/*
 * Adds the clear widget through ClearWidgetHelper and hides the compose-widget card when the
 * helper signals completion.
 */
package com.oplus.phonemanager.clear

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearWidgetHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.CompletionCallback
import com.oplus.phonemanager.clear.sceneclean.SceneManager

internal suspend fun requestClearWidgetTask(
    context: Context,
) {
    ClearWidgetHelper.addClearWidget(context, true, object : CompletionCallback{
        override fun onComplete() {
            // SceneManager.getOrCreate is called at completion time rather than up front, using
            // the context captured by the callback.
            SceneManager.getOrCreate(context).hideCard(
                context,
                "card_compose_widget",
            )
        }
    }, "click_back_dialog_add_clear_widget", 2)
}
