/*
 * Relays page events from a ViewPager2 to a banner. Pager positions are converted to real
 * positions through PageIndexUtils before they reach the banner's own page-change callback and its
 * indicator. onPageScrollStateChanged tracks whether a drag or settle is in progress, and
 * onPageSelected records and relays a selection only during one. When scrolling comes to rest on
 * the first or last pager position and banner.g() is true, the listener calls banner.l with the
 * matching inner position. The banner is held weakly, so every callback does nothing once the
 * banner has been collected.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.banner.COUIBanner;
import com.support.nearx.R;

import java.lang.ref.WeakReference;

public class COUIBannerPageListener extends ViewPager2.OnPageChangeCallback {
    /**
     * Pager position picked during the last drag or settle. It stays -1 until a selection is seen,
     * which blocks the call to l at rest.
     */
    private int lastSelectedPosition;
    private boolean isDragging;
    /**
     * Weak, so the registered listener does not keep the banner alive.
     */
    private WeakReference<COUIBanner> bannerRef;

    public COUIBannerPageListener(COUIBanner banner) {
        this.lastSelectedPosition = -1;
        this.bannerRef = new WeakReference<>(banner);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.bannerRef.get() == null) {
            return;
        }
        COUIBanner banner = bannerRef.get();
        // ViewPager2 states are 0 idle, 1 dragging and 2 settling. Both 1 and 2 count as dragging
        // here.
        if (state != 1 && state != 2) {
            if (state == 0) {
                this.isDragging = false;
                if (this.lastSelectedPosition != -1 && banner.g()) {
                    // With a real count of 3 and an item count of 5, resting on position 0 calls
                    // l(3, false) and resting on position 4 calls l(1, false). Other positions
                    // trigger no call.
                    if (this.lastSelectedPosition == 0) {
                        banner.l(banner.getRealCount(), false);
                    } else if (this.lastSelectedPosition == banner.getItemCount() - 1) {
                        banner.l(1, false);
                    }
                }
            }
        } else {
            this.isDragging = true;
        }

        // The user callback and the indicator both receive the state after any banner.l call
        // above.
        if (banner.getOnPageChangeCallback() != null) {
            banner.getOnPageChangeCallback().onPageScrollStateChanged(state);
        }

        if (banner.getIndicator() != null) {
            // While the pager is fake-dragging, the indicator is told the state is settling, not
            // dragging.
            if (((ViewPager2) banner.findViewById(R.id.viewpager)).isFakeDragging() && state == 1) {
                state = 2;
            }

            banner.getIndicator().u(state);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.bannerRef.get() == null) {
            return;
        }
        COUIBanner banner = this.bannerRef.get();
        int realPosition = PageIndexUtils.getRealPosition(banner.g(), position, banner.getRealCount());
        // Forwards only when realPosition equals getCurrentItem() - 1. For example, with a current
        // item of 2, only real position 1 is relayed.
        if (banner.getOnPageChangeCallback() != null && realPosition == banner.getCurrentItem() - 1) {
            banner.getOnPageChangeCallback().onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
        }

        if (banner.getIndicator() == null) {
            return;
        }
        // The indicator receives every scroll, unlike the user callback.
        banner.getIndicator().v(realPosition, positionOffset, positionOffsetPixels);
        // Pins the indicator when scrolling stops exactly on a page: at real position 0 while the
        // current item is 1, or at the last real position. With a real count of 4, that last case
        // is position 3 at offset 0.
        if (realPosition == 0 && banner.getCurrentItem() == 1 && positionOffset == 0.0F) {
            banner.getIndicator().setCurrentPosition(realPosition);
        } else if (realPosition == banner.getRealCount() - 1 && positionOffset == 0.0F) {
            banner.getIndicator().setCurrentPosition(realPosition);
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (this.bannerRef.get() == null) {
            return;
        }
        COUIBanner banner = this.bannerRef.get();
        // Selections made while idle are ignored and do not update lastSelectedPosition.
        if (this.isDragging) {
            this.lastSelectedPosition = position;
            int realPosition = PageIndexUtils.getRealPosition(banner.g(), position, banner.getRealCount());
            if (banner.getOnPageChangeCallback() != null) {
                banner.getOnPageChangeCallback().onPageSelected(realPosition);
            }

            if (banner.getIndicator() != null) {
                banner.getIndicator().w(realPosition);
            }
        }

    }
}
