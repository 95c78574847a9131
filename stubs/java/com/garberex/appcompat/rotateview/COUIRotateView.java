// Stand-in for the UI library's COUIRotateView: an arrow that turns over when its list expands.
package com.garberex.appcompat.rotateview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class COUIRotateView extends AppCompatImageView {
    private static final long DURATION = 250;
    private boolean expanded;

    public COUIRotateView(Context context) {
        super(context);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Turns the arrow to the expanded or collapsed side, animated. */
    public void setExpanded(boolean expand) {
        b(expand, true);
    }

    /** Turns the arrow to the expanded or collapsed side, animated or at once. */
    public void b(boolean expand, boolean animate) {
        expanded = expand;
        float angle = expand ? 180f : 0f;
        animate().cancel();
        if (animate) {
            animate().rotation(angle).setDuration(DURATION).start();
        } else {
            setRotation(angle);
        }
    }

    /** Collapses, animated. */
    public void c() {
        b(false, true);
    }

    /** Expands, animated. */
    public void d() {
        b(true, true);
    }
}
