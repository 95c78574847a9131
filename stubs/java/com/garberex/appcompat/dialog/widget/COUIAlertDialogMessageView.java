// Stand-in for the UI library's COUIAlertDialogMessageView.
package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only passes each constructor's arguments to AppCompatTextView.
 */
public class COUIAlertDialogMessageView extends androidx.appcompat.widget.AppCompatTextView {
    public COUIAlertDialogMessageView(Context context) {
        super(context);
    }

    public COUIAlertDialogMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAlertDialogMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
