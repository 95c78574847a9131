// Stand-in for the UI library's COUIPercentWidthConstraintLayout.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout {
    public COUIPercentWidthConstraintLayout(Context context) {
        super(context);
    }

    public COUIPercentWidthConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
