// Stand-in for the UI library's COUIHorizontalProgressBar.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUIHorizontalProgressBar extends android.widget.ProgressBar {
    public COUIHorizontalProgressBar(Context context) {
        super(context);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
