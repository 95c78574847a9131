// Stand-in for the UI library's COUIBanner: pages of cards with a dot indicator under them.
package com.garberex.appcompat.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.indicator.COUIPageIndicator;

public class COUIBanner extends FrameLayout {
    private final ViewPager2 pager;
    private final COUIPageIndicator indicator;

    public COUIBanner(Context context) {
        this(context, null);
    }

    public COUIBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        pager.setId(com.support.nearx.R.id.viewpager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new COUIPageIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.registerOnPageChangeCallback(new com.avast.android.sdk.antivirus.partner.obfuscated.COUIBannerPageListener(this));
    }

    public void setBannerAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        indicator.setDotsCount(getRealCount());
    }

    /** Whether the pages wrap around from the last to the first; this banner does not. */
    public boolean g() {
        return false;
    }

    /** The number of pages the pager holds. */
    public int getItemCount() {
        RecyclerView.Adapter<?> adapter = pager.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The number of cards, without wrap-around pages. */
    public int getRealCount() {
        return getItemCount();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** Shows the page at item, scrolling there when smoothScroll. */
    public void l(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public COUIPageIndicator getIndicator() {
        return indicator;
    }

    /** A callback of the caller's that follows the pages; this banner takes none. */
    public ViewPager2.OnPageChangeCallback getOnPageChangeCallback() {
        return null;
    }
}
