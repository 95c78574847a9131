// Stand-in for the UI library's COUINavigationView: the bottom bar of actions on a page.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {
    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
