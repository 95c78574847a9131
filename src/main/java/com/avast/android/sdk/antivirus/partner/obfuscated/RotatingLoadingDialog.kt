package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher

/**
 * A rotating loading dialog: show() starts it in DialogCrossActivity, dismiss() ends its loading,
 * which closes it.
 */
class RotatingLoadingDialog private constructor(builder: Builder) :
    BaseDialog<RotatingLoadingDialog>(builder), DialogInterface {

    override fun cancel() = reset()

    override fun dismiss() = reset()

    class Builder(context: Context, style: Int, launcher: ActivityResultLauncher<DialogLaunchData>?) :
        LoadingDialogBuilder<RotatingLoadingDialog>(context, style, launcher) {

        override fun build() = RotatingLoadingDialog(this)
    }
}
