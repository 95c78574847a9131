// Stand-in for the UI library's tab-layout mediator: keeps a COUITabLayout's tabs in step with a COUIViewPager2's pages.
package com.garberex.appcompat.tablayout;

import androidx.annotation.NonNull;

import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class b {
    /** Gives each new tab its text for the page at position. */
    public interface a {
        void a(@NonNull Tab tab, int position);
    }

    /** A tab of the layout. */
    public static class Tab {
        private final TabLayout.Tab tab;

        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public Tab n(CharSequence text) {
            tab.setText(text);
            return this;
        }
    }

    private final TabLayoutMediator mediator;

    public b(COUITabLayout tabLayout, COUIViewPager2 viewPager, a strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager.getViewPager(),
                (tab, position) -> strategy.a(new Tab(tab), position));
    }

    /** Makes the tabs from the pager's pages and follows it from then on. */
    public void a() {
        mediator.attach();
    }
}
