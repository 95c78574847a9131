package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.reddot.COUIRedDotFrameLayout;
import com.oplus.phonemanager.appmanager.AppManagerViewModel;

/**
 * Binding for the app manager screen. Four layouts each get a PositionClickListener, and its
 * position chooses the view model action in onItemClick.
 */
public class AppManagerBinding2 extends AppManagerBinding implements PositionClickListener.ItemClickCallback {
    private static final SparseIntArray VIEW_ID_MAP;
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener4;
    private final View.OnClickListener clickListener2;
    /**
     * Dirty bits are 1 for view model, 2 for context and 4 for a full bind. The starting value of
     * -1 sets every bit until the first rebind.
     */
    private long dirtyFlags = -1;

    static {
        // Maps two view ids to slots 5 and 6 of the 7-entry view array handed to the constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_ID_MAP = sparseIntArray;
        sparseIntArray.put(2131297545, 5);
        sparseIntArray.put(2131297046, 6);
    }

    public AppManagerBinding2(BindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, VIEW_ID_MAP));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, Object obj) {
        if (2 == i) {
            setViewModel((AppManagerViewModel) obj);
        } else if (3 != i) {
            return false;
        } else {
            setContext((Context) obj);
        }
        return true;
    }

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
    public final void onItemClick(int i, View view) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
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
        // Flags are read and cleared under the lock, so a bit set by a concurrent setter stays for
        // the next pass.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Click listeners are attached only on a full bind because they never change. Setting the
        // view model or context alone does not reattach them.
        if ((flags & 4) != 0) {
            this.appListLayout.setOnClickListener(this.clickListener2);
            this.appDetailLayout.setOnClickListener(this.clickListener4);
            this.actionLayout.setOnClickListener(this.clickListener3);
            this.headerLayout.setOnClickListener(this.clickListener1);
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
        // Requests a full bind. The constructor calls this so the first pass attaches the
        // listeners.
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    private AppManagerBinding2(BindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (LinearLayout) objArr[2], (LinearLayout) objArr[4], (LinearLayout) objArr[3], (RelativeLayout) objArr[1], (LinearLayout) objArr[0], (ImageView) objArr[6], (COUIRedDotFrameLayout) objArr[5]);
        this.appListLayout.setTag(null);
        this.appDetailLayout.setTag(null);
        this.actionLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(view);
        // The listeners are assigned before invalidateAll() so the first bind never attaches null.
        this.clickListener3 = new PositionClickListener(this, 3);
        this.clickListener4 = new PositionClickListener(this, 4);
        this.clickListener1 = new PositionClickListener(this, 1);
        this.clickListener2 = new PositionClickListener(this, 2);
        invalidateAll();
    }
}
