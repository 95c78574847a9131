// Stand-in for the UI library's COUIPercentWidthRecyclerView: a list that keeps its rows to a column on wide screens.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.COUIRecyclerView;

public class COUIPercentWidthRecyclerView extends COUIRecyclerView {
    private boolean percentIndentEnabled = true;
    private final int basePaddingStart;
    private final int basePaddingEnd;

    public COUIPercentWidthRecyclerView(Context context) {
        this(context, null);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingStart = getPaddingStart();
        basePaddingEnd = getPaddingEnd();
    }

    public void setPercentIndentEnabled(boolean enabled) {
        percentIndentEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int indent = percentIndentEnabled ? PercentWidth.indent(this, MeasureSpec.getSize(widthSpec), false) : 0;
        setPaddingRelative(basePaddingStart + indent, getPaddingTop(), basePaddingEnd + indent, getPaddingBottom());
        super.onMeasure(widthSpec, heightSpec);
    }
}
