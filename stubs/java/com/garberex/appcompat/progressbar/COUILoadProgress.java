// Stand-in for the UI library's COUILoadProgress.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUILoadProgress extends androidx.appcompat.widget.AppCompatButton {
    public COUILoadProgress(Context context) {
        super(context);
    }

    public COUILoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUILoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
