/*
 * Hosts the Voice Call NC "not supported" dialog in an activity of its own. start() launches it
 * with a dialog_type extra through AppControlIntents.startActivityInTask. onCreate and onNewIntent
 * both pass the intent to handleDialogIntent: type 1 shows the dialog, and any other type
 * dismisses the current dialog and finishes. A first_dialog_show flag in voice_call_nc_preferences
 * is set to true once the dialog is shown. It is set back to false when that dialog is dismissed
 * and again in onDestroy.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AlertDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.PreferencesUtils
import com.oplus.phonemanager.common.widget.BaseActivity
import androidx.appcompat.app.AlertDialog

class VoiceCallNcDialogActivity : BaseActivity() {

    companion object {
        private const val TAG = "VoiceCallNcDialogActivity"

        /**
         * Only type 1 makes the activity show anything; other values close it.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, VoiceCallNcDialogActivity::class.java).apply {
                putExtra("dialog_type", type)
            }
            AppControlIntents.startActivityInTask(context, intent)
        }
    }

    private var notSupportDialog: AlertDialogBuilder? = null
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_call_nc_dialog)
        PhoneManagerLog.debug(TAG, "onCreate")
        // The activity's intent is never null in practice; the check only skips handling if it is.
        val intent = intent
        if (intent != null) {
            handleDialogIntent(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        notSupportDialog = null
        // Writing false here resets the flag even when the dialog never reached its own dismiss
        // listener.
        alertDialog?.dismiss()
        PreferencesUtils.putValue(
            applicationContext,
            "voice_call_nc_preferences",
            "first_dialog_show",
            false
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PhoneManagerLog.debug(TAG, "onNewIntent")
        handleDialogIntent(intent)
    }

    private fun handleDialogIntent(intent: Intent) {
        // A missing extra reads as 0, which takes the finish path.
        val type = intent.getIntExtra("dialog_type", 0)
        PhoneManagerLog.debug(TAG, "showVoiceCallNotSupportDialog extras type = $type")
        if (type == 1) {
            showNotSupportDialog()
            return
        }
        // Any type other than 1 closes the activity, so a later intent can dismiss a dialog
        // already on screen.
        alertDialog?.dismiss()
        finish()
    }

    private fun showNotSupportDialog() {
        // The RM variant picks one of two messages by VoiceCallNcSettingsHelper.isInCallMode. Devices without voice features get
        // the generic message.
        val contentId: Int = when {
            FeatureOption.hasVoiceFeatures() -> {
                if (FeatureOption.isRealme()) {
                    if (VoiceCallNcSettingsHelper.isInCallMode(applicationContext)) {
                        R.string.voice_call_nc_not_support_dialog_rm_sys_message
                    } else {
                        R.string.voice_call_nc_not_support_dialog_rm_third_message
                    }
                } else {
                    R.string.voice_call_nc_not_support_dialog_message_v2
                }
            }
            else -> R.string.voice_call_nc_not_support_dialog_message
        }
        // The listener is removed before dismissing the replaced dialog, so its dismissal cannot
        // write false over the true stored below.
        alertDialog?.setOnDismissListener(null)
        alertDialog?.dismiss()
        AlertDialogBuilder(this).apply {
            // With cancel off, only the confirm button closes the dialog, and it also finishes the
            // activity.
            setCancelable(false)
            setTitle(contentId)
            setPositiveButton(getString(R.string.voice_call_nc_not_support_dialog_confirm)) { _, _ -> finish() }
            setOnDismissListener {
                PreferencesUtils.putValue(
                    applicationContext,
                    "voice_call_nc_preferences",
                    "first_dialog_show",
                    false
                )
            }
            // show() returns the shown dialog; it is kept so that a later intent or onDestroy can
            // dismiss it.
            alertDialog = show()?.apply {
                getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                    getColor(com.support.appcompat.R.color.coui_color_primary_blue)
                )
            }
            notSupportDialog = this
        }
        // Stored after show(), so the flag is true while this dialog is up.
        PreferencesUtils.putValue(
            applicationContext,
            "voice_call_nc_preferences",
            "first_dialog_show",
            true
        )
    }
}
