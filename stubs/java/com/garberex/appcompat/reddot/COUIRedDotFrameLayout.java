// Stand-in for the UI library's COUIRedDotFrameLayout.
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.util.AttributeSet;

public class COUIRedDotFrameLayout extends android.widget.FrameLayout {
    public COUIRedDotFrameLayout(Context context) {
        super(context);
    }

    public COUIRedDotFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRedDotFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
