package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Records when a shortcut or card of the given type (0 the clear shortcut, 1 the clear card, 2 the
 * system acceleration shortcut) was pinned.
 */
object ShortcutAddedTime {

    @JvmStatic
    fun record(context: Context, type: Int) =
        SharedPreferencesUtil.put(context, "shortcut_added_time_$type", System.currentTimeMillis())
}
