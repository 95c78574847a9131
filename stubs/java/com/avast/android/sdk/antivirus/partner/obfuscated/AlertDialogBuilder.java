// Stand-in for the UI library's alert dialog builder: AndroidX's AlertDialog.Builder with the library's hook that restyles the shown dialog.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Called once the dialog is shown, to restyle its views; the plain dialog keeps its style.
     */
    public void onPostCreate() {
    }
}
