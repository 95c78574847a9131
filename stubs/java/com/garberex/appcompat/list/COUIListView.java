// Stand-in for the UI library's COUIListView: a list whose check boxes can be ticked by sliding a finger over the rows.
package com.garberex.appcompat.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class COUIListView extends ListView {
    /** Told of each row that a sliding finger passes over while ticking check boxes. */
    public interface b {
        void M(int position, View view);
    }

    private int checkItemId;
    private b scrollMultiChoiceListener;
    private boolean sliding;
    private int lastPosition = INVALID_POSITION;

    public COUIListView(Context context) {
        super(context);
    }

    public COUIListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The id of the check box in each row; a slide starting on it ticks the rows it passes. */
    public void setCheckItemId(int checkItemId) {
        this.checkItemId = checkItemId;
    }

    public void setScrollMultiChoiceListener(b listener) {
        scrollMultiChoiceListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                View box = row == null || checkItemId <= 0 ? null : row.findViewById(checkItemId);
                sliding = box != null && ev.getX() >= box.getLeft() + row.getLeft() && ev.getX() <= box.getRight() + row.getLeft();
                lastPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sliding && position != INVALID_POSITION && position != lastPosition) {
                    if (lastPosition != INVALID_POSITION) {
                        notifySlide(lastPosition);
                    }
                    notifySlide(position);
                    lastPosition = position;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                lastPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void notifySlide(int position) {
        if (scrollMultiChoiceListener != null) {
            scrollMultiChoiceListener.M(position, getChildAt(position - getFirstVisiblePosition()));
        }
    }
}
