package com.oplus.phonemanager.clear.appuninstall

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.uninstall.CommonSuggestData
import com.oplus.phonemanager.common.uninstall.createDialogIntent
import com.oplus.phonemanager.common.R as CommonR

/**
 * The prompt that UninstallReceiver opens after an app was removed: it suggests the cleanup module
 * in the "resultEntity" extra and records what the user chose, which the receiver reads to decide
 * when to prompt again (the display times, "0" the ignore count with 0 for a chosen cleanup, and
 * "not this month").
 */
class UninstallDialogActivity : AppCompatActivity() {

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data: CommonSuggestData? = intent.getParcelableExtra("resultEntity")
        if (data == null || data.name.isEmpty()) {
            finish()
            return
        }
        recordShown()
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.uninstall_dialog_title)
            .setMessage(getMessage(data.name))
            .setPositiveButton(CommonR.string.common_goto_view) { _, _ -> onClean(data) }
            .setNegativeButton(CommonR.string.common_ignore) { _, _ -> onIgnore() }
            .setNeutralButton(R.string.not_show_month) { _, _ ->
                SharedPreferencesUtil.put(this, "dialog_show_month", true)
            }
            .setOnDismissListener { finish() }
            .show()
    }

    private fun getMessage(name: String): Int = when (name) {
        "unused_app" -> R.string.uninstall_dialog_unused_app
        "system_opt" -> R.string.uninstall_dialog_sytem_opt
        else -> R.string.uninstall_dialog_title_1
    }

    private fun recordShown() {
        val now = System.currentTimeMillis()
        SharedPreferencesUtil.put(this, "clear_tips_dialog_show_time", now)
        val shown = HashSet(SharedPreferencesUtil.getValue(this, "dialog_show_time_list", setOf<String>()))
        shown.add(now.toString())
        SharedPreferencesUtil.put(this, "dialog_show_time_list", shown)
    }

    private fun onClean(data: CommonSuggestData) {
        SharedPreferencesUtil.put(this, "0", 0)
        SharedPreferencesUtil.put(this, "dialog_show_month", false)
        val target = createDialogIntent(data.name, packageName) ?: return
        try {
            startActivity(target)
        } catch (e: android.content.ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "onClean: $e")
        }
    }

    /** Each ignore waits longer before the next prompt, up to the third. */
    private fun onIgnore() {
        val ignored = SharedPreferencesUtil.getValue(this, "0", 0)
        SharedPreferencesUtil.put(this, "0", minOf(ignored + 1, 3))
    }

    override fun onDestroy() {
        dialog?.setOnDismissListener(null as DialogInterface.OnDismissListener?)
        dialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "UninstallDialogActivity"
    }
}
