// Stand-in for the UI library's COUITextView.
package com.garberex.appcompat.textview;

import android.content.Context;
import android.util.AttributeSet;

public class COUITextView extends androidx.appcompat.widget.AppCompatTextView {
    public COUITextView(Context context) {
        super(context);
    }

    public COUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
