// Stand-in for the UI library's COUIPercentWidthConstraintLayout: a constraint layout that keeps its content to a column on wide screens.
package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class COUIPercentWidthConstraintLayout extends ConstraintLayout {
    private final int basePaddingStart;
    private final int basePaddingEnd;

    public COUIPercentWidthConstraintLayout(Context context) {
        this(context, null);
    }

    public COUIPercentWidthConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPercentWidthConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingStart = getPaddingStart();
        basePaddingEnd = getPaddingEnd();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int indent = PercentWidth.indent(this, MeasureSpec.getSize(widthMeasureSpec), false);
        setPaddingRelative(basePaddingStart + indent, getPaddingTop(), basePaddingEnd + indent, getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
