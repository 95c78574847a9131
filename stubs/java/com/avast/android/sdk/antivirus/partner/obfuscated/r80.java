// Stand-in for the UI library's text-link helper (the pressed-state feedback of a clickable text).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.widget.TextView;

public final class r80 {
    private r80() {
    }

    /** A clickable text dims while it is pressed. */
    public static void b(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case android.view.MotionEvent.ACTION_UP:
                case android.view.MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
