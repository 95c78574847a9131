/*
 * Data binding for a card layout that has no variables. The constructor maps four views into slots
 * and marks the binding pending. executeBindings only clears the dirty flags, and nothing observed
 * makes the binding dirty again apart from invalidateAll. dirtyFlags is always read and written
 * under the object's lock.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.view.ScaleCardView;

public class ScaleCardBinding extends ToolEntryBinding {
    /**
     * Maps view ids to slot indexes in the array that mapBindings fills; slot 0, the root card
     * view, is not listed.
     */
    private static final SparseIntArray ID_TO_VIEW_MAP;
    private long dirtyFlags;

    private ScaleCardBinding(BindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are cast by index: 0 to the card view, 1 to the ImageView, 2 to a plain View and 3
        // to the TextView.
        super(bindingComponent, view, 0, (View) bindings[2], (ScaleCardView) bindings[0], (ImageView) bindings[1], (TextView) bindings[3]);
        // -1 sets every bit, so hasPendingBindings() reports pending bindings until executeBindings() clears them.
        this.dirtyFlags = -1;
        // Clears the card view's tag before setRootTag tags the root.
        this.cardView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public ScaleCardBinding(BindingComponent bindingComponent, View view) {
        // 4 is the size of the bindings array, one slot for each index from 0 to 3.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, ScaleCardBinding.ID_TO_VIEW_MAP));
    }

    // This layout has no variables to set
    @Override
    public boolean setVariable(int variableId, Object value) {
        return true;
    }

    // Clears the dirty flags; there is nothing else to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    // Reports whether bindings are still pending
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    // Marks the bindings dirty and schedules a rebind
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending, so 1 is enough here.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // No observable fields are bound, so a field change never requests a rebind.
        return false;
    }

    static {
        // Runs once when the class loads, before any instance passes this map to mapBindings.
        SparseIntArray sparseIntArray = new SparseIntArray();
        ID_TO_VIEW_MAP = sparseIntArray;
        sparseIntArray.put(R.id.right_horizon_guide_line, 1);
        ID_TO_VIEW_MAP.put(R.id.bottom_vertical_guide_line, 2);
        ID_TO_VIEW_MAP.put(R.id.top_vertical_guide_line, 3);
    }
}
