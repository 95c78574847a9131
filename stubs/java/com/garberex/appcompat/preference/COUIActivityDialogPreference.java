// Stand-in for the UI library's COUIActivityDialogPreference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIActivityDialogPreference extends androidx.preference.ListPreference {
    public COUIActivityDialogPreference(Context context) {
        super(context);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
