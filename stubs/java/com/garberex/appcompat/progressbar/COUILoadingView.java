// Stand-in for the UI library's COUILoadingView: a spinning loading indicator.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class COUILoadingView extends ProgressBar {
    public COUILoadingView(Context context) {
        this(context, null);
    }

    public COUILoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        setContentDescription(context.getString(com.support.progressbar.R.string.coui_loading_view_access_string));
    }
}
