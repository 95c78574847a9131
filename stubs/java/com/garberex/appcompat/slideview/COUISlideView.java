// Stand-in for the UI library's COUISlideView.
package com.garberex.appcompat.slideview;

import android.content.Context;
import android.util.AttributeSet;

public class COUISlideView extends android.widget.FrameLayout {
    public COUISlideView(Context context) {
        super(context);
    }

    public COUISlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
