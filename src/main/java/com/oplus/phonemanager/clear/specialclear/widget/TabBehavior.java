/*
 * Drives the tab layout inside an AppBarLayout from a scroll offset that runs from 0, where the
 * tabs use their start values, to the AppBar's measured height, where they use their end values.
 * onStartNestedScroll finds the tabs, records the AppBar's screen top and height, and tracks the
 * scrolling child. During a nested scroll, onNestedPreScroll shifts the offset by the scroll
 * delta; otherwise updateScrollOffset derives it from where the child's first visible item sits on
 * screen. Both paths end in applyOffset, whose fraction drives applyScrollFraction.
 * onStartNestedScroll must run first.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.uw5;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.clear.R;

/**
 * TabBehavior 用于响应AppBar滚动事件到TabLayout UI变化
 */
public class TabBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements AbsListView.OnScrollListener {
    /**
     * Screen Y of the AppBar, captured on the first nested scroll; every on-screen top below is
     * measured from it.
     */
    private int appBarScreenTop;

    /**
     * Each start/end pair below holds the value used at fraction 0 and at fraction 1.
     */
    private int startPaddingLeft;
    private int endPaddingLeft;

    private int startPaddingRight;
    private int endPaddingRight;

    private float selectedTextSize;
    private float unselectedTextSize;
    private int startTabHeight;
    private int endTabHeight;

    private int startAlpha;//背景
    private int endAlpha;

    // 背景颜色
    private int tabBackgroundColor;

    private int appBarHeight;
    /**
     * Positive when the child's first item sits lower than the current offset expects, negative
     * when it sits higher; both update paths move it toward zero.
     */
    private int leftoverScroll = 0;     // 剩余需要消耗的滚动距离
    /**
     * Every update keeps this between 0 and appBarHeight.
     */
    private int scrollOffset;           // AppBarLayout 当前偏移
    private int currentAlpha;
    /**
     * Set by onNestedPreScroll and cleared at each new nested scroll, it stops updateScrollOffset
     * from overwriting the offset with a position-based value.
     */
    private boolean isNestedScrolling = false;  // 是否正在滚动AppBar，滚动时不做更新
    private boolean tabScrollable = false;

    private View scrollTarget;          // 当前处理滚动事件的子View
    private View firstVisibleView;      // 当前First Visiable View
    private COUITabLayout tabLayout;
    private int startIndicatorHeight;
    private int endIndicatorHeight;

    /**
     * Skips initDimens, so every start and end value stays 0.
     */
    public TabBehavior() {}

    public TabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    /**
     * Returns true when there is no scroll target, or when the target's first visible item sits
     * above the AppBar's bottom edge. For an AppBar 200 px tall, an item top of 150 gives true and
     * a top of 200 gives false.
     */
    private boolean isHeaderCollapsed(AppBarLayout child) {
        if (null == scrollTarget) {
            return true;
        }

        int targetTop = getViewTopOnScreen(scrollTarget);
        boolean headerCollapsed = targetTop >= child.getMeasuredHeight();
        return !headerCollapsed;
    }

    /**
     * Interpolates each tab property linearly as start + (end - start) * fraction. With the
     * default heights of 43 and 33 dp, a fraction of 0.5 gives 38 dp.
     */
    private void applyScrollFraction(float scrollFraction) {
        // 处理indicator 宽度过渡效果
        if (shouldAnimateIndicator()) {
            tabLayout.setIndicatorWidthRatio(scrollFraction);
        }

        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        // The height is changed on the existing params object, and the requestLayout at the end
        // applies it.
        params.height = (int) (startTabHeight + (endTabHeight - startTabHeight) * scrollFraction);

        // 处理tab选中文本和未选中文本字体颜色和大小过渡效果
        float tempUnselectedTextSize = selectedTextSize + (unselectedTextSize - selectedTextSize)
                * scrollFraction;
        tabLayout.l0(tempUnselectedTextSize, false);
        // With the defaults of 255 and 128, a fraction of 0.5 gives 191.5, truncated to 191; this
        // becomes the alpha of the black color passed with the background color.
        currentAlpha = (int) (startAlpha + (endAlpha - startAlpha) * scrollFraction);
        tabLayout.k0(Color.argb(currentAlpha, 0, 0, 0), tabBackgroundColor);

        tabLayout.setIndicatorBackgroundPaddingRight((int) (startPaddingRight + (endPaddingRight
                - startPaddingRight) * scrollFraction));
        tabLayout.setIndicatorBackgroundPaddingLeft((int) (startPaddingLeft + (endPaddingLeft - startPaddingLeft)
                * scrollFraction));
        tabLayout.setIndicatorBackgroundHeight((int) (startIndicatorHeight + (endIndicatorHeight - startIndicatorHeight)
                * scrollFraction));
        tabLayout.requestLayout();
    }

    /**
     * 获取目标View相对于AppBar顶部的位置。若该View是一个ViewGroup，则取其第一个可见子元素去定位
     *
     * @param view 目标View
     * @return 相对AppBar顶部的纵向距离
     */
    private int getViewTopOnScreen(View view) {
        View targetView = null;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                // Picks the first child whose visibility is VISIBLE; a non-group, or a group with
                // no such child, falls back to the view itself.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        targetView = viewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }

        if (null == targetView) {
            targetView = view;
        }

        int[] homeViewLocation = new int[2];
        targetView.getLocationOnScreen(homeViewLocation);
        // The result is negative once the view has moved above the AppBar's top.
        return homeViewLocation[1] - appBarScreenTop;
    }

    /**
     * Every start and end value comes from a protected getter, so a subclass can change any one of
     * them by overriding that getter.
     */
    private void initDimens(Context context) {
        Resources resources = context.getResources();
        selectedTextSize = getSelectedTextSize(resources);
        unselectedTextSize = getUnselectedTextSize(resources);
        startTabHeight = getStartTabHeight(resources);
        endTabHeight = getEndTabHeight(resources);

        startPaddingLeft = getStartPaddingLeft(resources);
        endPaddingLeft = getEndPaddingLeft(resources);

        startPaddingRight = getStartPaddingRight(resources);
        endPaddingRight = getEndPaddingRight(resources);

        startIndicatorHeight = getStartIndicatorHeight(resources);
        endIndicatorHeight = getEndIndicatorHeight(resources);

        tabBackgroundColor = getTabBackgroundColor(context);

        startAlpha = getStartAlpha(resources);
        endAlpha = getEndAlpha(resources);
    }

    protected boolean shouldAnimateIndicator() {
        return true;
    }

    /**
     * The defaults are alpha 255 to 128, indicator height 3 to 1 dp, left and right indicator
     * padding 24 dp to 0, text 22 sp to 14 sp, and tab height 43 to 33 dp.
     */
    protected int getStartAlpha(Resources resources) {
        return 255;
    }

    protected int getEndAlpha(Resources resources) {
        return 128;
    }

    protected int getTabBackgroundColor(Context context) {
        // The result of uw5.a for this context is stored once, in initDimens.
        return uw5.a(context);
    }

    protected int getStartIndicatorHeight(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                resources.getDisplayMetrics());
    }

    protected int getEndIndicatorHeight(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f,
                resources.getDisplayMetrics());
    }

    protected int getStartPaddingLeft(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24,
                resources.getDisplayMetrics());
    }

    protected int getEndPaddingLeft(Resources resources) {
        return 0;
    }

    protected int getStartPaddingRight(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24,
                resources.getDisplayMetrics());
    }

    protected int getEndPaddingRight(Resources resources) {
        return 0;
    }

    protected float getSelectedTextSize(Resources resources) {
        float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 22f,
                resources.getDisplayMetrics());
        return FontSizeUtils.getSuitableFontSize(textSize, resources.getConfiguration().fontScale, 2);
    }

    protected float getUnselectedTextSize(Resources resources) {
        float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f,
                resources.getDisplayMetrics());
        return FontSizeUtils.getSuitableFontSize(textSize, resources.getConfiguration().fontScale, 2);
    }

    protected int getStartTabHeight(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 43f,
                resources.getDisplayMetrics());
    }

    protected int getEndTabHeight(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 33f,
                resources.getDisplayMetrics());
    }

    /**
     * 接收AppBar本身动画事件
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int axes, int type) {
        // Only the first nested scroll looks up the tab layout and the AppBar's screen top; both
        // are then kept for the life of this behavior.
        if (null == tabLayout) {
            tabLayout = child.findViewById(R.id.tab_layout);

            //  获取实际布局相对于屏幕顶部距离
            int[] locations = new int[2];
            child.getLocationOnScreen(locations);
            this.appBarScreenTop = locations[1];
        }

        // A disabled tab layout refuses the nested scroll, so the pre-scroll handling below does
        // not run for it.
        if (!tabLayout.isEnabled()) {
            tabScrollable = false;
            return false;
        }

        // The height is read the first time it is positive, because applyOffset divides by it.
        if (appBarHeight <= 0) {
            this.appBarHeight = child.getMeasuredHeight();
        }

        // When a different child starts scrolling, records how far its first visible item sits
        // from where the current offset expects. With appBarHeight 200 and scrollOffset 50 the
        // expected top is 150, so an item top of 300 gives a leftoverScroll of 150.
        if (null != scrollTarget && (target.hashCode() != scrollTarget.hashCode())) {
            int targetTop = Math.max(getViewTopOnScreen(target), 0);
            int offset = appBarHeight - scrollOffset;
            this.leftoverScroll = targetTop - offset;
        }

        // Cleared so that position-based updates run again until onNestedPreScroll takes over.
        isNestedScrolling = false;
        scrollTarget = target;
        // Replaces any scroll-change listener already on the target with one that recomputes the
        // offset; this listener API needs API level 23.
        scrollTarget.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateScrollOffset();
            }
        });

        // Accepts the scroll when isHeaderCollapsed holds or the offset is not 0.
        tabScrollable = isHeaderCollapsed(child) || scrollOffset != 0;
        if (tabScrollable) {
            return true;
        }
        return false;
    }

    /**
     * 处理滚动到顶部
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        // This branch runs unless dy is negative while isHeaderCollapsed is false and the offset
        // is above 0.
        if (isHeaderCollapsed(child) || scrollOffset == 0 || dy >= 0) {
            // For an upward scroll with the target's first item at or above the AppBar top, the
            // offset grows by dy up to appBarHeight without consuming dy, so the child scrolls
            // too. A leftoverScroll of -30 with dy 10 becomes -20, and any positive value becomes
            // 0.
            if (getViewTopOnScreen(target) <= 0 && dy > 0) {
                scrollOffset += dy;
                if (scrollOffset > appBarHeight) {
                    scrollOffset = appBarHeight;
                }

                leftoverScroll = Math.min(leftoverScroll + dy, 0);
                applyOffset(scrollOffset);
                isNestedScrolling = true;
            } else if (isHeaderCollapsed(child)) {
                // Hands control back to the position-based updates.
                isNestedScrolling = false;
            }
            return;
        }

        // For a downward scroll while the content still sits below the AppBar, the offset shrinks
        // toward 0 and all of dy is reported as consumed, so the child does not move. An offset of
        // 50 with dy -20 becomes 30.
        if ((scrollOffset += dy) < 0) {
            scrollOffset = 0;
        }

        // A positive leftoverScroll shrinks by dy but not below 0, and a negative one becomes 0.
        leftoverScroll = Math.max(leftoverScroll + dy, 0);
        applyOffset(scrollOffset);

        consumed[1] = dy;
        isNestedScrolling = true;
    }

    /**
     * Derives the offset from the first visible item's top relative to the AppBar, after
     * subtracting leftoverScroll; this is skipped while a nested pre-scroll is steering the
     * offset.
     */
    private void updateScrollOffset() {
        if (isNestedScrolling) {
            return;
        }

        firstVisibleView = null;
        if (scrollTarget instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) scrollTarget;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        firstVisibleView = viewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }

        if (null == firstVisibleView) {
            firstVisibleView = scrollTarget;
        }

        int[] homeViewLocation = new int[2];
        firstVisibleView.getLocationOnScreen(homeViewLocation);
        // Clamped at 0, so items above the AppBar's top count as sitting at it.
        int targetTop = Math.max(homeViewLocation[1] - appBarScreenTop, 0);

        int tempScrollOffset;
        // There are three cases: a diff below 0 gives the full offset, a diff above appBarHeight
        // gives 0, and otherwise the offset is appBarHeight - diff. With appBarHeight 200,
        // leftoverScroll 0 and a top of 150, the offset is 50, a fraction of 0.25.
        int diff = targetTop - leftoverScroll;
        if (diff < 0) {
            // 向零方向消耗剩余滚动距离
            if (leftoverScroll > 0) {
                // With leftoverScroll 100 and a top of 40, diff is -60 and leftoverScroll drops to
                // 40.
                leftoverScroll = Math.max(leftoverScroll + diff, 0);
            } else if (leftoverScroll < 0) {
                leftoverScroll = Math.min(leftoverScroll - diff, 0);
            }
            tempScrollOffset = appBarHeight;
        } else if (diff > appBarHeight) {
            if (leftoverScroll < 0) {
                // With appBarHeight 200, leftoverScroll -50 and a top of 230, diff is 280, so
                // leftoverScroll rises by 80 and is capped at 0.
                leftoverScroll = Math.min(leftoverScroll + diff - appBarHeight, 0);
            }

            tempScrollOffset = 0;

        } else {
            tempScrollOffset = appBarHeight - diff;
        }

        // An unchanged offset returns early, so no layout is requested.
        if (scrollOffset == tempScrollOffset) {
            return;
        }

        scrollOffset = tempScrollOffset;
        applyOffset(scrollOffset);
    }

    private void applyOffset(int scrollOffset) {
        // Relies on appBarHeight having been set positive in onStartNestedScroll; an offset of 100
        // out of 200 gives a fraction of 0.5.
        float fraction = (float) Math.abs(scrollOffset) / appBarHeight;
        applyScrollFraction(fraction);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Applies when this behavior is registered as an AbsListView's scroll listener; each
        // scroll callback recomputes the offset from positions.
        updateScrollOffset();
    }
}
