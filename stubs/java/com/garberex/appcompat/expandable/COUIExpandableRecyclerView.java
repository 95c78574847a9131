// Stand-in for the UI library's COUIExpandableRecyclerView.
package com.garberex.appcompat.expandable;

import android.content.Context;
import android.util.AttributeSet;

public class COUIExpandableRecyclerView extends androidx.recyclerview.widget.COUIRecyclerView {
    public COUIExpandableRecyclerView(Context context) {
        super(context);
    }

    public COUIExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIExpandableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
