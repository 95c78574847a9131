/*
 * Adapter that can show its items as an endless loop. In loop mode (loopMode 0) it reports two
 * extra positions and maps each adapter position back to a real item index through PageIndexUtils
 * before the base class binds it. Loop mode also requires every created view to be MATCH_PARENT in
 * both dimensions; in the other mode the subclass's normal views are used. The default mode, 1,
 * leaves looping off, and subclasses supply the view holder and both view factories.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class LoopAdapter<T, VH extends BannerViewHolder<T>> extends BaseListAdapter<T, VH> {
    protected int loopMode = 1;

    public LoopAdapter(List<T> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        if (isLoopEnabled()) {
            // For example, 5 items report 7 positions, and toRealPosition folds positions outside
            // the real range back onto items.
            return getRealCount() + 2;
        }
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        if (isLoopEnabled()) {
            super.onBindViewHolder(vh, toRealPosition(position));
        } else {
            super.onBindViewHolder(vh, position);
        }
    }

    public int getLoopMode() {
        return this.loopMode;
    }

    /**
     * A null list counts as 0, so an empty adapter in loop mode still reports 2 positions.
     */
    public int getRealCount() {
        List<T> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public int toRealPosition(int position) {
        return PageIndexUtils.getRealPosition(isLoopEnabled(), position, getRealCount());
    }

    public boolean isLoopEnabled() {
        return getLoopMode() == 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup.LayoutParams layoutParams;
        View view;
        if (isLoopEnabled()) {
            view = createMatchParentView(viewGroup, viewType);
            layoutParams = view.getLayoutParams();
            // Looping pages must fill the parent, and views with null layout
            // params are rejected too.
            if (layoutParams == null || layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                throw new IllegalArgumentException("The width and height of the view must be 'MATCH_PARENT' when onCreateNormalView(parent, viewType) ");
            }
        } else {
            view = createNormalView(viewGroup, viewType);
        }
        return createViewHolder(view);
    }

    /**
     * Switching modes changes both getItemCount and the position mapping, and nothing here
     * notifies the adapter of the change.
     */
    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public abstract VH createViewHolder(View view);

    public abstract View createNormalView(ViewGroup viewGroup, int viewType);

    public abstract View createMatchParentView(ViewGroup viewGroup, int viewType);
}
