/*
 * Data binding for an OCR result layout with a root ConstraintLayout, a plain view and two
 * MarqueeText views, found through a static table of view ids. It binds no variables: setVariable
 * reports success for any id and field changes are ignored. The dirty flag starts at -1,
 * invalidateAll sets it to 1, and every read and write of it happens under the object's lock.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.R;
import com.oplus.phonemanager.common.widget.MarqueeText;

public class OcrBinding extends AbstractOcrBinding {
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        // Values are slots in the array mapBindings fills; slot 0 holds the root layout, so the
        // tagged views start at 1.
        VIEW_IDS.put(R.id.ocr_result_bg, 1);
        VIEW_IDS.put(R.id.ocr_text_copy, 2);
        VIEW_IDS.put(R.id.ocr_text_scan, 3);
    }

    public OcrBinding(BindingComponent bindingComponent, View root) {
        // 4 is the array size: the root plus the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_IDS));
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        return true;
    }

    /**
     * Clears every dirty bit. hasPendingBindings() then returns false until invalidateAll() runs again.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    private OcrBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow VIEW_IDS: 3 is ocr_text_scan, 2 is ocr_text_copy, 1 is ocr_result_bg, 0 is
        // the root layout.
        super(bindingComponent, root, 0, (View) bindings[3], (ConstraintLayout) bindings[0], (MarqueeText) bindings[2], (MarqueeText) bindings[1]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind so the first executeBindings pass runs.
        invalidateAll();
    }
}
