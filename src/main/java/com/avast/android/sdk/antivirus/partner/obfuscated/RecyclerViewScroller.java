/*
 * Answers scroll questions for a RecyclerView based on its LinearLayoutManager orientation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScroller extends ScrollHelper<RecyclerView> {
    public RecyclerViewScroller(RecyclerView view) {
        super(view);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScrollHelper
    public int getScrollOrientation() {
        // The layout manager must be a LinearLayoutManager; with none set, 1, which is
        // LinearLayoutManager.VERTICAL, is returned.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.view.getLayoutManager();
        if (linearLayoutManager != null) {
            return linearLayoutManager.getOrientation();
        }
        return 1;
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScrollHelper
    public boolean canScrollInDirection(int orientation, int delta) {
        // The direction has the opposite sign of delta: a delta of 20 checks scrolling toward -1,
        // and a delta of 0 passes 0.
        int direction = (int) (-Math.signum(delta));
        return orientation == 1 ? this.view.canScrollVertically(direction) : this.view.canScrollHorizontally(direction);
    }
}
