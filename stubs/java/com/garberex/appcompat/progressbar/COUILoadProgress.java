// Stand-in for the UI library's COUILoadProgress: a button that shows a progress fill and turns between states when tapped.
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class COUILoadProgress extends CompoundButton {
    /** Told of each change of state. */
    public interface OnStateChangeListener {
        void onStateChange(COUILoadProgress view, int state);
    }

    private int state;
    private int max = 100;
    private int progress;
    private OnStateChangeListener stateChangeListener;
    private final Paint fill = new Paint();

    public COUILoadProgress(Context context) {
        this(context, null);
    }

    public COUILoadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUILoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fill.setColor(Color.argb(0x40, 0x2A, 0x9D, 0x5C));
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(this, newState);
        }
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /** A tap moves between the idle state (0) and the started state (1). */
    @Override
    public void toggle() {
        setState(state == 0 ? 1 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (max > 0 && progress > 0) {
            canvas.drawRect(0, 0, (float) getWidth() * progress / max, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
