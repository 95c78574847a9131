// Stand-in for the UI library's COUICheckBox: a check box with three states (0 none, 1 some, 2 all).
package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {
    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    /** Told of each change of state, whether made by a tap or in code. */
    public interface c {
        void n(COUICheckBox checkBox, int state);
    }

    private int state;
    private c stateChangeListener;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        super.setChecked(newState == SELECT_ALL);
        refreshDrawableState();
        if (stateChangeListener != null) {
            stateChangeListener.n(this, newState);
        }
    }

    public void setOnStateChangeListener(c listener) {
        stateChangeListener = listener;
    }

    /** Shows the current state at once, without the transition. */
    public void k() {
        jumpDrawablesToCurrentState();
    }

    @Override
    public boolean isChecked() {
        return state == SELECT_ALL;
    }

    @Override
    public void setChecked(boolean checked) {
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    /** A tap selects all unless all is selected already, which clears it. */
    @Override
    public void toggle() {
        setState(getState() == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }
}
