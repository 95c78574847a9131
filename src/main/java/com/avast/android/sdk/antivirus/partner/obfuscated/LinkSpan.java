/*
 * Clickable text span that colours its text from a color state list loaded at construction and
 * passes clicks to an optional listener.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.support.clickablespan.R;

public class LinkSpan extends ClickableSpan {

    private ColorStateList textColor;

    OnLinkClickListener listener;

    public LinkSpan(Context context) {
        textColor = DrawableLoader.getColorStateList(context, R.color.coui_clickable_text_color);
    }

    public void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a click does nothing.
        if (this.listener != null) {
            this.listener.onLinkClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super leaves out ClickableSpan's default underline and link colour; 0 is the
        // fallback when no state in the list matches the paint's drawable state.
        ds.setColor(textColor.getColorForState(ds.drawableState, 0));
    }

    public interface OnLinkClickListener {
        void onLinkClick();
    }

}
