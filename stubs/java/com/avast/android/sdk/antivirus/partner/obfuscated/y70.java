// Stand-in for the UI library's alert dialog builder with a checkbox under its message.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

public class y70 extends AlertDialogBuilder {

    /** Told when the checkbox (item 0) changes. */
    public interface OnCheckedListener {
        void onChecked(int which, boolean checked);
    }

    private boolean showCheckbox;
    private CharSequence checkboxText;
    private boolean checked;
    private OnCheckedListener listener;

    public y70(Context context) {
        super(context);
    }

    /** Whether the checkbox is shown. */
    public y70 u0(boolean show) {
        showCheckbox = show;
        return this;
    }

    /** The checkbox's text. */
    public y70 s0(CharSequence text) {
        checkboxText = text;
        return this;
    }

    /** The checkbox's first state. */
    public y70 t0(boolean checked) {
        this.checked = checked;
        return this;
    }

    public y70 w0(OnCheckedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Called once the dialog is shown, to restyle it; the plain dialog keeps its style. */
    public void e0() {
    }

    @Override
    public AlertDialog create() {
        if (showCheckbox) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(checkboxText);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener((view, isChecked) -> {
                if (listener != null) {
                    listener.onChecked(0, isChecked);
                }
            });
            setView(checkBox);
        }
        return super.create();
    }
}
