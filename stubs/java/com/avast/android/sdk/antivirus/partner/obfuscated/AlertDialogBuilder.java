// Stand-in for the UI library's alert dialog builder: AndroidX's AlertDialog.Builder with the library's hook that restyles the shown dialog.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context, com.support.dialog.R.style.COUIAlertDialog);
    }

    private int gravity = Gravity.NO_GRAVITY;

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // The rotating style is the library's loading dialog: a spinner over its tips text.
        if (themeResId == com.support.dialog.R.style.COUIAlertDialog_Rotating) {
            setView(com.support.dialog.R.layout.coui_rotating_dialog);
        }
    }

    /** Where the dialog's window sits on the screen. */
    public AlertDialogBuilder b0(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** The library's main button: its text, listener and whether it is emphasised (the plain dialog does not emphasise). */
    public AlertDialogBuilder W(CharSequence text, android.content.DialogInterface.OnClickListener listener, boolean emphasised) {
        setPositiveButton(text, listener);
        return this;
    }

    /** The same main button with its text as a string resource. */
    public AlertDialogBuilder U(int textId, android.content.DialogInterface.OnClickListener listener, boolean emphasised) {
        return W(getContext().getString(textId), listener, emphasised);
    }

    /** The library's option to fit the dialog to an embedded window; the plain dialog has one size. */
    public AlertDialogBuilder H(boolean fitEmbedded) {
        return this;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (gravity != Gravity.NO_GRAVITY && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        return dialog;
    }

    /**
     * Called once the dialog is shown, to restyle its views; the plain dialog keeps its style.
     */
    public void onPostCreate() {
    }
}
