/*
 * Extends ImageView with two layout-inflation constructors; measuring defers entirely to
 * ImageView, and the listener interface declares no methods.
 */
package com.oplus.phonemanager.clear.specialclear.wx.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The lint warning is suppressed because this extends the platform ImageView instead of an
 * AppCompat widget.
 */
@SuppressLint("AppCompatCustomView")
public class WXPreviewImageView extends ImageView {

    public interface OnMeasureListener {

    }

    /**
     * Both constructors require an AttributeSet, so code that creates the view must pass one.
     */
    public WXPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXPreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
