/*
 * Fades the toolbar and a divider line inside an AppBarLayout, and widens the divider as the
 * scrolling content moves up into the app bar. The two-argument constructor loads three
 * dimensions. onStartNestedScroll captures the app bar's views and derives the tops where each
 * effect starts and ends. Each scroll change then calls updateAnimation, which maps the first
 * visible child's window Y onto an alpha progress and a width progress between 0 and 1.
 */
package com.oplus.phonemanager.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.common.R;

public class ToolbarWithTitleAnimBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements AbsListView.OnScrollListener {
    private int alphaRange;
    private int alphaStartTop;
    private float alphaProgress;
    private int appBarHeight;
    /**
     * The divider width captured at first setup; the animated width is this value plus
     * widthProgress times dividerMarginSpace, which is twice common_margin.
     */
    public int baseDividerWidth;
    private int currentTop;
    private ViewGroup.LayoutParams dividerLayoutParams;
    private int dividerMarginSpace;
    private View dividerLine;
    private int scrollDelta;
    private int offsetDelta;
    private Resources resources;
    private View scrollTarget;
    private View toolbarView;
    private View visibleChild;
    private int[] windowLocation = new int[2];
    private int widthEndTop;
    private float widthProgress;
    private int widthRange;
    private int widthStartTop;

    public ToolbarWithTitleAnimBehavior() {
    }

    public ToolbarWithTitleAnimBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadDimensions(context);
    }

    /**
     * onStartNestedScroll reads resources, and only this method sets them, so the behavior needs
     * the two-argument constructor that CoordinatorLayout uses when creating it from layout
     * attributes.
     */
    private void loadDimensions(Context context) {
        this.resources = context.getResources();
        this.dividerMarginSpace = this.resources.getDimensionPixelOffset(R.dimen.common_margin) * 2;
        this.alphaRange = this.resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        this.widthRange = this.resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset);
    }

    private void updateAnimation() {
        visibleChild = null;
        if (this.scrollTarget instanceof ViewGroup) {
            ViewGroup scrollView = (ViewGroup) this.scrollTarget;
            if (scrollView.getChildCount() > 0) {
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    if (scrollView.getChildAt(i).getVisibility() == View.VISIBLE) {
                        visibleChild = scrollView.getChildAt(i);
                        break;
                    }
                }
            }
        }

        if (visibleChild == null) {
            visibleChild = this.scrollTarget;
        }

        visibleChild.getLocationInWindow(this.windowLocation);
        currentTop = this.windowLocation[1];
        offsetDelta = 0;
        // Alpha delta is the full alphaRange when the child's top is above alphaStartTop, 0 when
        // it is below appBarHeight, and linear in between; with appBarHeight 200 and alphaRange
        // 40, alphaStartTop is 160, so a top of 180 gives 20 and alphaProgress 0.5.
        if (currentTop < this.alphaStartTop) {
            offsetDelta = this.alphaRange;
        } else {
            if (currentTop > this.appBarHeight) {
                offsetDelta = 0;
            } else {
                offsetDelta = this.appBarHeight - currentTop;
            }
        }
        this.scrollDelta = this.offsetDelta;
        // The delta never exceeds alphaRange, so with a positive alphaRange, alphaProgress stays
        // within 0 to 1 and this check passes on every call.
        if (!(this.alphaProgress > 1.0F)) {
            this.alphaProgress = (float) Math.abs(this.scrollDelta) / (float) this.alphaRange;
            this.dividerLine.setAlpha(this.alphaProgress);
        }

        // The width uses the same mapping between widthStartTop and widthEndTop: for example,
        // widthRange 30 and widthEndTop 180 give widthStartTop 150, so a top of 165 gives 15 and
        // widthProgress 0.5.
        if (currentTop < this.widthStartTop) {
            offsetDelta = this.widthRange;
        } else if (currentTop > this.widthEndTop) {
            offsetDelta = 0;
        } else {
            offsetDelta = this.widthEndTop - currentTop;
        }

        this.scrollDelta = this.offsetDelta;
        this.widthProgress = (float) Math.abs(this.scrollDelta) / (float) this.widthRange;
        // The toolbar fades with the same alphaProgress as the divider; a layout without
        // R.id.toolbar skips this step, but divider_line must exist.
        if (this.toolbarView != null) {
            this.toolbarView.setAlpha(this.alphaProgress);
        }

        // With baseDividerWidth 300, dividerMarginSpace 32 and widthProgress 0.5, the width
        // becomes 316; the cast drops any fraction.
        this.dividerLayoutParams.width = (int) ((float) this.baseDividerWidth + (float) this.dividerMarginSpace * this.widthProgress);
        this.dividerLine.setLayoutParams(this.dividerLayoutParams);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        if ((nestedScrollAxes & 2) != 0) {
            if (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight()) {
                // Views and boundary tops are captured once, while appBarHeight is 0, but the
                // scroll target and its listener are reset on every qualifying start, and each new
                // listener replaces the earlier one.
                if (this.appBarHeight <= 0) {
                    this.appBarHeight = child.getMeasuredHeight();
                    this.dividerLine = child.findViewById(R.id.divider_line);
                    this.toolbarView = child.findViewById(R.id.toolbar);
                    this.baseDividerWidth = this.dividerLine.getWidth();
                    this.dividerLayoutParams = this.dividerLine.getLayoutParams();
                    // alphaStartTop sits alphaRange above the app bar's bottom; widthEndTop sits
                    // divider_width_start_count_offset above it, and widthStartTop a further
                    // widthRange higher.
                    this.alphaStartTop = this.appBarHeight - this.alphaRange;
                    this.widthEndTop = this.appBarHeight - this.resources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset);
                    this.widthStartTop = this.widthEndTop - this.widthRange;
                }

                this.scrollTarget = target;
                target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        ToolbarWithTitleAnimBehavior.this.updateAnimation();
                    }
                });
            }
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.updateAnimation();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
