package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R

/**
 * Suggests moving files to the SD card when one is mounted (and, in China, the file manager that
 * moves them is installed); the button opens that file manager.
 */
class MoveSdCard : SceneCard() {

    override fun initCard(context: Context) {
        key = "movesdcard"
        order = 2
        isEnableShow = false
    }

    override fun scanCard(context: Context, listener: KeyRemover) {
        title = context.getString(R.string.clear_scene_move_sdcard_title)
        description = context.getString(R.string.clear_scene_move_sdcard_description)
        buttonText = context.getString(R.string.clear_scene_btn_goto_move_string)
        isEnableShow = !SceneUtil.isCardIgnored(context, key) && SceneUtil.canMoveToSdCard(context)
        listener.removeKey(context, key)
    }

    override fun onCardClick(context: Context) {
        context.packageManager.getLaunchIntentForPackage("com.oneplus.filemanager")
            ?.let { context.startActivity(it) }
    }
}
