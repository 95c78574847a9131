/*
 * Tracks how far the scrolling content has moved up under an AppBarLayout in a CoordinatorLayout.
 * On the first vertical nested scroll where the content nearly fills the coordinator,
 * onStartNestedScroll records the app bar's measured height and screen top, then hooks the scroll
 * target so that each scroll change calls updateOffset. onScroll calls it too when the behavior is
 * used as a list scroll listener. updateOffset turns the first visible child's screen position
 * into currentOffset.
 */
package com.oplus.phonemanager.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class HeadScaleBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements AbsListView.OnScrollListener {
    private int appBarHeight = 0;
    private int currentOffset;
    private int screenTop;
    private int scrollOffset = 0;
    private AppBarLayout appBarLayout;
    private View scrollTarget;
    private View visibleChild;

    public HeadScaleBehavior() {
    }

    public HeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures from the first VISIBLE child of the target, or from the target itself when it is
     * not a ViewGroup or has no visible child, so hidden children are skipped.
     */
    private void updateOffset() {
        this.visibleChild = null;
        View target = this.scrollTarget;
        if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)target;
            if (group.getChildCount() > 0) {
                for(int i = 0; i < group.getChildCount(); ++i) {
                    if (group.getChildAt(i).getVisibility() == 0) {
                        this.visibleChild = group.getChildAt(i);
                        break;
                    }
                }
            }
        }

        if (this.visibleChild == null) {
            this.visibleChild = this.scrollTarget;
        }

        int[] location = new int[2];
        this.visibleChild.getLocationOnScreen(location);
        int top = location[1];
        int offset;
        // The offset grows as the child rises: with screenTop 100 and appBarHeight 200, a top of
        // 250 gives 50, a top of 100 gives 200, and any top above 100 is held at 200.
        if (top < this.screenTop) {
            offset = this.appBarHeight;
        } else {
            offset = this.screenTop + this.appBarHeight - top;
        }

        if (this.currentOffset == offset) {
            return;
        }

        this.currentOffset = offset;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Bit 2 is the vertical axis flag; the method always returns false, so the behavior only
        // observes and never claims the nested scroll.
        if ((nestedScrollAxes & 2) != 0) {
            if (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight()) {
                // Setup runs only while appBarHeight is still 0; setOnScrollChangeListener
                // replaces any listener already on the target.
                if (this.appBarHeight <= 0) {
                    this.appBarHeight = child.getMeasuredHeight();
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);
                    this.screenTop = location[1];
                    this.appBarLayout = child;
                    this.scrollTarget = target;
                    target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            HeadScaleBehavior.this.updateOffset();
                        }
                    });
                }
            }
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.updateOffset();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
