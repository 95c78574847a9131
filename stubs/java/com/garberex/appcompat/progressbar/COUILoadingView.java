// Stand-in for the UI library's COUILoadingView.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUILoadingView extends android.widget.ProgressBar {
    public COUILoadingView(Context context) {
        super(context);
    }

    public COUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
