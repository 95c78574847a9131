/*
 * Adds a grid of preview images below the detail row of a direct-category card. updateItem does
 * the first setup: it binds the base state, creates the grid inside detailContainer once, passes
 * in the image set and maps the item's state onto the size, progress and action views. refreshItem
 * repeats the image and state steps for later updates, or collapses the card when no images are
 * left. Both paths hide the action button when count & 2 is zero. The grid is null until
 * updateItem runs, so the span and image setters do nothing before then.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.oplus.phonemanager.clear.R;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleanerPreviewCategory extends CleanerDirectCategory {
    /**
     * Created by the first addPreviewView call and reused after that; the getters and setters
     * below check it for null because it is absent before updateItem.
     */
    private SpecialItemPreviewView previewView;

    public CleanerPreviewCategory(Context context) {
        super(context);
    }

    public CleanerPreviewCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Builds the grid only once, so the click listener keeps the previewItem from that first call;
     * later updateItem calls with another item still report the first item on a tap.
     */
    private void addPreviewView(final PreviewItem previewItem) {
        if (this.previewView == null) {
            SpecialItemPreviewView specialItemPreviewView = new SpecialItemPreviewView(getContext());
            this.previewView = specialItemPreviewView;
            specialItemPreviewView.setBackgroundResource(R.color.oppo_transparent_color);
            int dimensionPixelOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.common_M5);
            this.previewView.setPadding(0, 0, 0, dimensionPixelOffset);
            this.detailContainer.addView(this.previewView);
            // Taps anywhere in detailContainer, not only on the grid, reach the preview callback;
            // setOperateEnable disables this container, and a disabled view does not fire its
            // click listener.
            this.detailContainer.setOnClickListener(new View.OnClickListener() { // from class: com.oplus.phonemanager.clear.specialclear.widget.CleanerPreviewCategory.1
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ((CleanerCategory) CleanerPreviewCategory.this).operateListener.onPreviewClick(previewItem);
                }
            });
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasWindowFocus) {
        super.dispatchWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Falls back to 4 columns while the grid does not exist yet, the same starting value
     * CleanerScrollView keeps in its spanCount field.
     */
    public int getSpanCount() {
        SpecialItemPreviewView specialItemPreviewView = this.previewView;
        if (specialItemPreviewView != null) {
            return specialItemPreviewView.getSpanCount();
        }
        return 4;
    }

    /**
     * A null image set and an empty one are handled alike: both collapse the card instead of
     * showing an empty grid. Here the state is applied before the images, the reverse of
     * updateItem.
     */
    public void refreshItem(PreviewItem previewItem) {
        if (previewItem.getPreviewImages() != null && !previewItem.getPreviewImages().isEmpty()) {
            setOperateState(previewItem);
            setPreviewListImage(previewItem.getPreviewImages());
        } else {
            collapse();
        }
        // A clear 2 bit in count hides the button even if setOperateState just showed it: count 5
        // (binary 101) hides it, while count 6 (110) leaves it as set.
        if ((previewItem.count & 2) == 0) {
            this.actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setButtonClick(final CleanerCategory.CategoryState categoryState) {
        this.actionButton.setOnClickListener(new View.OnClickListener() { // from class: com.oplus.phonemanager.clear.specialclear.widget.CleanerPreviewCategory.2
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CleanerPreviewCategory cleanerPreviewCategory = CleanerPreviewCategory.this;
                cleanerPreviewCategory.operateListener.onCategoryClick(categoryState, cleanerPreviewCategory);
            }
        });
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory, com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory
    public void setOperateEnable(boolean enabled) {
        View view = this.detailContainer;
        if (view != null) {
            view.setEnabled(enabled);
        }
        super.setOperateEnable(enabled);
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory, com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory
    public void setOperateState(CleanerCategory.CategoryState categoryState) {
        // Only PreviewItem states are handled; any other CategoryState does nothing and does not
        // reach the base implementation. States 1 and 2 share one branch, 3 and 4 each have their
        // own, and other values change nothing. The literals 8 and 4 are View.GONE and
        // View.INVISIBLE, so states 3 and 4 keep the space of the size text but hide it.
        if (categoryState instanceof PreviewItem) {
            PreviewItem previewItem = (PreviewItem) categoryState;
            int i = previewItem.state;
            if (i != 1 && i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.detailView.setProgressBarVisibility(8);
                        this.detailView.setSizeVisibility(4);
                        this.actionButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.detailView.setSizeVisibility(4);
                    this.actionButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.detailView.setProgressBarVisibility(8);
                // Only states 1 and 2 write the size text; setSize also makes the size view
                // visible again after state 3 or 4 hid it.
                this.detailView.setSize(SizeFormatter.formatSize(getContext(), previewItem.size));
                this.actionButton.setVisibility(View.VISIBLE);
                this.detailView.setNoticeState(previewItem.noticeState);
                // A null or empty label keeps the text that setNoticeState just set.
                if (!TextUtils.isEmpty(previewItem.label)) {
                    this.detailView.setNoticeText(previewItem.label);
                }
                this.actionButton.setEnabled(true);
            }
        }
    }

    public void setPreviewListImage(HashSet<String> hashSet) {
        SpecialItemPreviewView specialItemPreviewView = this.previewView;
        if (specialItemPreviewView != null) {
            specialItemPreviewView.setPreviewListImage(hashSet);
        }
    }

    /**
     * The grid is created before the images are passed in, because setPreviewListImage does
     * nothing while previewView is null.
     */
    public void updateItem(PreviewItem previewItem) {
        super.bindState(previewItem);
        addPreviewView(previewItem);
        setPreviewListImage(previewItem.getPreviewImages());
        setOperateState(previewItem);
        if ((previewItem.count & 2) == 0) {
            this.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets this card's layout params to full width and wrapped height on every call, even when
     * there is no grid, then requests a layout so a new column count takes effect.
     */
    public void updatePreviewSpans(int spanCount, PreviewLayoutHelper previewLayoutHelper) {
        SpecialItemPreviewView specialItemPreviewView = this.previewView;
        if (specialItemPreviewView != null) {
            specialItemPreviewView.configure(spanCount, previewLayoutHelper);
        }
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    /**
     * State for one preview card; CleanerScrollView uses its type as the key to find the card.
     */
    public static class PreviewItem extends CleanerDirectCategory.DirectCategoryState {
        public int extraCount;
        /**
         * Copy-on-write list, so iterating the list returned by onRefresh is not disturbed by ids
         * added at the same time.
         */
        public List<Integer> itemIds = new CopyOnWriteArrayList();
        public HashSet<String> previewImages = new HashSet<>();
        public int flags = 0;

        public PreviewItem(int i) {
            super(i);
        }

        public HashSet<String> getPreviewImages() {
            return this.previewImages;
        }

        /**
         * Seeds the list with the item's own type when it is empty, so it never returns an empty
         * list: a fresh item of type 7 returns [7], and later calls return that same list object.
         */
        public List<Integer> onRefresh() {
            if (this.itemIds.isEmpty()) {
                this.itemIds.add(Integer.valueOf(this.type));
            }
            return this.itemIds;
        }

        /**
         * Stores the given set as is; a null set later makes refreshItem collapse the card.
         */
        public void setPreviewImages(HashSet<String> hashSet) {
            this.previewImages = hashSet;
        }
    }
}
