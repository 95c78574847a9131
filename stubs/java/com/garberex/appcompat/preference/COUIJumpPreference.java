// Stand-in for the UI library's COUIJumpPreference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIJumpPreference extends com.garberex.appcompat.preference.COUIPreference {
    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
