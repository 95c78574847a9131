// Stand-in for the UI library's COUIPercentWidthFrameLayout.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthFrameLayout extends android.widget.FrameLayout {
    public COUIPercentWidthFrameLayout(Context context) {
        super(context);
    }

    public COUIPercentWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
