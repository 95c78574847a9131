/*
 * Abstract data-binding class for a layout whose root and three child views are kept as public
 * final fields. Subclasses pass those views, already found in the inflated layout, through the
 * constructor, and callers read them from the fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.common.widget.MarqueeText;

/**
 * Binding of the optimised-result top layout: its root and the three views that OcrBinding maps.
 */
public abstract class AbstractOcrBinding extends ViewDataBinding {
    public final View ocrTextScan;
    public final ConstraintLayout rootLayout;
    public final MarqueeText ocrTextCopy;
    public final MarqueeText ocrResultBg;

    /**
     * The binding component, root view and localFieldCount go unchanged to ViewDataBinding. The
     * four views are only stored.
     */
    protected AbstractOcrBinding(Object bindingComponent, View root, int localFieldCount, View ocrTextScan,
            ConstraintLayout rootLayout, MarqueeText ocrTextCopy, MarqueeText ocrResultBg) {
        super(bindingComponent, root, localFieldCount);
        this.ocrTextScan = ocrTextScan;
        this.rootLayout = rootLayout;
        this.ocrTextCopy = ocrTextCopy;
        this.ocrResultBg = ocrResultBg;
    }
}
