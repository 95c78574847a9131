/*
 * Scene card for WhatsApp cleanup. initCard sets its key, order 8 and a hidden state. scanCard
 * fills the texts and shows the card only when it is not ignored and the WhatsApp package is
 * installed. A click opens the shared top-app cleaner for WhatsApp.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.clear.R

/**
 * Leads to WhatsApp's special cleanup while WhatsApp is installed.
 */
class WhatsAppCard : SceneCard() {

    override fun initCard(context: Context) {
        key = "whatsapp"
        order = 8
        // Hidden until scanCard decides, so the card stays off before its first scan.
        isEnableShow = false
    }

    override fun scanCard(context: Context, listener: KeyRemover) {
        title = context.getString(R.string.clear_whatsapp_special_clean)
        buttonText = context.getString(R.string.clear_scene_button_to_clean)
        isEnableShow = !SceneUtil.isCardIgnored(context, key) &&
            PackageUtils.isPackageInstalled(context, "com.whatsapp")
        listener.removeKey(context, key)
    }

    override fun onCardClick(context: Context) {
        // The app_name extra is how the shared cleaner activity receives the WhatsApp request.
        context.startActivity(
            Intent().setClassName(context, "com.oplus.phonemanager.clear.specialclear.appclean.TopAppCleanerActivity").putExtra("app_name", "app_whatsapp")
        )
    }
}
