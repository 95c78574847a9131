// Stand-in for the UI library's BottomNavigationView.
package com.garberex.appcompat.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

public class BottomNavigationView extends com.google.android.material.bottomnavigation.BottomNavigationView {
    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
