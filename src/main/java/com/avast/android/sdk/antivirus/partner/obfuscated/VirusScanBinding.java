/*
 * Data binding for the virus scan fragment layout: it collects the layout's views into a 17-slot
 * array, passes them to VirusScanFragmentBinding, and keeps summaryText showing the view model's
 * summary LiveData. setViewModel, a LiveData change or invalidateAll sets bits in dirtyFlags, and
 * a rebind follows. executeBindings then takes and clears those bits under the lock and
 * re-registers the LiveData. It copies the LiveData's current string into summaryText and binds
 * the inflated stub layout if there is one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.oplus.phonemanager.virusdetect.R;

public class VirusScanBinding extends VirusScanFragmentBinding {

    /**
     * Covers slots 2 to 16 only; the constructor reads slot 0 as the root layout and slot 1 as the
     * summary text.
     */
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.virus_top_tips_card_layout, 2);
        VIEW_ID_MAP.put(R.id.virus_top_tips_card_view_stub, 3);
        VIEW_ID_MAP.put(R.id.vd_scan_result_root, 4);
        VIEW_ID_MAP.put(R.id.vd_scan_holder_image, 5);
        VIEW_ID_MAP.put(R.id.scan_animation_view, 6);
        VIEW_ID_MAP.put(R.id.scan_animation_wave_iv, 7);
        VIEW_ID_MAP.put(R.id.scan_animation_circle_bg_backup_iv, 8);
        VIEW_ID_MAP.put(R.id.scan_animation_circle_bg_iv, 9);
        VIEW_ID_MAP.put(R.id.scan_animation_circle_iv, 10);
        VIEW_ID_MAP.put(R.id.vd_scanning_progress, 11);
        VIEW_ID_MAP.put(R.id.vd_scanning_percent, 12);
        VIEW_ID_MAP.put(R.id.vd_scanned_state_icon, 13);
        VIEW_ID_MAP.put(R.id.vd_scan_result_layout, 14);
        VIEW_ID_MAP.put(R.id.vd_scan_result_title_text, 15);
        VIEW_ID_MAP.put(R.id.vd_scan_result_subtitle_text, 16);
    }

    private final ConstraintLayout rootLayout;
    // 0x1: summary text LiveData, 0x4: view model, 0x8: full rebind
    private long dirtyFlags = -1L;

    public VirusScanBinding(final BindingComponent bindingComponent, final View root) {
        // 17 is the array size, one above the highest index 16 in VIEW_ID_MAP.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, VIEW_ID_MAP));
    }

    private VirusScanBinding(BindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 1 is the count of observed local fields, the single LiveData kept in slot 0 by
        // onFieldChange and executeBindings.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (com.oplus.phonemanager.common.view.ScanCircleView) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (com.oplus.phonemanager.common.view.ScanCircleWaveView) bindings[7]
                , (android.view.View) bindings[5]
                , (android.widget.LinearLayout) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (com.oplus.phonemanager.common.widget.MarqueeText) bindings[16]
                , (com.oplus.phonemanager.common.widget.MarqueeText) bindings[15]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
                , (com.oplus.phonemanager.common.widget.MarqueeText) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (android.widget.LinearLayout) bindings[2]
                , new ViewStubProxy((android.view.ViewStub) bindings[3])
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The stub proxy is linked to this binding so that content inflated later is bound as part
        // of it.
        this.rootLayout.setTag(null);
        this.summaryText.setTag(null);
        this.innerBinding.setContainingBinding(this);
        setRootTag(root);
        // Sets the full-rebind bit so the first executeBindings reads the view model.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingKeys.directAutoScan == variableId) {
            setDirectAutoScan((java.lang.Boolean) variable);
        }
        else if (BindingKeys.viewModel == variableId) {
            setViewModel((com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDirectAutoScan(Boolean directAutoScan) {
        this.directAutoScan = directAutoScan;
    }

    public void setViewModel(com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Setting this bit under the lock makes the next pass re-read the summary LiveData
            // from the new view model.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingKeys.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment replaces any pending bits with 0x8, which the 0xd mask in executeBindings
            // still covers.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData((LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLiveData(LiveData<java.lang.String> liveData, int fieldId) {
        // Only the _all id sets bit 0x1; any other id returns false and no rebind is queued.
        if (fieldId == BindingKeys._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a change arriving during binding sets
            // fresh bits for the next pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData viewModelLiveData = null;
        java.lang.String viewModelGetLiveDataEValue = null;
        com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel viewModel = this.viewModel;

        // 0xd is 0x1 | 0x4 | 0x8, so any of the three recorded changes re-reads the summary; after
        // setViewModel alone, 0x4 & 0xd = 0x4 and the block runs.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // read viewModel.getSummaryText()
                viewModelLiveData = viewModel.getSummaryText();
            }
            // Passing null here drops the observer on the previous LiveData, so a cleared view
            // model stops feeding updates.
            updateLiveDataRegistration(0, viewModelLiveData);


            // A LiveData without a value gives null, and summaryText is then set to null text.
            if (viewModelLiveData != null) {
                // read the current value of viewModel.getSummaryText()
                viewModelGetLiveDataEValue = (java.lang.String) viewModelLiveData.getValue();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.summaryText, viewModelGetLiveDataEValue);
        }
        // The stub's binding exists only after inflation; until then nothing is run for it.
        if (innerBinding.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(innerBinding.getBinding());
        }
    }
}
