/*
 * A navigation label that recomputes its text size and padding on every measure pass. The size
 * comes from a default pixel dimension scaled by the user's font scale. In portrait, a label
 * narrower than the minimum item width gets padding on one side equal to half the shortfall. That
 * padding goes on the side its alignment points to, mirrored for right-to-left layouts. In
 * landscape the size still changes, but the padding is left as it is.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils;
import com.oplus.phonemanager.clear.R;

@SuppressLint({"AppCompatCustomView"})
public class NavigationTextView extends TextView {
    private boolean alignStart;
    private int defaultTextSize;
    private int minWidth;

    public NavigationTextView(Context context) {
        this(context, null);
    }

    public NavigationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Resources resources = getResources();
        this.minWidth = resources.getDimensionPixelSize(R.dimen.color_bottom_navigation_item_min_width);
        this.defaultTextSize = resources.getDimensionPixelSize(R.dimen.color_navigation_item_default_text_size);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationTextView);
        // alignStart defaults to true when the attribute is absent.
        this.alignStart = a.getBoolean(R.styleable.NavigationTextView_alignStart, true);
        a.recycle();
    }

    private boolean isPortrait() {
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        return getResources().getConfiguration().orientation == 1;
    }

    private void adjustTextLayout() {
        int textSize = (int) FontSizeUtils.getSuitableFontSize(this.defaultTextSize, getResources().getConfiguration().fontScale, 2);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (isPortrait()) {
            // The text is measured after the new text size is applied, so the padding reflects the
            // final size.
            int txtWidth = (int) getPaint().measureText(getText().toString());
            if (this.alignStart) {
                // 5 is TEXT_ALIGNMENT_VIEW_START, and the padding goes on the start side. With
                // minWidth 100 and text 60 wide, it is (100 - 60) / 2 = 20, on the left in
                // left-to-right layouts and on the right in right-to-left ones. Text at least 100
                // wide gets 0.
                setTextAlignment(5);
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    setPadding(0, 0, txtWidth >= this.minWidth ? 0 : (this.minWidth - txtWidth) / 2, 0);
                } else {
                    setPadding(txtWidth >= this.minWidth ? 0 : (this.minWidth - txtWidth) / 2, 0, 0, 0);
                }
            } else {
                // 6 is TEXT_ALIGNMENT_VIEW_END, and the padding moves to the end side, mirrored
                // the same way.
                setTextAlignment(6);
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    setPadding(txtWidth >= this.minWidth ? 0 : (this.minWidth - txtWidth) / 2, 0, 0, 0);
                } else {
                    setPadding(0, 0, txtWidth >= this.minWidth ? 0 : (this.minWidth - txtWidth) / 2, 0);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adjusting before super.onMeasure makes this same pass measure with the updated size and
        // padding.
        adjustTextLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
