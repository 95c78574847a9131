// Stand-in for the UI library's COUISnackBar.
package com.garberex.appcompat.snackbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUISnackBar extends android.widget.FrameLayout {
    public COUISnackBar(Context context) {
        super(context);
    }

    public COUISnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
