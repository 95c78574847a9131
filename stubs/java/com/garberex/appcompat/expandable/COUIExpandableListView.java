// Stand-in for the UI library's COUIExpandableListView.
package com.garberex.appcompat.expandable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only passes each constructor's arguments to ExpandableListView.
 */
public class COUIExpandableListView extends android.widget.ExpandableListView {
    public COUIExpandableListView(Context context) {
        super(context);
    }

    public COUIExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
