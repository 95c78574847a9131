// Stand-in for the UI library's bottom navigation bar: Material's, under the library's name.
package com.garberex.appcompat.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

public class BottomNavigationView extends com.google.android.material.bottomnavigation.BottomNavigationView {
    /** Told when an item of the bar is selected. */
    public interface OnNavigationItemSelectedListener
            extends com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener {
    }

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
