// Stand-in for the UI library's COUIMenuPreference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIMenuPreference extends androidx.preference.ListPreference {
    public COUIMenuPreference(Context context) {
        super(context);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text the row shows at its end; here it is shown as the summary. */
    public void setAssignment(CharSequence assignment) {
        setSummary(assignment);
    }

    /** Redraws the row from the preference's current value, as after the menu closed. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
