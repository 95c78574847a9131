// Stand-in for the UI library's COUIInstallLoadProgress: a load-progress button with a text label.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIInstallLoadProgress extends COUILoadProgress {
    public COUIInstallLoadProgress(Context context) {
        super(context);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The width that the button takes in touch mode. */
    public void setTouchModeWidth(int width) {
        setMinimumWidth(width);
    }

    public void setTextId(int resId) {
        setText(resId);
    }
}
