package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Keeps the trash size that the background auto optimisation last found ([save]); [getInstance] gives the
 * one instance.
 */
object AutoOptTrashSize {
    @JvmStatic
    fun getInstance(): AutoOptTrashSize = this

    fun save(context: Context, trashSize: Long) {
        SharedPreferencesUtil.put(context, "trash_auto_opt_scan_size", trashSize)
    }
}
