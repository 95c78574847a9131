// Stand-in for the UI library's COUIBanner.
package com.garberex.appcompat.banner;

import android.content.Context;
import android.util.AttributeSet;

public class COUIBanner extends android.widget.FrameLayout {
    public COUIBanner(Context context) {
        super(context);
    }

    public COUIBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
