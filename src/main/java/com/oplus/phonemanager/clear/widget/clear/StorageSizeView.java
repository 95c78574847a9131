/*
 * Shows a storage amount as two text views, a number and a unit, inflated from its layout when
 * built from XML. Built in code, it inflates nothing, so both fields stay null. In that case the
 * setters do nothing and toString returns an empty string.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.phonemanager.clear.R;

public class StorageSizeView extends RelativeLayout {
    private TextView sizeText;
    private TextView unitText;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * space is a pixel margin on the start side of the unit text, separating it from the number.
     * The cast relies on the unit text sitting directly inside a RelativeLayout.
     */
    public void setSplitSpace(int space) {
        TextView textView = this.unitText;
        if (textView != null) {
            ((LayoutParams) textView.getLayoutParams()).setMarginStart(space);
        }
    }

    /**
     * Only the number changes; the unit text keeps what the layout gives it.
     */
    public void setStorageText(String text) {
        TextView textView = this.sizeText;
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Joins both texts, giving "StorageSizeView 12.5 GB" when they hold 12.5 and GB.
     */
    public String toString() {
        TextView textView = this.sizeText;
        if (textView != null) {
            return "StorageSizeView " + this.sizeText.getText() + " " + this.unitText.getText();
        }
        return "";
    }

    public StorageSizeView(Context context) {
        super(context);
    }

    public StorageSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.clear_storage_display_view, this, true);
        this.sizeText = (TextView) findViewById(R.id.storage_text_size);
        this.unitText = (TextView) findViewById(R.id.storage_text_unit);
    }
}
