/*
 * Base for an upgrade prompt whose subclasses supply showing and dismissing. The constructor calls
 * showMessage with the running-type message, so that call runs before any subclass fields are
 * initialized.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.sau.common.R;

public abstract class UpgradeDialog {
    protected Context context;
    protected ActivityDialog view;

    public UpgradeDialog(Context context) {
        this.context = context;
        showMessage(UpgradeDialogTypes.getRunningType(), context.getResources().getString(R.string.sau_dialog_upgrade_running));
    }

    public abstract void dismiss();

    public abstract void showMessage(int i, String str);
}
