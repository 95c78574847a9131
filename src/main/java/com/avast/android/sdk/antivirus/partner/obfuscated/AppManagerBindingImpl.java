/*
 * Data binding for the app manager screen that routes taps on four layouts to the view model. The
 * constructor maps the view tree, wraps each layout's click in a PositionClickListener carrying a
 * position from 1 to 4, and calls invalidateAll. executeBindings then attaches those listeners. A
 * tap comes back through onItemClick, which uses the position to choose which view model method to
 * call, passing the current context. dirtyFlags, guarded by synchronizing on the binding, records
 * which inputs changed since the last bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.reddot.COUIRedDotFrameLayout;
import com.oplus.phonemanager.R;
import com.oplus.phonemanager.appmanager.AppManagerViewModel;

public class AppManagerBindingImpl extends AppManagerBinding implements PositionClickListener.ItemClickCallback {
    /**
     * Maps view ids to binding slots 5 and 6; the private constructor casts those slots to the red
     * dot frame and the update icon.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    private final View.OnClickListener marketClickListener;
    private final View.OnClickListener appCleanClickListener;
    private final View.OnClickListener appRecoverClickListener;
    private final View.OnClickListener appSettingsClickListener;
    /**
     * Bit 1 marks a new view model, bit 2 a new context and bit 4 a full invalidate; the starting
     * value of -1 has every bit set.
     */
    private long dirtyFlags = -1;

    static {
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.red_dot, 5);
        VIEW_ID_MAP.put(R.id.ic_app_update, 6);
    }

    public AppManagerBindingImpl(BindingComponent bindingComponent, View view) {
        // mapBindings fills an array of 7 slots, which the private constructor casts to the views
        // the superclass expects.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, VIEW_ID_MAP));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Only variable ids 2 and 3 are accepted; any other id returns false to report that the
        // variable was not set.
        if (2 == variableId) {
            setViewModel((AppManagerViewModel) variable);
        } else if (3 != variableId) {
            return false;
        } else {
            setContext((Context) variable);
        }
        return true;
    }

    /**
     * Sets only bit 1, which executeBindings ignores. A new view model takes effect because
     * onItemClick reads this field at tap time, not through a rebind.
     */
    public void setViewModel(AppManagerViewModel appManagerViewModel) {
        this.viewModel = appManagerViewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setContext(Context context) {
        this.context = context;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.PositionClickListener.ItemClickCallback
    public final void onItemClick(int position, View view) {
        if (position != 1) {
            if (position != 2) {
                if (position != 3) {
                    if (position == 4) {
                        AppManagerViewModel viewModel = this.viewModel;
                        Context context = this.context;
                        if (viewModel != null) {
                            viewModel.openAppRecover(context);
                        }
                    }
                } else {
                    AppManagerViewModel viewModel = this.viewModel;
                    Context context = this.context;
                    if (viewModel != null) {
                        viewModel.openAppClean(context);
                    }
                }
            } else {
                AppManagerViewModel viewModel = this.viewModel;
                Context context = this.context;
                if (viewModel != null) {
                    viewModel.openAppSettings(context);
                }
            }
        } else {
            AppManagerViewModel viewModel = this.viewModel;
            Context context = this.context;
            if (viewModel != null) {
                viewModel.openMarket(context);
            }
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        // Flags are read and cleared under the lock, so changes made while binding runs are kept
        // for the next pass.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Listeners are attached only when bit 4 is set; a rebind caused by setViewModel or
        // setContext alone skips this.
        if ((flags & 4) != 0) {
            this.appListLayout.setOnClickListener(this.appSettingsClickListener);
            this.appDetailLayout.setOnClickListener(this.appRecoverClickListener);
            this.actionLayout.setOnClickListener(this.appCleanClickListener);
            this.headerLayout.setOnClickListener(this.marketClickListener);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending view model or context bits are dropped,
            // which changes nothing because executeBindings acts only on bit 4.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    private AppManagerBindingImpl(BindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (LinearLayout) bindings[2], (LinearLayout) bindings[4], (LinearLayout) bindings[3], (RelativeLayout) bindings[1], (LinearLayout) bindings[0], (ImageView) bindings[6], (COUIRedDotFrameLayout) bindings[5]);
        // Clearing the tags removes the markers that mapBindings used, and setRootTag links the
        // root view back to this binding.
        this.appListLayout.setTag(null);
        this.appDetailLayout.setTag(null);
        this.actionLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(view);
        // The listeners are assigned before invalidateAll() so the first bind never attaches null.
        this.appCleanClickListener = new PositionClickListener(this, 3);
        this.appRecoverClickListener = new PositionClickListener(this, 4);
        this.marketClickListener = new PositionClickListener(this, 1);
        this.appSettingsClickListener = new PositionClickListener(this, 2);
        invalidateAll();
    }
}
