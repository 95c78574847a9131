package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.l;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.view.ScaleCardView;

/**
 * Generated binding for a layout with no variables. Binding only clears the dirty flags.
 */
public class ScaleCardBinding extends ScaleCardLayoutBinding {
    private static final SparseIntArray ID_TO_VIEW_MAP;
    private long dirtyFlags;

    private ScaleCardBinding(BindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (View) bindings[2], (ScaleCardView) bindings[0], (ImageView) bindings[1], (TextView) bindings[3]);
        // -1 sets every bit, so t() reports pending bindings until k() clears them.
        this.dirtyFlags = -1;
        this.cardView.setTag(null);
        H(view);
        v();
    }

    public ScaleCardBinding(BindingComponent bindingComponent, View view) {
        // Fills a 4-slot array. The indices cast in the private constructor must lie within it.
        this(bindingComponent, view, l.y(bindingComponent, view, 4, null, ScaleCardBinding.ID_TO_VIEW_MAP));
    }

    // This layout has no variables to set
    @Override
    public boolean I(int variableId, Object value) {
        return true;
    }

    // Clears the dirty flags; there is nothing else to bind
    @Override
    protected void k() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    // Reports whether bindings are still pending
    @Override
    public boolean t() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    // Marks the bindings dirty and schedules a rebind
    @Override
    public void v() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        D();
    }

    @Override
    protected boolean z(int index, Object object, int fieldId) {
        return false;
    }

    static {
        // Each id's slot must be one of the four indices read in the private constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        ID_TO_VIEW_MAP = sparseIntArray;
        sparseIntArray.put(R.id.right_horizon_guide_line, 1);
        ID_TO_VIEW_MAP.put(R.id.bottom_vertical_guide_line, 2);
        ID_TO_VIEW_MAP.put(R.id.top_vertical_guide_line, 3);
    }
}
