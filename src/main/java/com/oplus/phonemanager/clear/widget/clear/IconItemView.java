/*
 * An icon-and-label item inflated from its own layout when built from XML; the label's text size
 * is computed once, at construction, from a base value of 9.0f.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avast.android.sdk.antivirus.partner.obfuscated.r82;
import com.oplus.phonemanager.clear.R;

public class IconItemView extends RelativeLayout {
    private Context context;
    private ImageView iconView;
    private TextView textView;

    /**
     * Built in code, this view inflates nothing and leaves context, iconView and textView null.
     */
    public IconItemView(Context context) {
        super(context);
    }

    public IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaching to this view with attachToRoot set to true makes the inflated views children
        // of this layout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.clear_icon_item_view, this, true);
        this.iconView = (ImageView) findViewById(R.id.preview_image);
        TextView previewText = (TextView) findViewById(R.id.preview_text);
        this.textView = previewText;
        // In pixels, so the computed value is applied without further scaling.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r82.a.a(context, 9.0f, 2));
    }
}
