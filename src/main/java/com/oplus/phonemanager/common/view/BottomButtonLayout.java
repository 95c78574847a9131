/*
 * A LinearLayout with no behaviour of its own: the one-argument constructor passes null
 * attributes, and both shorter constructors reach the three-argument one with defStyleAttr 0.
 */
package com.oplus.phonemanager.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomButtonLayout extends LinearLayout {
    public BottomButtonLayout(Context context) {
        this(context, null);
    }

    public BottomButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
