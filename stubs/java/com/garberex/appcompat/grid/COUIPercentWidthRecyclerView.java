// Stand-in for the UI library's COUIPercentWidthRecyclerView.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPercentWidthRecyclerView extends androidx.recyclerview.widget.COUIRecyclerView {
    public COUIPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
