/*
 * At each touch down, looks up the check box with the configured id in the touched row and stores
 * the opposite of its checked state, which getSlideFirstState returns as the value a slide
 * starting there should apply. Exceptions of the caught types from drawing and layout are logged
 * and swallowed.
 */
package com.oplus.phonemanager.clear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.garberex.appcompat.list.COUIListView;

public class SlideSelectListView extends COUIListView {
    /**
     * Id of the check box inside each row. It is stored here and also passed to the base class, so
     * the touch handler can look the box up.
     */
    private int checkItemId;
    private boolean slideFirstState;

    public SlideSelectListView(Context context) {
        super(context);
    }

    public SlideSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCheckItemId(int checkItemId) {
        this.checkItemId = checkItemId;
        super.setCheckItemId(checkItemId);
    }

    public boolean getSlideFirstState() {
        return this.slideFirstState;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // With no id set, the view declines the whole gesture by returning false at touch
            // down.
            if (this.checkItemId <= 0) {
                return false;
            }
            // A touch outside any row, or a row whose view with that id is not a CheckBox, throws
            // here and is only logged, which leaves the previous first state in place.
            try {
                CompoundButton itemCheckBox = (CheckBox) getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY())
                        - getFirstVisiblePosition()).findViewById(this.checkItemId);
                if (itemCheckBox != null) {
                    this.slideFirstState = !itemCheckBox.isChecked();
                }
            } catch (Exception e) {
                PhoneManagerLog.error("SlideSelectListView", "exception : " + e);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            PhoneManagerLog.debug("SlideSelectListView", "IndexOutOfBoundsException when dispatchDraw");
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException ex) {
            PhoneManagerLog.error("SlideSelectListView", "This is not realy dangerous problem");
        }
    }
}
