package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * The clear card: the storage card (CardDataProvider's clear layout) that the assistant screen
 * shows. The assistant screen adds it; the cards it holds are counted under "clear_card_count".
 * Without the assistant screen no clear card is offered.
 */
object ClearCardHelper {

    private const val TAG = "ClearCardHelper"
    private const val KEY_CARD_COUNT = "clear_card_count"
    private const val STATUS_ADDED = 1
    private const val STATUS_NOT_ADDED = 0
    private const val STATUS_UNSUPPORTED = -4
    private val ASSISTANT_PACKAGES = arrayOf("com.oplus.assistantscreen", "com.coloros.assistantscreen")

    /** The add dialog of the settings, at most one at a time. */
    private var dialog: AlertDialog? = null

    private fun assistantPackage(context: Context): String? =
        ASSISTANT_PACKAGES.firstOrNull { AppLabels.isAppInstalled(context, it) }

    @JvmStatic
    fun isClearCardSupported(context: Context): Boolean =
        !FeatureOption.isClearCardEntryHidden() && assistantPackage(context) != null

    @JvmStatic
    fun getClearCardCount(context: Context): Int =
        if (isClearCardSupported(context)) SharedPreferencesUtil.getValue(context, KEY_CARD_COUNT, 0) else 0

    @JvmStatic
    fun isClearCardAdded(context: Context): Boolean = getClearCardCount(context) > 0

    @JvmStatic
    fun isClearCardEnabled(context: Context): Boolean = isClearCardAdded(context)

    /** 1 when a clear card is on the assistant screen, 0 when none is, -4 when none can be. */
    @JvmStatic
    fun getClearCardStatus(context: Context): Int = when {
        !isClearCardSupported(context) -> STATUS_UNSUPPORTED
        isClearCardAdded(context) -> STATUS_ADDED
        else -> STATUS_NOT_ADDED
    }

    /**
     * Opens the assistant screen to add the clear card. [isIgnored]: the guide flow (its cancel
     * counts as ignored); [eventName] is reported with the request; [callback] hears that the
     * request went out; [addFrom] where it came from (1 the back dialog, 3 the settings, 4 the
     * examination).
     */
    @JvmStatic
    fun addClearCard(
        context: Context,
        isIgnored: Boolean,
        dismissListener: DialogInterface.OnDismissListener?,
        callback: CompletionCallback?,
        eventName: String?,
        addFrom: Int
    ) {
        val pkg = assistantPackage(context)
        if (pkg == null || FeatureOption.isClearCardEntryHidden()) {
            PhoneManagerLog.info(TAG, "addClearCard not supported, from $addFrom")
            return
        }
        val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return
        intent.putExtra("enter_from", "phone_manager_clear_card")
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        AppControlIntents.startActivity(context, intent)
        if (eventName != null) {
            StatisticsReporter.reportMainClick(context, eventName, if (isIgnored) "guide" else "", false)
        }
        callback?.onComplete()
    }

    /**
     * The settings' add dialog: adding goes to the assistant screen; [onDismiss] runs when the
     * dialog closes, so that the switch shows the card's state again.
     */
    @JvmStatic
    fun showClearCardDialog(
        activity: Activity,
        isIgnored: Boolean,
        onDismiss: DialogInterface.OnDismissListener?,
        callback: CompletionCallback?
    ) {
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.add_clear_card)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                addClearCard(activity, isIgnored, null, callback, "click_setting_dialog_add_clear_card", 3)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener {
                dialog = null
                onDismiss?.onDismiss(it)
            }
            .show()
    }

    /** Closes the add dialog of a page that goes away. */
    @JvmStatic
    fun clearState() {
        dialog?.dismiss()
        dialog = null
    }
}
