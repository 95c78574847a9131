// Stand-in for the UI library's COUIPercentWidthFrameLayout: a frame that keeps its content to a column on wide screens.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class COUIPercentWidthFrameLayout extends FrameLayout {
    private boolean parentChildHierarchy;
    private boolean percentIndentEnabled = true;
    private final int basePaddingStart;
    private final int basePaddingEnd;

    public COUIPercentWidthFrameLayout(Context context) {
        this(context, null);
    }

    public COUIPercentWidthFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPercentWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingStart = getPaddingStart();
        basePaddingEnd = getPaddingEnd();
    }

    /** Whether this frame is a pane of a parent-child (split) screen, which keeps no indent. */
    public void setIsParentChildHierarchy(boolean isParentChild) {
        parentChildHierarchy = isParentChild;
        requestLayout();
    }

    public void setPercentIndentEnabled(boolean enabled) {
        percentIndentEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int indent = percentIndentEnabled
                ? PercentWidth.indent(this, MeasureSpec.getSize(widthMeasureSpec), parentChildHierarchy) : 0;
        setPaddingRelative(basePaddingStart + indent, getPaddingTop(), basePaddingEnd + indent, getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
