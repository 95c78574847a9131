// Stand-in for the UI library's COUISwitch.
package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only passes each constructor's arguments to SwitchCompat.
 */
public class COUISwitch extends androidx.appcompat.widget.SwitchCompat {
    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
