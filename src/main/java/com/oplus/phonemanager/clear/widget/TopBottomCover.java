/*
 * Inflates a layout holding top and bottom cover views and sets their backgrounds. It sizes the
 * top cover to the intrinsic height of its background drawable and records the intrinsic heights
 * of two split-menu drawables.
 */
package com.oplus.phonemanager.clear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oplus.phonemanager.clear.R;

public class TopBottomCover extends RelativeLayout {
    private View bottomCover;
    /**
     * Intrinsic pixel heights of the two split-menu drawables, read once during construction.
     */
    private int splitMenuHeight;
    private int splitMenuNoNavHeight;

    public TopBottomCover(Context context) {
        this(context, null);
    }

    public TopBottomCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.clear_top_bottom_cover, this);
        int topCoverResId = R.drawable.photo_clear_action_bar_bg;
        View topCover = findViewById(R.id.top_cover);
        topCover.setBackgroundResource(topCoverResId);
        ViewGroup.LayoutParams topParams = topCover.getLayoutParams();
        // Making the top cover as tall as its drawable's intrinsic height shows the background at
        // its natural height instead of stretching it to the layout's value.
        topParams.height = getResources().getDrawable(topCoverResId).getIntrinsicHeight();
        this.bottomCover = findViewById(R.id.bottom_cover);
        this.bottomCover.setBackgroundResource(R.drawable.clear_photo_split_menu_bg);
        this.splitMenuHeight = getResources().getDrawable(R.drawable.photo_clear_split_menu_bg).getIntrinsicHeight();
        this.splitMenuNoNavHeight = getResources().getDrawable(R.drawable.photo_clear_split_menu_bg_no_nav_bar).getIntrinsicHeight();
    }
}
