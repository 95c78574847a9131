/*
 * Abstract preference screen base that inflates its own recycler view. After the view is created
 * it sets up an optional toolbar: a back arrow that finishes the activity, plus the subclass's
 * title. When an app bar is present, a spacer of status bar height goes at its top, and a one-shot
 * layout listener sizes the list's first item to the app bar height minus the toolbar divider.
 * Subclasses supply getTitle and can override isCardBackgroundDisabled to stop the window's card
 * background from being set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.support.preference.R;

public abstract class PercentRecyclerFragment extends BasePreferenceFragment {

    /**
     * Read in onViewCreated and subtracted from the app bar's measured height when sizing the
     * first list item.
     */
    private int dividerHeight;
    private RecyclerView recyclerView = null;
    private COUIToolbar toolbar = null;

    /**
     * Looks up the platform "android" package's status bar dimension by name; getIdentifier
     * returns 0 when no such resource exists, and that case yields height 0.
     */
    private int getStatusBarHeight(Context context) {

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Full-width image view whose height equals the status bar height, inserted at the top of the
     * app bar.
     */
    private View createStatusBarPlaceholder() {
        ImageView placeholder = new ImageView(getActivity());
        placeholder.setScaleType(ImageView.ScaleType.FIT_XY);
        placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(placeholder.getContext())));
        return placeholder;
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the caller attaches the returned view itself.
        final COUIRecyclerView recyclerView = (COUIRecyclerView) inflater.inflate(R.layout.coui_preference_percent_recyclerview, parent, false);
        recyclerView.setEnablePointerDownAction(false);
        RecyclerView.o layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        DarkModeUtils.setForceDark(recyclerView, false);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);
        // Without a toolbar in the layout the method stops here, so the app bar spacer, first-item
        // sizing and window background below are all skipped.
        if (toolbar == null) {
            return;
        }

        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow);
        toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may no longer have an activity when the click arrives, so finish is
                // called only when one exists.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        toolbar.setTitle(getTitle());

        dividerHeight = getResources()
                .getDimensionPixelSize(com.support.toolbar.R.dimen.toolbar_divider_height);
        AppBarLayout appBarLayout = view.findViewById(R.id.appbar_layout);
        if (appBarLayout != null) {
            // Index 0 puts the spacer above the app bar's existing children, and its layout params
            // carry the status bar height.
            View statusBarPlaceHolder = createStatusBarPlaceholder();
            appBarLayout.addView(statusBarPlaceHolder, 0, statusBarPlaceHolder.getLayoutParams());
            appBarLayout.setTouchscreenBlocksFocus(false);
        }

        // When no recycler view is found, nested scrolling and first-item sizing are skipped.
        recyclerView = findRecyclerView();
        if (recyclerView != null) {
            // Lets the list pass its scroll events to a nested-scrolling parent.
            ViewCompat.setNestedScrollingEnabled(recyclerView, true);

            // Stretch the first item to the app bar height once it is laid out
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every global layout until position 0 has a laid-out view; until then
                    // it returns without removing itself.
                    RecyclerView.o manager = recyclerView.getLayoutManager();
                    View heightForItem = manager == null ? null : manager.findViewByPosition(0);
                    if (heightForItem != null) {
                        // e.g. an app bar measured at 300 px with a 1 px divider gives the first
                        // item 299 px; a missing app bar or a result of 0 or less leaves the
                        // item's height unchanged.
                        int height = appBarLayout == null ? 0 : appBarLayout.getMeasuredHeight() - dividerHeight;
                        if (height > 0) {
                            // The cast holds because views handed out by a RecyclerView layout
                            // manager carry RecyclerView.LayoutParams.
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) heightForItem.getLayoutParams();
                            layoutParams.height = height;
                            heightForItem.setLayoutParams(layoutParams);
                        }

                        // Removed once the first item exists, even when no height was applied, so
                        // later layouts never resize it again.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // Needs an attached activity to reach its window, and subclasses can opt out through
        // isCardBackgroundDisabled.
        if (getActivity() != null && !isCardBackgroundDisabled()) {
            getActivity().getWindow().setBackgroundDrawableResource(R.drawable.coui_window_background_with_card_selector);
        }
    }

    /**
     * Default keeps the card window background; subclasses return true to skip it.
     */
    public boolean isCardBackgroundDisabled() {
        return false;
    }

    public abstract String getTitle();
}
