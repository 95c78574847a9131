// Stand-in for the UI library's COUIEmptyStateView.
package com.garberex.appcompat.emptyview;

import android.content.Context;
import android.util.AttributeSet;

public class COUIEmptyStateView extends android.widget.LinearLayout {
    public COUIEmptyStateView(Context context) {
        super(context);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
