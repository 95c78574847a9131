/*
 * Turns touches on an expandable, column-based list into slide selection. A touch down creates a
 * SlideSelectHelper that holds the gesture state, and the first real move decides whether the
 * finger drags sideways. While sliding, each event is mapped to a group, child, flat position and
 * column, and is handed with the helper to the OnTouchPositionListener. The helper sets the boxes
 * swept over to the opposite of the first box's state and restores boxes the range leaves, while a
 * tap acts on the start box. Up or cancel discards the helper.
 */
package com.oplus.phonemanager.clear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.garberex.appcompat.checkbox.COUICheckBox;

import java.util.ArrayList;
import java.util.Arrays;

public class SecurityExpandableListView extends BaseExpandListView {
    private OnExpandItemClickListener clickListener;
    private float lastX;
    private float lastY;
    private boolean layoutRtl;
    /**
     * Copied into the helper as its select mode: 0 turns slide selection off in both
     * isHorizontalSlide and applySlideSelection, 1 makes a tap flip the box, and any other value
     * sends a tap to the click listener.
     */
    private int operateState;
    /**
     * View tag key under which each check box carries its "group|child|position" text; it is -1
     * until setImageTouchClickTag is called.
     */
    private int imageTouchTag;
    private OnTouchPositionListener touchPositionListener;
    private SlideSelectHelper slideHelper;
    /**
     * Number of equal columns the row width is divided into when finding the touched column;
     * defaults to 4 and is capped at 10 by setSpanCount.
     */
    private int spanCount;

    public interface OnExpandItemClickListener {
        void onItemClick(int groupPos, int childPos, int position);
    }

    public interface OnTouchPositionListener {
        void onTouchPosition(int action, View view, ArrayList<View> views, int position, int column, SecurityExpandableListView.SlideSelectHelper helper);
    }

    public static class SlideSelectHelper {
        /**
         * Boxes the current slide has set to the opposite of startChecked, kept so they can be put
         * back when the range shrinks.
         */
        private ArrayList<COUICheckBox> selectedBoxes= new ArrayList<>();
        private OnExpandItemClickListener clickListener;
        /**
         * setCurrentBox moves the previous newest box here, so this trails lastBox by one change.
         */
        private COUICheckBox currentBox;
        private COUICheckBox lastBox;
        /**
         * First box touched in the gesture; setStartBox ignores later calls until reset clears it.
         */
        private COUICheckBox startBox;
        private boolean sliding;
        private int startGroup;
        private int startChild;
        private int selectMode;
        /**
         * Horizontal travel, in pixels, that a move must exceed before the direction is fixed; the
         * list replaces it with a tenth of its width when it creates the helper.
         */
        private float slopThreshold = 100.0f;

        private int tagKey = -1;
        private float downX;
        private float downY;
        /**
         * 0 while undecided, 1 for a sideways drag that allows slide selection, and 2 for a mostly
         * vertical move that turns sliding off.
         */
        private int gestureState;
        /**
         * The list sets this on the first move that changes both coordinates; once it is set,
         * finishGesture no longer treats the gesture as a tap.
         */
        private boolean locked;
        /**
         * Checked state of the start box when it was recorded; boxes entering the range take the
         * opposite value, and boxes leaving it get this value back.
         */
        private boolean startChecked;

        /**
         * True only when a current box is recorded and it is not the given box. With no current
         * box the result is false, so no slide change is applied.
         */
        private boolean isDifferentFromStart(COUICheckBox currentCheckBox) {
            if (currentBox != null && !currentBox.equals(currentCheckBox)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Acts on a tap. In select mode 1 it flips the box. Otherwise it splits the box's tag on
         * '|' and calls the listener only when there are at least three parts, none empty, and a
         * listener is set; a tag of "2|5|17" calls onItemClick(2, 5, 17). A part that is not a
         * number makes parseInt throw NumberFormatException.
         */
        private void applyBox(COUICheckBox currentCheckBox) {
            if (currentCheckBox == null) {
                return;
            }
            if (selectMode == 1) {
                currentCheckBox.setChecked(!currentCheckBox.isChecked());
                return;
            }
            Object childTag = currentCheckBox.getTag(tagKey);
            if (childTag == null) {
                return;
            }
            String[] splitResult = childTag.toString().split("\\|");
            if (splitResult.length > 2) {
                if (clickListener != null) {
                    if (!(Arrays.stream(splitResult).anyMatch(String::isEmpty))) {
                        clickListener.onItemClick(Integer.parseInt(splitResult[0]), Integer.parseInt(splitResult[1]), Integer.parseInt(splitResult[2]));
                    }
                }
            }
        }

        public int getStartChild() {
            return this.startChild;
        }

        public int getStartGroup() {
            return this.startGroup;
        }

        public boolean isLocked() {
            return this.locked;
        }

        public boolean isSliding() {
            return this.sliding;
        }

        /**
         * Drops the box references and the click listener but keeps the gesture state and the
         * lock. The list discards the helper right after this, and the next touch down builds a
         * new one.
         */
        public void reset() {
            this.currentBox = null;
            this.lastBox = null;
            this.startBox = null;
            this.selectedBoxes.clear();
            this.clickListener = null;
        }

        public void setDownPosition(float x, float y) {
            this.downX = x;
            this.downY = y;
        }

        public void setClickListener(OnExpandItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setTagKey(int tagKey) {
            this.tagKey = tagKey;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setSelectMode(int selectMode) {
            this.selectMode = selectMode;
        }

        /**
         * The direction is decided once per gesture, when horizontal travel first exceeds the
         * slop. If dy == 0 or |dx/dy| > 0.5 it is a drag (state 1). Otherwise it is state 2 and
         * sliding stops. It stays fixed until clearGesture or finishGesture.
         */
        public void handleMove(float x, float y) {
            if (this.gestureState == 0) {
                float dx = x - this.downX;
                float dy = y - this.downY;
                if (Math.abs(dx) > this.slopThreshold) {
                    if (dy == 0.0f || Math.abs(dx / dy) > 0.5f) {
                        this.gestureState = 1;
                    } else {
                        this.gestureState = 2;
                        setSliding(false);
                    }
                }
            }
        }

        /**
         * For example, a list 1080 pixels wide gives a slop of 108 pixels.
         */
        public void setSlopFromWidth(float width) {
            this.slopThreshold = width * 0.1f;
        }

        public void setSliding(boolean sliding) {
            this.sliding = sliding;
        }

        private boolean isDragMode() {
            return this.gestureState == 1;
        }

        /**
         * Ends a gesture without acting on the start box. The direction becomes undecided again,
         * and the selection record and start positions are cleared, while the boxes keep their
         * checked states.
         */
        public void clearGesture(COUICheckBox currentCheckBox) {
            this.gestureState = 0;
            this.selectedBoxes.clear();
            this.startGroup = 0;
            this.startChild = 0;
        }


        /**
         * The start is recorded only once per gesture; later calls keep the first box, its checked
         * state, and its group and child.
         */
        public void setStartBox(COUICheckBox currentCheckBox, int groupPos, int childPos) {
            if (this.startBox == null) {
                this.startBox = currentCheckBox;
                this.currentBox = currentCheckBox;
                this.startChecked = currentCheckBox != null && currentCheckBox.isChecked();
                this.startGroup = groupPos;
                this.startChild = childPos;
            }
        }

        /**
         * Null and a repeat of the newest box are ignored. Otherwise the previous newest box
         * becomes currentBox, so calls with A and then B leave currentBox A and lastBox B.
         */
        public void setCurrentBox(COUICheckBox currentCheckBox) {
            if (currentCheckBox == null || currentCheckBox.equals(this.lastBox)) {
                return;
            }
            this.currentBox = this.lastBox;
            this.lastBox = currentCheckBox;
        }

        /**
         * A tap acts on the start box only when the helper was never locked and the finger lifts
         * on that same box. In every case the selection record and start positions are cleared,
         * and boxes changed by sliding keep their state.
         */
        public void finishGesture(COUICheckBox currentCheckBox) {
            this.gestureState = 0;
            if (!this.locked && this.startBox != null && this.startBox.equals(currentCheckBox)) {
                applyBox(this.startBox);
            }
            this.selectedBoxes.clear();
            this.startGroup = 0;
            this.startChild = 0;
        }

        /**
         * Runs only when slide selection is on and the gesture was judged a sideways drag. With
         * startChecked false, an old selection {A,B,C} and a range {A,B} unchecks C; a later range
         * {A,B,C,D} checks C and D. The caller's rangeBoxes loses the boxes that were already
         * selected, so that list should not be reused afterwards.
         */
        public void applySlideSelection(COUICheckBox currentCheckBox, ArrayList<COUICheckBox> rangeBoxes) {
            if (this.selectMode == 0 || !isDragMode()) {
                return;
            }
            if (isDifferentFromStart(currentCheckBox)) {
                ArrayList<COUICheckBox> oldSelected = new ArrayList<>();
                oldSelected.addAll(this.selectedBoxes);
                this.selectedBoxes.removeAll(rangeBoxes);
                if (!this.selectedBoxes.isEmpty()) {
                    for (COUICheckBox oldBox : this.selectedBoxes) {
                        oldBox.setChecked(this.startChecked);
                    }
                }
                this.selectedBoxes.clear();
                this.selectedBoxes.addAll(rangeBoxes);
                rangeBoxes.removeAll(oldSelected);
                if (!rangeBoxes.isEmpty()) {
                    for (COUICheckBox newBox : rangeBoxes) {
                        newBox.setChecked(!this.startChecked);
                    }
                }
            }
        }
    }

    public SecurityExpandableListView(Context context) {
        super(context);
        // Every constructor sets the same defaults: slide selection on with tap toggling, four
        // columns, and a tag key of -1.
        this.operateState = 1;
        this.spanCount = 4;
        this.imageTouchTag = -1;
    }

    /**
     * Builds a helper only when none exists. onTouchEvent discards the helper on up or cancel, so
     * each touch down gets one with the current settings, the down point, a slop of a tenth of the
     * width, and sliding on.
     */
    private void initSlideHelper(float x, float y) {
        if (this.slideHelper == null) {
            this.slideHelper = new SlideSelectHelper();
            this.slideHelper.setDownPosition(x, y);
            this.slideHelper.setSlopFromWidth(getWidth());
            this.slideHelper.setSelectMode(this.operateState);
            this.slideHelper.setTagKey(this.imageTouchTag);
            this.slideHelper.setClickListener(this.clickListener);
            this.slideHelper.setSliding(true);
        }
    }

    /**
     * Collects the visible child views for flat positions between the two bounds, inclusive, in
     * either order. Positions scrolled off screen have no view and are skipped; bounds 7 and 3
     * give at most five views.
     */
    protected ArrayList<View> getChildrenInRange(int min, int max) {
        int loopStart;
        ArrayList<View> ret = new ArrayList<>();
        if (min < max) {
            loopStart = min;
        } else {
            loopStart = max;
        }
        if (min < max) {
            min = max;
        }
        for (int i = loopStart; i <= min; i++) {
            View v = getChildAt(i - getFirstVisiblePosition());
            if (v != null) {
                ret.add(v);
            }
        }
        return ret;
    }

    /**
     * Returns false when slide selection is off. A previous point of (0, 0), as before any earlier
     * event was seen, counts as sideways. Otherwise the move must have |dx/dy| above 0.5: dx 30
     * with dy 40 gives 0.75 and passes.
     */
    protected boolean isHorizontalSlide(float downX, float downY, float evX, float evY) {
        if (this.operateState == 0) {
            return false;
        }
        if (downX == 0.0f && downY == 0.0f) {
            return true;
        }
        float dy = evY - downY;
        if (dy != 0.0f && Math.abs((evX - downX) / dy) > 0.5f) {
            return true;
        }
        return false;
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    @Override
    protected void layoutChildren() {
        // An IllegalStateException from the base layout pass is logged and swallowed, so it does
        // not escape layout.
        try {
            super.layoutChildren();
        } catch (IllegalStateException ex) {
            PhoneManagerLog.error("SecurityExpandableListV", "This is not realy dangerous problem");
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float evX = event.getX();
        float evY = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            // Layout direction is read again at each touch down, so the column mirroring below
            // follows any change made between gestures.
            this.layoutRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            initSlideHelper(evX, evY);
        }
        SlideSelectHelper helper = this.slideHelper;
        if (helper == null) {
            return super.onTouchEvent(event);
        }
        // Action values above 255 carry a nonzero pointer index, as when another finger goes down
        // or up, and this turns sliding off for the rest of the gesture.
        if (action > 255) {
            helper.setSliding(false);
        }
        // Only a move that changes both x and y counts. The first such move locks the helper,
        // which rules out a tap, and stops sliding unless the step from the previous point is
        // sideways.
        if (action == MotionEvent.ACTION_MOVE && this.lastX != evX && this.lastY != evY) {
            if (!this.slideHelper.isLocked()) {
                this.slideHelper.setLocked(true);
                if (!isHorizontalSlide(this.lastX, this.lastY, evX, evY)) {
                    this.slideHelper.setSliding(false);
                }
            }
            this.slideHelper.handleMove(evX, evY);
        }
        this.lastY = evY;
        this.lastX = evX;
        if (this.slideHelper.isSliding()) {
            int evXInt = (int) evX;
            int position = pointToPosition(evXInt, (int) evY);
            int group = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(position));
            int child = ExpandableListView.getPackedPositionChild(getExpandableListPosition(position));
            // A group header row gives a negative child, so no callback is made for it.
            if (child >= 0) {
                int position2 = getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                View touchedChild = getChildAt(position2 - getFirstVisiblePosition());
                ArrayList<View> children = getChildrenInRange(this.slideHelper.getStartGroup(), position2);
                // The column is x divided by the width of one column, mirrored in right-to-left
                // layouts and clamped to 0..spanCount-1. With a width of 1080 and 4 columns, x 700
                // gives 700/270 = column 2, or column 1 in right-to-left layouts.
                int second = (getRight() - getLeft()) / this.spanCount;
                int column = this.layoutRtl ? (this.spanCount - 1) - (evXInt / second) : evXInt / second;
                if (column > this.spanCount - 1) {
                    column = this.spanCount - 1;
                }
                if (column < 0) {
                    column = 0;
                }
                OnTouchPositionListener onTouchPositionListener = this.touchPositionListener;
                if (onTouchPositionListener != null) {
                    onTouchPositionListener.onTouchPosition(action, touchedChild, children, position2, column, this.slideHelper);
                }
            }
            // Sliding moves are consumed here, so the base list never receives them and does not
            // scroll while boxes are swept.
            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        // Up and cancel discard the helper after the listener has seen the event, so no box or
        // gesture state reaches the next gesture.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && this.slideHelper != null) {
            this.slideHelper.reset();
            this.slideHelper = null;
        }
        return super.onTouchEvent(event);
    }

    public void setExpandListViewClickListener(OnExpandItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setImageTouchClickTag(int tag) {
        this.imageTouchTag = tag;
    }

    public void setOperateState(int operateState) {
        this.operateState = operateState;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount > 10) {
            spanCount = 10;
        }
        this.spanCount = spanCount;
    }

    public void setTouchPositionListener(OnTouchPositionListener touchPositionListener) {
        this.touchPositionListener = touchPositionListener;
    }

    public SecurityExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.operateState = 1;
        this.spanCount = 4;
        this.imageTouchTag = -1;
    }

    public SecurityExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.operateState = 1;
        this.spanCount = 4;
        this.imageTouchTag = -1;
    }
}
