/*
 * Collects the text, listeners and navigation color for a bottom dialog, then hands them to
 * DialogCrossActivity through an activity result launcher when show is called. Fields can be set
 * in any order before show. show reads them at that moment and builds a fresh listener map on each
 * call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.activity.result.ActivityResultLauncher
import android.content.Context
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.entity.DialogCrossData

class DialogBuilder(val context: Context) {
    var title: String? = null
    private var message: String? = null
    /**
     * Defaults to the common_psw_delete string, which is read from context when the builder is
     * constructed.
     */
    var positiveText: String? = context.getString(R.string.common_psw_delete)
    var negativeListener: ClickAction? = null
    var neutralListener: ClickAction? = null
    /**
     * Passed unchanged to launchWithResult; zero is the default.
     */
    var navColor: Int = 0

    fun setMessage(text: String) {
        message = text
    }

    fun show(launcher: ActivityResultLauncher<DialogLaunchData>?) {
        // Only neutral and negative actions get entries, and only when set. The neutral action is
        // the confirm action: it runs on the button that shows the positive text.
        val listeners = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        neutralListener?.let {
            listeners[DialogCrossActivity.ResultType.POSITIVE] = it
        }
        negativeListener?.let {
            listeners[DialogCrossActivity.ResultType.NEGATIVE] = it
        }
        // With a null launcher nothing is launched and the listeners are dropped. The negative
        // button text is always the common_card_cancel string and cannot be set through this
        // builder.
        launcher?.run {
            DialogCrossActivity.launchWithResult(
                context,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALL_BOTTOM,
                    title = title,
                    message = message,
                    positiveText = positiveText,
                    negativeText = context.getString(R.string.common_card_cancel)
                ),
                this,
                listeners,
                navColor
            )
        }
    }

}
