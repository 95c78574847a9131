package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

/**
 * Binding of scan_opted_result_top_layout, which holds the same views as its embedding variant.
 */
public class ScanOptedResultTopLayoutBinding extends OcrBinding {
    public ScanOptedResultTopLayoutBinding(BindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
