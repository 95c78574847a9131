package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.BaseApplication

/**
 * The offer the boost page makes when the user leaves it (add its widget or its shortcut): how
 * many offers were made, whether one more may be made, and which of the two comes first (the
 * lower priority first).
 */
object PopupConfig {
    private const val KEY_SHOW_NUMBER = "system_opt_dialog_show_dialog_number"
    private const val MAX_SHOW_NUMBER = 3

    /** Whether the page may make one more offer; [from] is the asking page (0: the boost page). */
    @JvmStatic
    fun canShowPopup(context: Context, from: Int): Boolean =
        SharedPreferencesUtil.getValue(context, KEY_SHOW_NUMBER, 0) < MAX_SHOW_NUMBER

    @JvmStatic
    fun dialogShowNumber(): Int = SharedPreferencesUtil.getValue(BaseApplication.appContext, KEY_SHOW_NUMBER, 0)

    @JvmStatic
    fun composeWidgetPriority(): Int = 1

    @JvmStatic
    fun shortcutPriority(): Int = 2
}
