// Stand-in for the UI library's COUICardView.
package com.garberex.appcompat.cardview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only passes each constructor's arguments to CardView.
 */
public class COUICardView extends androidx.cardview.widget.CardView {
    public COUICardView(Context context) {
        super(context);
    }

    public COUICardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
