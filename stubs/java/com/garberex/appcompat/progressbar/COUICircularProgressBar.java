// Stand-in for the UI library's COUICircularProgressBar.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUICircularProgressBar extends android.widget.ProgressBar {
    public COUICircularProgressBar(Context context) {
        super(context);
    }

    public COUICircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
