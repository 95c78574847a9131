/*
 * Places a dialog window next to an anchor view or at a fixed point. positionDialog makes the
 * window wrap its content, turns off the dim behind it, pins it to the top-left and sets a list
 * animation, then waits for the decor view's next global layout. At that point PositionCallback
 * registers the anchor with AnchorPositionHelper and wraps the panel through applyMaxWidth. After
 * the panel's next layout, LayoutChangeListener calls positionAnchored, which turns the computed
 * position into the panel's top and start margins.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.support.dialog.R;

public class DialogPositioner {

    /**
     * Runs once, after the decor view's first global layout following registration.
     */
    interface Callback {
        void onReady();
    }

    public static void positionDialog(Window window, View view, Point point, Point point2) {
        // -2 is WRAP_CONTENT and flag 2 is FLAG_DIM_BEHIND, so nothing behind is dimmed; gravity
        // 51 is TOP|LEFT, so the later x and y count from the top-left corner.
        setWindowWidth(window, -2);
        window.clearFlags(2);
        window.setGravity(51);
        window.setWindowAnimations(R.style.Animation_COUI_DialogListWindow);
        // Positioning is deferred to layout because it needs the panel's measured size.
        addLayoutCallback(window, new PositionCallback(window, point, view, point2));
    }

    /**
     * Unit 1 is dip: 8 dp on a screen with density 2.0 gives 16 px.
     */
    private static int dpToPx(Context context, float f) {
        return Math.round(TypedValue.applyDimension(1, f, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns the fallback i2 when the id is 0 or there are no resources; otherwise the dimension
     * rounded down to whole pixels.
     */
    private static int getDimenOrDefault(Window window, int i, int i2) {
        Resources resources = window.getDecorView().getResources();
        return (resources == null || i == 0) ? i2 : resources.getDimensionPixelOffset(i);
    }

    /**
     * Returns null for id 0 or a missing context.
     */
    private static Drawable getDrawableById(Window window, int i) {
        Context context = window.getDecorView().getContext();
        if (context == null || i == 0) {
            return null;
        }
        return context.getDrawable(i);
    }

    private static void setWindowPosition(Window window, int i, int i2) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = i;
        attributes.y = i2;
        window.setAttributes(attributes);
    }

    /**
     * The listener removes itself before calling back, so the callback runs only once; a null
     * callback registers nothing.
     */
    private static void addLayoutCallback(final Window window, final Callback callback) {
        if (callback == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onReady();
            }
        };
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private static void setWindowWidth(Window window, int i) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = i;
        window.setAttributes(attributes);
    }

    /**
     * With z false, the panel only gets the dialog max width. With z true, the panel moves into a
     * new LinearLayout sized to the screen width in pixels by the display height, with clipping
     * turned off on both, and gets a shadow. In both cases the background is reset and layout is
     * requested; nothing happens unless parentPanel is a COUIAlertDialogMaxLinearLayout.
     */
    static void applyMaxWidth(Window window, boolean z) {
        View viewFindViewById = window.findViewById(R.id.parentPanel);
        if (viewFindViewById instanceof COUIAlertDialogMaxLinearLayout) {
            if (!z) {
                ((COUIAlertDialogMaxLinearLayout) viewFindViewById).setMaxWidth(getDimenOrDefault(window, R.dimen.coui_dialog_max_width, 0));
            } else {
                int dimenOrDefault = getDimenOrDefault(window, com.support.appcompat.R.dimen.support_shadow_size_level_four, 0);
                LinearLayout linearLayout = new LinearLayout(window.getContext());
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dipToPixels(window.getContext(), window.getContext().getResources().getConfiguration().screenWidthDp), AnchorPositionHelper.getDisplayRect().height()));
                // In a floating window with a positive x offset, the window moves to that offset
                // using gravity 8388659, which is TOP|START.
                if (AnchorPositionHelper.isFloatingWindow(window.getContext()) && AnchorPositionHelper.getWindowOffset()[0] > 0) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // copyFrom keeps the window's other attributes while only gravity and position
                    // change.
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.gravity = 8388659;
                    layoutParams.x = AnchorPositionHelper.getWindowOffset()[0];
                    layoutParams.y = AnchorPositionHelper.getWindowOffset()[1];
                    window.setAttributes(layoutParams);
                }
                DensityUtils.configureView(linearLayout, false);
                linearLayout.setClipToOutline(false);
                linearLayout.setClipChildren(false);
                viewFindViewById.setClipToOutline(false);
                ((COUIAlertDialogMaxLinearLayout) viewFindViewById).setClipChildren(false);
                // Wrap the panel so its shadow is not clipped
                ViewGroup viewGroup = (ViewGroup) viewFindViewById.getParent();
                // The panel must leave its parent before the wrapper can adopt it; the wrapper is
                // appended as the parent's last child.
                viewGroup.removeView(viewFindViewById);
                viewGroup.addView(linearLayout);
                linearLayout.addView(viewFindViewById);
                ViewElevationHelper.applyShadow(viewFindViewById, 3, dimenOrDefault, ContextCompat.getColor(window.getContext(), R.color.coui_dialog_follow_hand_spot_shadow_color));
            }
            viewFindViewById.setBackground(getDrawableById(window, R.drawable.coui_alert_dialog_builder_background));
            viewFindViewById.requestLayout();
        }
    }

    /**
     * With a point and no anchor view, the window simply moves to that point. Otherwise the
     * position AnchorPositionHelper computes for the panel size plus the top padding becomes the
     * panel's margins. It is made relative to the display top and shifted by point2 when given.
     */
    static void positionAnchored(Window window, View view, Point point, Point point2) {
        if (view == null && point != null) {
            setWindowPosition(window, point.x, point.y);
            return;
        }
        int dimenOrDefault = getDimenOrDefault(window, R.dimen.coui_alert_dialog_layout_anchor_view_padding_top, 0);
        View viewFindViewById = window.findViewById(R.id.parentPanel);
        Point position = point == null ? AnchorPositionHelper.calculatePosition(view.getContext(), viewFindViewById.getMeasuredWidth(), viewFindViewById.getMeasuredHeight() + dimenOrDefault, false) : AnchorPositionHelper.calculatePosition(view.getContext(), viewFindViewById.getMeasuredWidth(), viewFindViewById.getMeasuredHeight() + dimenOrDefault, false);
        // Without a fixed point, a position above the top threshold moves down by 8 dp.
        if (point == null && position.y < AnchorPositionHelper.getTopThreshold()) {
            position.y += dpToPx(view.getContext(), 8.0f);
        }
        // Example: y 500 with display top 80 gives 420; with point2 (10, 20), y becomes 440 and x
        // grows by 10.
        int i = position.y - AnchorPositionHelper.getDisplayRect().top;
        if (point2 != null) {
            position.x += point2.x;
            position.y = i + point2.y;
        } else {
            position.y = i;
        }
        if (viewFindViewById instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewFindViewById.getLayoutParams();
            layoutParams.topMargin = position.y + dimenOrDefault;
            Rect rect = new Rect();
            // rect stays empty unless the window x offset is 0, so the visible-frame correction
            // applies only in that case.
            if (AnchorPositionHelper.getWindowOffset()[0] == 0) {
                view.getWindowVisibleDisplayFrame(rect);
            }
            // Direction 1 is RTL, so the start margin is measured from the right edge: display
            // width 1080, x 100 and panel width 400 give 580, then rect.left is added.
            if (ViewCompat.getLayoutDirection(view) == 1) {
                layoutParams.setMarginStart((AnchorPositionHelper.getDisplayRect().width() - position.x) - viewFindViewById.getMeasuredWidth());
                layoutParams.setMarginStart(layoutParams.getMarginStart() + rect.left);
            } else {
                layoutParams.setMarginStart(position.x);
                layoutParams.setMarginStart(layoutParams.getMarginStart() - rect.left);
            }
            viewFindViewById.setLayoutParams(layoutParams);
        }
    }
}
