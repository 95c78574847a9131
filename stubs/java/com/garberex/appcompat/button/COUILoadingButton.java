// Stand-in for the UI library's COUILoadingButton: a button that shows a loading text while busy.
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

public class COUILoadingButton extends COUIButton {
    private CharSequence loadingText;
    private CharSequence normalText;
    private boolean loading;

    public COUILoadingButton(Context context) {
        super(context);
    }

    public COUILoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUILoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadingText(CharSequence text) {
        loadingText = text;
        if (loading) {
            super.setText(text, BufferType.NORMAL);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** Leaves the loading state: the button shows its own text again and takes taps. */
    public void J() {
        if (!loading) {
            return;
        }
        loading = false;
        super.setText(normalText, BufferType.NORMAL);
        setClickable(true);
    }

    /** Enters the loading state: the button shows the loading text and ignores taps. */
    public void K() {
        if (loading) {
            return;
        }
        normalText = getText();
        loading = true;
        if (loadingText != null) {
            super.setText(loadingText, BufferType.NORMAL);
        }
        setClickable(false);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (loading) {
            normalText = text;
        } else {
            super.setText(text, type);
        }
    }
}
