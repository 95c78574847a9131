/*
 * Binds one allow-list row. It shows or hides the selection checkbox from the view model's delete
 * state, and it sets the region- and locale-dependent visibility, line limits and color of the
 * row's text views. Setters and the LiveData callback OR bits into mDirtyFlags under a lock.
 * executeBindings then takes and clears those flags, derives further bits from locale and region,
 * and updates only the views whose bits are set. Slot 0 tracks the delete-state LiveData, so a
 * change to it sets bit 0x1 and reruns the checkbox update.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.lifecycle.MutableLiveData;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp;
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel;

import java.util.Locale;

public class AllowListItemBinding extends ItemBindingBase {
    /**
     * Maps the icon's view id to index 6 of the array that mapBindings builds, so that view is
     * found by its id.
     */
    private static final SparseIntArray sViewIndexMap = new SparseIntArray();
    /**
     * Starts with every bit set, but invalidateAll in the constructor replaces it with 0x10 before
     * any binding pass.
     */
    private long mDirtyFlags = -1L;
    private final COUICardListSelectedItemLayout mItemLayout;

    static {
        sViewIndexMap.put(R.id.app_icon, 6);
    }

    public AllowListItemBinding(BindingComponent bindingComponent, View view) {
        // Collects the row's 7 views; the private constructor relies on this order, with index 0
        // as the root item layout and index 6 as the icon.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, sViewIndexMap));
    }

    /**
     * Only a whole-object change (_all) of the delete-state LiveData marks bit 0x1; any other
     * field id is reported as unhandled.
     */
    private boolean onChangeObservable(MutableLiveData<Integer> observableValue, int fieldId) {
        if (fieldId != BindingKeys._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so bits set by another thread
            // during a pass are kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AllowListViewModel viewModel = this.mViewModel;
        // Bit 0x10 marks a full rebind, 0x8 a new view model and 0x1 a change of the delete state.
        long fullRebind = dirtyFlags & 0x10L;
        boolean isChineseLanguage;
        if (fullRebind != 0L) {
            String language = Locale.getDefault().getLanguage();
            if (fullRebind != 0L) {
                // The China region adds 0x4400, which includes 0x400 to load the neutral secondary
                // color; elsewhere 0x2200 adds 0x200 to load the error color.
                dirtyFlags |= FeatureOption.isChinaRegion() ? 17408L : 8704L;
            }
            isChineseLanguage = "zh".equalsIgnoreCase(language);
            // Only a Chinese language sets 0x1000, the bit that enables the country check below.
            if ((dirtyFlags & 0x10L) != 0L) {
                if (isChineseLanguage) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
        } else {
            isChineseLanguage = false;
        }
        long deleteStateDirty = dirtyFlags & 0x19L;
        int maxLines = 1;
        int selectVisibility;
        if (deleteStateDirty != 0L) {
            MutableLiveData<Integer> deleteState;
            if (viewModel != null) {
                deleteState = viewModel.getDeleteState();
            } else {
                deleteState = null;
            }
            // Slot 0 is the only slot onFieldChange forwards to onChangeObservable.
            updateLiveDataRegistration(0, deleteState);
            // safeUnbox turns a missing model or value into 0, which leaves delete mode; only the
            // value 1 counts as delete mode.
            boolean isDeleteMode = ViewDataBinding.safeUnbox(deleteState != null ? (Integer) deleteState.getValue() : null) == 1;
            if (deleteStateDirty != 0L) {
                dirtyFlags |= isDeleteMode ? 65536L : 32768L;
            }
            // 0 and 8 are View.VISIBLE and View.GONE, so the checkbox shows only in delete mode.
            selectVisibility = isDeleteMode ? 0 : 8;
        } else {
            selectVisibility = 0;
        }
        boolean isChinaCountry;
        if ((0x1000L & dirtyFlags) != 0L) {
            isChinaCountry = "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
        } else {
            isChinaCountry = false;
        }
        int secondaryTitleColor;
        if ((dirtyFlags & 0x400L) != 0L) {
            secondaryTitleColor = getRoot().getContext().getColor(R.color.coui_color_secondary_neutral);
        } else {
            secondaryTitleColor = 0;
        }
        int errorColor;
        if ((dirtyFlags & 0x200L) != 0L) {
            errorColor = getRoot().getContext().getColor(R.color.coui_color_error);
        } else {
            errorColor = 0;
        }
        long layoutRebind = dirtyFlags & 0x10L;
        if (layoutRebind != 0L) {
            if (!FeatureOption.isChinaRegion()) {
                // Outside the China region the secondary title takes the error color instead of
                // the neutral one.
                secondaryTitleColor = errorColor;
            }
            if (!isChineseLanguage) {
                isChinaCountry = false;
            }
            if (layoutRebind != 0L) {
                dirtyFlags |= isChinaCountry ? 64L : 32L;
            }
            // Example: language "zh", country "CN" and a normal font give maxLines 1; any other
            // language or country, or a large font, gives 3.
            boolean singleLine = isChinaCountry && !ScreenUtils.isLargeFont(getRoot().getContext());
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= singleLine ? 256L : 128L;
            }
            if (!singleLine) {
                maxLines = 3;
            }
        } else {
            // These zeros are never applied, because the views below are updated only when 0x10 is
            // set.
            secondaryTitleColor = 0;
            maxLines = 0;
        }
        if ((0x10L & dirtyFlags) != 0L) {
            // The description and eCode views show only in the China region.
            this.description.setVisibility(FeatureOption.isChinaRegion() ? 0 : 8);
            this.eCode.setVisibility(FeatureOption.isChinaRegion() ? 0 : 8);
            this.title.setMaxLines(maxLines);
            this.titleSec.setTextColor(secondaryTitleColor);
            this.titleSec.setMaxLines(maxLines);
        }
        // The checkbox is refreshed on a full rebind, a new view model or a delete-state change.
        if ((dirtyFlags & 0x19L) != 0L) {
            this.select.setVisibility(selectVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because 0x10 alone makes executeBindings recompute every view.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        // Slot 0 only ever holds the delete-state LiveData, so this cast matches what
        // executeBindings registered.
        return onChangeObservable((MutableLiveData) object, fieldId);
    }

    /**
     * executeBindings reads neither mItemPosition nor mUserAllowApp, so these setters mark nothing dirty and
     * change no view.
     */
    public void setItemPosition(int itemPosition) {
        this.mItemPosition = itemPosition;
    }

    public void setUserAllowedApp(UserAllowedApp userAllowedApp) {
        this.mUserAllowApp = userAllowedApp;
    }

    public void setViewModel(AllowListViewModel allowListViewModel) {
        this.mViewModel = allowListViewModel;
        synchronized (this) {
            // The bit is set before requestRebind, so the next pass re-registers the new model's delete state.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BindingKeys.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A null itemPosition throws NullPointerException when unboxed; an unknown id returns
        // false and changes nothing.
        if (BindingKeys.itemPosition == variableId) {
            setItemPosition(((Integer) variable).intValue());
        } else if (BindingKeys.userAllowedApp == variableId) {
            setUserAllowedApp((UserAllowedApp) variable);
        } else {
            if (BindingKeys.viewModel != variableId) {
                return false;
            }
            setViewModel((AllowListViewModel) variable);
        }
        return true;
    }

    private AllowListItemBinding(BindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 agrees with the single slot, 0, that executeBindings registers and onFieldChange accepts.
        super(bindingComponent, view, 1, (TextView) bindings[3], (ImageView) bindings[6], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[2], (COUICheckBox) bindings[5]);
        this.description.setTag(null);
        this.eCode.setTag(null);
        this.title.setTag(null);
        this.titleSec.setTag(null);
        this.mItemLayout = (COUICardListSelectedItemLayout) bindings[0];
        this.mItemLayout.setTag(null);
        this.select.setTag(null);
        setRootTag(view);
        // Sets 0x10 and requests the first pass, which fills every view.
        invalidateAll();
    }
}
