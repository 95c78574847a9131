/*
 * Data binding for a layout of 17 views that writes the view model's summary LiveData into
 * summaryText. Setting the view model or calling invalidateAll sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears the flags under the object lock,
 * re-registers the summary LiveData as observed slot 0, copies its current value into the text
 * view and runs any binding inside the inflated view stub. When that LiveData changes,
 * onFieldChange sets bit 0x1 so the next pass rereads it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.databinding.ViewStubProxy;

import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel;

public class VirusScanFragmentBindingImpl extends VirusScanFragmentBinding {

    /**
     * Maps each view ID to its index in the array built by mapBindings; indexes 0 and 1 are not in
     * this table, and index 0 becomes rootLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.virus_top_tips_card_layout, 2);
        sViewsWithIds.put(R.id.virus_top_tips_card_view_stub, 3);
        sViewsWithIds.put(R.id.vd_scan_result_root, 4);
        sViewsWithIds.put(R.id.vd_scan_holder_image, 5);
        sViewsWithIds.put(R.id.scan_animation_view, 6);
        sViewsWithIds.put(R.id.scan_animation_wave_iv, 7);
        sViewsWithIds.put(R.id.scan_animation_circle_bg_backup_iv, 8);
        sViewsWithIds.put(R.id.scan_animation_circle_bg_iv, 9);
        sViewsWithIds.put(R.id.scan_animation_circle_iv, 10);
        sViewsWithIds.put(R.id.vd_scanning_progress, 11);
        sViewsWithIds.put(R.id.vd_scanning_percent, 12);
        sViewsWithIds.put(R.id.vd_scanned_state_icon, 13);
        sViewsWithIds.put(R.id.vd_scan_result_layout, 14);
        sViewsWithIds.put(R.id.vd_scan_result_title_text, 15);
        sViewsWithIds.put(R.id.vd_scan_result_subtitle_text, 16);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public VirusScanFragmentBindingImpl(BindingComponent component, View view) {
        // 17 is the array size, one slot per index 0 through 16 read in the private constructor
        // below.
        this(component, view, ViewDataBinding.mapBindings(component, view, 17, null, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any other variable ID so the caller can tell the variable was not
        // handled.
        if (BindingKeys.isScanning == variableId) {
            setIsScanning((Boolean) variable);
        }
        else if (BindingKeys.viewModel == variableId) {
            setViewModel((VirusScanViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsScanning(Boolean IsScanning) {
        // Only stores the value; it sets no dirty bit and requests no rebind.
        this.mIsScanning = IsScanning;
    }

    public void setViewModel(VirusScanViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x4 lies inside the 0xd mask tested in executeBindings: 0x4 & 0xd = 0x4,
            // non-zero, so the next pass rereads the summary text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingKeys.viewModel);
        // requestRebind schedules executeBindings rather than running it here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field: the title LiveData registered in executeBindings().
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(LiveData<String> ViewModelTitle, int fieldId) {
        // A change to the TITLE field, or one reported with the all-fields ID, marks the binding
        // dirty. Other field IDs return false and leave the flags untouched.
        if (fieldId == BindingKeys._all || fieldId == BindingKeys.title) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change arriving while binding
            // runs sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VirusScanViewModel viewModel = this.viewModel;
        String ViewModelTitleGet = null;
        LiveData ViewModelTitle = null;

        // 0xd is 0x1 | 0x4 | 0x8: title changed, view model set, or invalidateAll.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // With a null view model ViewModelTitle stays null, so the registration below
                    // is dropped and the text is set to null.
                    ViewModelTitle = viewModel.getSummaryText();
                }
            // Registers the LiveData in slot 0, replacing any earlier one, so its changes reach
            // onFieldChange case 0.
            updateLiveDataRegistration(0, ViewModelTitle);


            if (ViewModelTitle != null) {
                // Reads the value at bind time; later changes arrive through the observer and
                // trigger another pass.
                ViewModelTitleGet = (String) ViewModelTitle.getValue();
            }
        }
        // Same mask as above, so the text is written whenever the title was recomputed, even if
        // the value is unchanged.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.summaryText, ViewModelTitleGet);
        }
        // getBinding is non-null only after the view stub has been inflated with its own binding,
        // which then runs in this same pass.
        if ((innerBinding.getBinding()) != null) {
            ViewDataBinding.executeBindingsOn(innerBinding.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the 0x8 left by invalidateAll until executeBindings
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing earlier bits; 0x8 alone still meets the 0xd mask,
            // so the next pass rebinds everything.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private VirusScanFragmentBindingImpl(BindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, slot 0, used for the title LiveData.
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
        this.rootLayout.setTag(null);
        this.summaryText.setTag(null);
        this.innerBinding.setContainingBinding(this);
        setRootTag(root);
        // Sets bit 0x8 and requests a rebind, so the first pass fills the view from whatever
        // variables are set by then.
        invalidateAll();
    }
    private Boolean mIsScanning;
    // dirty flag
    private  long mDirtyFlags = -1;

}
