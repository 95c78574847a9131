/*
 * Binds an allow-list screen layout to an AllowListViewModel with the data binding library. The
 * constructor maps the inflated view tree into a slot array, hands the views to the base class and
 * marks everything dirty. Setting the view model sets a dirty bit and requests a rebind.
 * executeBindings reads and clears the flags under the object's lock, then shows either the
 * recycler list or the empty-state view depending on how many entries getAllowedAppStates holds.
 * onFieldChange ignores field changes, so visibility is recomputed only after a new view model or
 * a full invalidation.
 */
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

public class AllowListBindingImpl extends AllowListBinding {
    /**
     * Maps view IDs to slots in the array built by mapBindings, for views found by ID rather than
     * by binding tag. For example, the divider line lands in slot 4, which the private constructor
     * wraps with RootViewBinding.bind.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    private final BottomMenuBinding bottomMenuBinding;
    /**
     * Starts with every bit set, so all bindings are pending. Bit 1 marks a new view model and bit
     * 2 marks invalidateAll. executeBindings acts whenever either bit is present (mask 3).
     */
    private long dirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;

    static {
        viewIndexMap.put(R.id.divider_line_bottom_btn, 4);
        viewIndexMap.put(R.id.allow_list_layout, 6);
        viewIndexMap.put(R.id.page_title, 7);
        viewIndexMap.put(R.id.bottom_menu_view, 8);
    }

    public AllowListBindingImpl(BindingComponent bindingComponent, View view) {
        // Nine slots cover indexes 0 through 8; the highest index used by the private constructor
        // is 8.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, null, viewIndexMap));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel key is handled; any other id returns false so the caller knows the
        // variable was not applied.
        if (BindingKeys.viewModel == variableId) {
            setViewModel((AllowListViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(AllowListViewModel allowListViewModel) {
        this.viewModel = allowListViewModel;
        // The flag word is touched only under this object's lock, matching executeBindings,
        // hasPendingBindings and invalidateAll.
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingKeys.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        int visibility;
        boolean hideList;
        boolean hasApps;
        // Snapshot and clear happen together under the lock, so bits set while binding runs
        // survive for the next pass.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AllowListViewModel allowListViewModel = this.viewModel;
        int emptyViewVisibility = 0;
        if ((flags & 3) != 0) {
            // A null view model or a null map counts as size 0, which shows the empty-state view.
            Map<UserAllowedApp, MutableLiveData<Boolean>> allowedAppStates = allowListViewModel != null ? allowListViewModel.getAllowedAppStates() : null;
            int size = allowedAppStates != null ? allowedAppStates.size() : 0;
            boolean isEmpty = size == 0;
            if (size > 0) {
                hasApps = true;
            } else {
                hasApps = false;
            }
            if ((flags & 3) != 0) {
                if (isEmpty) {
                    flags |= 8;
                } else {
                    flags |= 4;
                }
            }
            if ((flags & 3) != 0) {
                if (hasApps) {
                    flags |= 32;
                } else {
                    flags |= 16;
                }
            }
            // Visibility uses 0 for VISIBLE and 8 for GONE. With 3 entries the empty view gets 8
            // and the list gets 0; with 0 entries it is the reverse.
            if (isEmpty) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            if (hasApps) {
                hideList = false;
            } else {
                hideList = true;
            }
            int listVisibility = hideList ? 8 : 0;
            // The local visibility first holds the empty-view value and is then reused for the
            // list value, which is what the setters below rely on.
            emptyViewVisibility = visibility;
            visibility = listVisibility;
        } else {
            visibility = 0;
        }
        // The list is shown when there are allowed apps, the empty view otherwise
        if ((flags & 3) != 0) {
            this.recyclerView.setVisibility(visibility);
            this.emptyStateView.setVisibility(emptyViewVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set, including the initial all-ones value, means a rebind is pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 2 alone, which is enough to pass the mask-3 check in
            // executeBindings.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private AllowListBindingImpl(BindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are fixed: 1 is the recycler, 6 the list layout, 2 the bottom button layout, 8 the
        // button, 4 the included divider binding (null when absent), 3 the empty view and 7 the
        // title.
        super(bindingComponent, view, 0, (AutoPercentWidthRecyclerView) bindings[1], (LinearLayout) bindings[6], (BottomButtonLayout) bindings[2], (COUIButton) bindings[8], bindings[4] != null ? RootViewBinding.bind((View) bindings[4]) : null, (COUIEmptyStateView) bindings[3], (TextView) bindings[7]);
        // Clears the binding tags that mapBindings used to locate these views.
        this.recyclerView.setTag(null);
        this.bottomButtonLayout.setTag(null);
        this.emptyStateView.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 5 is bound as an included layout and kept here instead of being passed to the base
        // class.
        this.bottomMenuBinding = bindings[5] != null ? BottomMenuBinding.bind((View) bindings[5]) : null;
        setRootTag(view);
        // Forces the first executeBindings so the initial visibility is applied.
        invalidateAll();
    }
}
