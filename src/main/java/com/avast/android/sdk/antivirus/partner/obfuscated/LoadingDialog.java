/*
 * Builds a non-cancelable alert dialog in the rotating style, titled with a message, and tears it
 * down on dismiss.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.oplus.anim.EffectiveAnimationView;

public class LoadingDialog extends BaseDialog {
    private AlertDialog dialog;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void showMessage(int appTheme, String message) {
        dialog = new AlertDialogBuilder(context, appTheme, com.oplus.sauaar.R.style.COUIAlertDialog_Rotating)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(message)
                .setCancelable(false)
                .create();
        // The dialog is also exposed through the inherited view field; create() builds the dialog
        // without showing it.
        view = dialog;
    }

    @Override public void dismiss() {
        Dialog dialog = this.dialog;
        // The field stays null until showMessage runs, so calling dismiss before that does
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
            // The lookup happens after dismissing, and w() is called only when the dialog's layout
            // has a view with the progress id.
            EffectiveAnimationView mAnimationView = this.dialog.findViewById(com.oplus.sauaar.R.id.progress);
            if (mAnimationView != null) {
                mAnimationView.w();
            }
        }
    }
}
