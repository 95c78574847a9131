package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.oplus.phonemanager.common.view.AutoPercentWidthRecyclerView;
import com.oplus.phonemanager.common.view.BottomButtonLayout;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp;
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel;

import java.util.Map;

/**
 * Binds the allow-list screen. Its only job is to show either the app list or the empty-state
 * view, depending on how many allowed apps the view model holds.
 */
public class AllowListBindingImpl extends AllowListBinding {
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    private final BottomMenuBinding bottomMenuBinding;
    private long dirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;

    static {
        // These are slots in the array that mapBindings returns, and the private constructor reads
        // the same slots. If a slot changes here, the matching cast there must change too.
        viewIndexMap.put(R.id.divider_line_bottom_btn, 4);
        viewIndexMap.put(R.id.allow_list_layout, 6);
        viewIndexMap.put(R.id.page_title, 7);
        viewIndexMap.put(R.id.bottom_menu_view, 8);
    }

    public AllowListBindingImpl(BindingComponent bindingComponent, View view) {
        // The size 9 must stay above the highest slot used, which is 8.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, null, viewIndexMap));
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (BindingKeys.viewModel == i) {
            setViewModel((AllowListViewModel) obj);
            return true;
        }
        return false;
    }

    public void setViewModel(AllowListViewModel allowListViewModel) {
        this.viewModel = allowListViewModel;
        // The flag is set under the same lock that executeBindings uses to read and clear it, so a
        // change made during a rebind is not lost.
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingKeys.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j;
        int i;
        boolean z;
        boolean z2;
        synchronized (this) {
            // The flags are copied and cleared together, so each change is applied once.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AllowListViewModel allowListViewModel = this.viewModel;
        int i2 = 0;
        // Bit 1 means the view model was set and bit 2 means invalidateAll ran. The mask 3 reacts
        // to either one. Bits 4 to 32 set below only record which branch was taken and are never
        // read.
        if ((j & 3) != 0) {
            Map<UserAllowedApp, MutableLiveData<Boolean>> allowedAppStates = allowListViewModel != null ? allowListViewModel.getAllowedAppStates() : null;
            int size = allowedAppStates != null ? allowedAppStates.size() : 0;
            boolean z3 = size == 0;
            if (size > 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            if ((j & 3) != 0) {
                if (z3) {
                    j |= 8;
                } else {
                    j |= 4;
                }
            }
            if ((j & 3) != 0) {
                if (z2) {
                    j |= 32;
                } else {
                    j |= 16;
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE. With no apps, the empty view gets 0 and the
            // list gets 8. With 3 apps it is the reverse. A null view model or a null map counts
            // as size 0.
            if (z3) {
                i = 0;
            } else {
                i = 8;
            }
            if (z2) {
                z = false;
            } else {
                z = true;
            }
            int i3 = z ? 8 : 0;
            i2 = i;
            i = i3;
        } else {
            i = 0;
        }
        // The list is shown when there are allowed apps, the empty view otherwise
        if ((j & 3) != 0) {
            this.recyclerView.setVisibility(i);
            this.emptyStateView.setVisibility(i2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 makes the next executeBindings apply visibility even when no view model has
            // been set.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    private AllowListBindingImpl(BindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (AutoPercentWidthRecyclerView) objArr[1], (LinearLayout) objArr[6], (BottomButtonLayout) objArr[2], (COUIButton) objArr[8], objArr[4] != null ? RootViewBinding.bind((View) objArr[4]) : null, (COUIEmptyStateView) objArr[3], (TextView) objArr[7]);
        this.recyclerView.setTag(null);
        this.bottomButtonLayout.setTag(null);
        this.emptyStateView.setTag(null);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) objArr[0];
        this.rootLayout = coordinatorLayout;
        coordinatorLayout.setTag(null);
        this.bottomMenuBinding = objArr[5] != null ? BottomMenuBinding.bind((View) objArr[5]) : null;
        setRootTag(view);
        // This forces the first binding pass, so visibility is set before any view model arrives.
        invalidateAll();
    }
}
