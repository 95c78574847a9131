/*
 * Scene card for WeChat cleanup. initCard sets its key, order 7 and a hidden state. scanCard fills
 * the texts and shows the card only when it is not ignored and the WeChat package is installed. A
 * click opens the cleaner activity by class name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.clear.R

/**
 * Leads to WeChat's special cleanup while WeChat is installed.
 */
class WeChatCard : SceneCard() {

    override fun initCard(context: Context) {
        key = "wechat"
        order = 7
        isEnableShow = false
    }

    override fun scanCard(context: Context, listener: KeyRemover) {
        title = context.getString(R.string.clear_wechat_special_clean)
        buttonText = context.getString(R.string.clear_scene_button_to_clean)
        isEnableShow = !SceneUtil.isCardIgnored(context, key) &&
            PackageUtils.isPackageInstalled(context, "com.tencent.mm")
        // Runs on every scan, whether the card ends up shown or hidden.
        listener.removeKey(context, key)
    }

    override fun onCardClick(context: Context) {
        context.startActivity(Intent().setClassName(context, "com.oplus.phonemanager.clear.specialclear.wx.WXCleanerActivity"))
    }
}
