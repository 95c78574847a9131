/*
 * Drives a non-scrolling grid of entry items. initView binds the RecyclerView, creates the
 * EntryAdapter and installs the grid layout and spacing. Scroll events and top-tips card events
 * are then passed on to every callback the adapter exposes. show fades the list in and hide
 * collapses it; both do nothing while isHidden is set or after release has cleared the context.
 * Each entry's styleType acts as an exposure counter: incrementAll raises it, and applyAllItems
 * reports it and resets it to 1. Most methods use adapter without a null check, so initView must
 * run first.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.phonemanager.R;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.toptipscard.CardViewAnimationUtilKt;
import com.oplus.phonemanager.common.toptipscard.TopTipsCardListener;
import com.oplus.phonemanager.newrequest.delegate.TopTipsCardDelegate;

public class EntryItemsViewDelegate implements OptimizeStateListener {
    private Context context;
    private RecyclerView recyclerView;
    private EntryAdapter adapter;
    /**
     * Forwards each scroll state change and scroll delta to every adapter callback's own listener.
     * It is only handed out by getScrollListener and is not attached to the RecyclerView here.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            for (EntryItemCallback callback : adapter.getCallbacks()) {
                callback.getScrollListener().onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y) {
            super.onScrolled(recyclerView, x, y);
            for (EntryItemCallback callback : adapter.getCallbacks()) {
                callback.getScrollListener().onScrolled(recyclerView, x, y);
            }
        }
    };
    /**
     * Read once when the object is built, so the spacing decoration keeps this direction even if
     * the layout direction changes later.
     */
    private boolean isRtl = AppManagerUtils.isRtl();
    /**
     * While true, show and hide return at once and leave visibility and alpha unchanged.
     */
    private boolean isHidden = false;
    /**
     * Registered in attachCardDelegate and unregistered in release. Every card event is relayed to
     * all adapter callbacks.
     */
    private TopTipsCardListener cardListener = new TopTipsCardListener() {
        // Remembers that a suppressed load was seen. Only onCardDismissed clears it.
        boolean suppressed = false;

        @Override
        public void onCardDismissed() {
            suppressed = false;
            for (EntryItemCallback callback : adapter.getCallbacks()) {
                callback.onCardDismissed();
            }
        }

        @Override
        public void onCardIgnored() {
            for (EntryItemCallback callback : adapter.getCallbacks()) {
                callback.onCardIgnored();
            }
        }

        @Override
        public void onCardRemoved() {
            for (EntryItemCallback callback : adapter.getCallbacks()) {
                callback.onCardRemoved();
            }
        }

        @Override
        public void onCardLoaded(boolean dismissed, boolean suppresed) {
            // A load that is not suppressed counts as a dismissal, unless an earlier suppressed
            // load is still remembered. For example, the sequence "suppressed load, then normal
            // load" notifies no callback until onCardDismissed resets the flag.
            if (!suppresed && !suppressed) {
                for (EntryItemCallback callback : adapter.getCallbacks()) {
                    callback.onCardDismissed();
                }
            }
            if (suppresed) {
                suppressed = true;
            }
        }
    };
    private TopTipsCardDelegate cardDelegate = null;

    /**
     * Returns false in every case, which selects two columns in updateColumns and the two-column
     * branch of the spacing decoration.
     */
    private boolean isTabletLayout() {
        return false;
    }

    private void setColumnCount(int columnCount) {
        // Each call builds a fresh layout manager with vertical scrolling disabled, so the
        // RecyclerView itself never scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 101 takes one cell and any other type takes the whole row. With 2
                // columns, two type-101 items sit side by side, and any other item stands alone on
                // its row.
                return adapter.getItemViewType(position) == 101 ? 1 : columnCount;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is added only when none exists yet, so repeated updateColumns calls do
        // not stack extra offsets.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ItemSpacingDecoration());
        }
        // The adapter is set again after the layout manager is replaced.
        recyclerView.setAdapter(adapter);
        PhoneManagerLog.debug("EntryItemsViewDelegate", "setColumnNumWithIsFold column = " + columnCount);
    }

    /**
     * Each call adds one to the entry's exposure counter.
     */
    private static void incrementCount(CleanCardItem entry) {
        entry.styleType += 1;
    }

    /**
     * Reports the count gathered so far under the entry's key, then restarts it at 1. For example,
     * an entry at 1 after two incrementAll calls reports 3 and returns to 1.
     */
    private void reportAndReset(CleanCardItem entry) {
        StatisticsReporter.reportFunctionExposure(context, entry.getKey(), entry.styleType);
        entry.styleType = 1;
    }

    /**
     * Clearing context turns later show and hide calls into no-ops. The card listener is
     * unregistered to balance attachCardDelegate.
     */
    public void release() {
        context = null;
        adapter.release();
        CardViewAnimationUtilKt.removeCardViewListener(cardListener);
    }

    public void onStop() {
        adapter.onStop();
    }

    /**
     * Gives every item an 8 dp bottom gap. The side next to the screen edge gets 16 dp, and the
     * inner side gets 4 dp, so two neighbouring columns are 8 dp apart. The left and right values
     * swap when isRtl is set.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // dimen first sets the 8 dp bottom gap and is then reused as the 4 dp inner inset in
            // the three-column branch.
            int dimen = 8;
            outRect.bottom = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
            int position = parent.getChildAdapterPosition(view);
            if (isTabletLayout()) {
                dimen = 4;
                // Position modulo 3 gives the column. For example, position 4 gives 1, the middle
                // column.
                int x = position % 3;
                if (x == 0) {
                    if (isRtl) {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                    } else {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
                    }
                } else if (x == 1) {
                    // The middle column gets 8 dp on both sides in RTL and dimen (4 dp) on both
                    // sides otherwise.
                    if (isRtl) {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 8);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 8);
                    } else {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
                    }
                } else {
                    if (isRtl) {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
                    } else {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), dimen);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                    }
                }
            } else {
                // Even positions are the start column: 16 dp left and 4 dp right in LTR, mirrored
                // in RTL. A view with no adapter position (-1) gives -1 % 2 == -1 in Java, so it
                // takes the odd branch.
                if (position % 2 == 0) {
                    if (isRtl) {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 4);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                    } else {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 4);
                    }
                } else {
                    if (isRtl) {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 4);
                    } else {
                        outRect.left = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 4);
                        outRect.right = ScreenUtils.dip2px(BaseApplication.Companion.getAppContext(), 16);
                    }
                }
            }

        }
    }

    public void updateColumns() {
        if (isTabletLayout()) {
            setColumnCount(3);
        } else {
            setColumnCount(2);
        }
    }

    /**
     * Stores the delegate that isCardShowing consults and starts receiving card events through
     * cardListener.
     */
    public void attachCardDelegate(TopTipsCardDelegate delegate) {
        this.cardDelegate = delegate;
        CardViewAnimationUtilKt.addCardViewListener(cardListener);
    }

    /**
     * Fades alpha from its current value up to 1, taking 300 ms for in-app use and 550 ms
     * otherwise. The view becomes VISIBLE when the animation starts, so after hide the fade begins
     * from alpha 0.
     */
    public void show(boolean inAppAnim) {
        if (isHidden) return;
        if (context != null) {
            PhoneManagerLog.debug("EntryItemsViewDelegate","show");
            ObjectAnimator animatorShow = ObjectAnimator.ofFloat(recyclerView, "alpha", recyclerView.getAlpha(), 1);
            if(inAppAnim){
                animatorShow.setDuration(300);
            }else{
                animatorShow.setDuration(550);
            }
            // Eased curve that starts and ends slowly.
            animatorShow.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.33f, 1.00f));
            animatorShow.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    recyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorShow.start();
        }
    }

    public void applyAllItems() {
        // Reports every entry's counter and resets each counter to 1.
        adapter.entries.forEach(baseEntry -> reportAndReset(baseEntry));
    }

    /**
     * The Boolean is unboxed here, so passing null throws NullPointerException.
     */
    public void setHidden(Boolean hidden) {
        isHidden = hidden;
    }

    public void resumeItems() {
        // The null check lets this run before initView without failing.
        if (adapter != null) {
            adapter.resumeItems();
        }
    }

    public void updateItem(int position) {
        // The null check lets this run before initView without failing.
        if (adapter != null) {
            adapter.updateItem(position);
        }
    }

    /**
     * Fades in with the 550 ms duration, then notifies each callback.
     */
    public void onDismiss() {
        show(false);
        for (EntryItemCallback callback : adapter.getCallbacks()) {
            callback.onDismiss();
        }
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Walks adapter positions in order and marks each one whose view shows any area on screen. It
     * stops at the first position without a bound view holder. For example, if positions 0 to 3
     * are bound and 4 is not, only 0 to 3 are checked.
     */
    public void checkVisibleItems() {
        if (adapter != null && recyclerView != null) {
            Rect itemRectCurrent = new Rect();

            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    return;
                }
                boolean visible = holder.itemView.getGlobalVisibleRect(itemRectCurrent);
                if (visible) {
                    adapter.markItemVisible(i);
                }

            }
        }
    }

    /**
     * Collapses at once with no animation and sets alpha to 0, so the next show fades in from
     * transparent.
     */
    public void hide() {
        if (isHidden) return;
        if (context != null) {
            PhoneManagerLog.debug("EntryItemsViewDelegate","dismiss");
            recyclerView.setVisibility(View.GONE);
            recyclerView.setAlpha(0);
        }
    }

    public void incrementAll() {
        // Adds one to every entry's exposure counter.
        adapter.entries.forEach(baseEntry -> incrementCount(baseEntry));
    }

    /**
     * The context comes from allViewsLayout and the list from rootView. The adapter must exist
     * before updateColumns, because the span lookup and setAdapter both use it.
     */
    public void initView(View allViewsLayout, View rootView) {
        this.context = allViewsLayout.getContext();
        recyclerView = rootView.findViewById(R.id.entry_items);
        adapter = new EntryAdapter(context, recyclerView, this);
        updateColumns();
        checkVisibleItems();
    }

    /**
     * Uses the 300 ms fade, then notifies each callback.
     */
    public void onShown() {
        show(true);
        for (EntryItemCallback callback : adapter.getCallbacks()) {
            callback.onShown();
        }
    }

    public void onHide() {
        // Runs show(false), the 550 ms fade-in, and notifies no callbacks.
        show(false);
    }

    /**
     * Collapses the list at once, then notifies each callback.
     */
    public void onPause() {
        hide();
        for (EntryItemCallback callback : adapter.getCallbacks()) {
            callback.onPause();
        }
    }

    /**
     * False when no delegate has been attached.
     */
    public boolean isCardShowing() {
        return cardDelegate != null && cardDelegate.canShowCard();
    }

    /**
     * Only notifies callbacks. Unregistering the listener and clearing state happen in release.
     */
    public void onDestroy() {
        for (EntryItemCallback callback : adapter.getCallbacks()) {
            callback.onDestroy();
        }
    }
}
