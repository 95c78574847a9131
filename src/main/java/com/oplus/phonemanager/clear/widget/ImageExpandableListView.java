/*
 * Adds drag-to-select to an expandable list whose child rows hold grids of checkable image boxes.
 * Each press in onTouchEvent creates a TouchSelector with the press point, a direction threshold
 * of a tenth of the list width, the current operate state as its mode, and the image click
 * listener. While the selector stays active, each event is mapped to a child row and a column. The
 * row, the visible rows between the selector's stored group and it, the column and the selector
 * are passed to the TouchPositionListener. On release or cancel the selector is reset and dropped.
 */
package com.oplus.phonemanager.clear.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.avast.android.sdk.antivirus.partner.obfuscated.ImageClickListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.view.COUIAdaptSingleBox;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageExpandableListView extends ExpandableListView {
    /**
     * View tag key under which a box stores the String handed to the click listener when a tap
     * lands outside select mode.
     */
    public static final int tagKey = R.id.special_image_list;

    private TouchPositionListener touchPositionListener;

    private float lastX;
    private float lastY;

    private boolean isRtl;
    private TouchSelector selector;
    /**
     * Copied into each new selector as its mode on press; 0 also makes shouldStartSelection refuse
     * every drag.
     */
    private int operateState = 1;
    private ImageClickListener imageClickListener;

    private int spanCount = 4;


    public ImageExpandableListView(Context context) {
        super(context);
    }

    public ImageExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageExpandableListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Walks flat positions from the smaller to the larger argument, inclusive, turning each into a
     * child index by subtracting the first visible position. Positions scrolled off screen give no
     * view and are skipped, so the result can be shorter than the range.
     */
    protected ArrayList<View> getVisibleChildren(int startPos, int endPos) {
        ArrayList<View> visibleChildren = new ArrayList<View>();
        for (int i = startPos < endPos ? startPos : endPos; i <= (startPos < endPos ? endPos : startPos); i++) {
            View child = getChildAt(i - getFirstVisiblePosition());
            if (child != null) {
                visibleChildren.add(child);
            }
        }
        return visibleChildren;
    }

    public interface TouchPositionListener {
        void onTouchPosition(int action, View view, ArrayList<View> visibleChildren,
                int flatListPosition, int column, TouchSelector selector);
    }

    /**
     * Per-gesture state for a drag selection: the first box pressed and its original checked
     * state, the boxes currently covered, and the drag direction. Boxes a horizontal drag covers
     * are set opposite to the first box's original state, and boxes it leaves again get that state
     * back.
     */
    public static class TouchSelector {
        private int group;
        private int child;
        private COUIAdaptSingleBox firstBox;
        private COUIAdaptSingleBox lastBox;
        private COUIAdaptSingleBox currentBox;
        private final ArrayList<COUIAdaptSingleBox> selectedBoxes = new ArrayList<COUIAdaptSingleBox>();
        // 0: undecided, 1: horizontal, 2: vertical
        private int direction;
        /**
         * 1 toggles a tapped box's check; any other value reports the box's tagged path to
         * clickListener.
         */
        private int mode;
        private float downX;
        private float downY;
        private boolean dragging;
        /**
         * Horizontal distance a move must exceed before the direction is decided; setThreshold
         * replaces it with 10% of the list width.
         */
        private float threshold = 100;

        private boolean firstChecked;
        private ImageClickListener clickListener;
        private boolean active;

        /**
         * Compares against currentBox, which lags one box behind the latest box passed to
         * updateCurrent.
         */
        private boolean isDifferentFromFirst(COUIAdaptSingleBox single) {
            return currentBox != null && !currentBox.equals(single);
        }

        private boolean isDirectionLocked() {
            return direction == 1;
        }

        private void toggleBox(COUIAdaptSingleBox single) {
            if (single == null) {
                return;
            }
            if (mode == 1) {
                single.setChecked(!single.isChecked());
            } else {
                Object object = single.getTag(tagKey);
                if (object != null) {
                    clickListener.onImageClick((String) object);
                }
            }
        }

        public int getChild() {
            return this.child;
        }

        public int getGroup() {
            return this.group;
        }

        public boolean isDragging() {
            return this.dragging;
        }

        public boolean isActive() {
            return this.active;
        }

        /**
         * Clears the boxes and the listener, but not the direction, group or child.
         */
        public void reset() {
            this.currentBox = null;
            this.lastBox = null;
            this.firstBox = null;
            this.selectedBoxes.clear();
            this.clickListener = null;
        }

        public void setDownPoint(float x, float y) {
            this.downX = x;
            this.downY = y;
        }

        public void setClickListener(ImageClickListener listener) {
            this.clickListener = listener;
        }

        public void setDragging(boolean dragging) {
            this.dragging = dragging;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }


        /**
         * Decides the direction once, when the horizontal distance from the press exceeds
         * threshold. With no vertical movement, or |dx/dy| > 0.5, the drag is horizontal.
         * Otherwise it is vertical, and the selector deactivates so later events get normal list
         * handling. With threshold 108, dx 120 and dy 200 give 0.6, horizontal; dy 300 gives 0.4,
         * vertical. Below the threshold the direction stays undecided, however far the finger
         * moves vertically.
         */
        public void onMove(float x, float y) {
            if (direction == 0) {
                float deltaX = x - downX;
                float detaltY = y - downY;
                if (Math.abs(deltaX) > threshold) {
                    if (detaltY == 0 || Math.abs(deltaX / detaltY) > 0.5F) {
                        direction = 1;
                        return;
                    }

                    direction = 2;
                    setActive(false);
                }
            }
        }

        public void setThreshold(float width) {
            this.threshold = width * 0.1F;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * Returns the direction to undecided and forgets the covered boxes and the stored row. It
         * keeps firstBox, so a later startSelection in the same gesture does nothing.
         */
        public void resetDirection(COUIAdaptSingleBox single){
            direction = 0;
            selectedBoxes.clear();
            group = 0;
            child = 0;
        }

        /**
         * Only the first call after the selector is created or reset records anything.
         */
        public void startSelection(COUIAdaptSingleBox single, int group, int child) {
            if (firstBox == null) {
                firstBox = single;
                currentBox = single;
                firstChecked = single != null ? single.isChecked() : false;
                this.group = group;
                this.child = child;
            }
        }

        /**
         * Shifts the history: the previous latest box becomes currentBox, and single becomes the
         * latest. Null or a repeat of the latest is ignored.
         */
        public void updateCurrent(COUIAdaptSingleBox single) {
            if (single == null || single.equals(lastBox)) {
                return;
            }
            currentBox = lastBox;
            lastBox = single;
        }

        /**
         * A release on the box where the press started, with no drag, counts as a tap; depending
         * on mode it toggles the box or reports its path.
         */
        public void endSelection(COUIAdaptSingleBox single) {
            direction = 0;
            if(!dragging && firstBox != null && firstBox.equals(single)){
                toggleBox(firstBox);
            }
             selectedBoxes.clear();
             group = 0;
             child = 0;
        }

        /**
         * Acts only outside mode 0, only once the direction is locked horizontal, and only when
         * single differs from currentBox. Previously covered boxes missing from boxes revert to
         * firstChecked, and new ones get the opposite; boxes in both are left alone. With previous
         * {A,B,C} and boxes {B,C,D}, A reverts and D flips. The caller's list is modified: on
         * return it holds only the newly added boxes.
         */
        public void selectBoxes(COUIAdaptSingleBox single, ArrayList<COUIAdaptSingleBox> boxes) {
            if (mode != 0) {
                if (!isDirectionLocked()) {
                    return;
                }
                if (isDifferentFromFirst(single)) {
                    ArrayList<COUIAdaptSingleBox> temp = new ArrayList<COUIAdaptSingleBox>();
                    temp.addAll(selectedBoxes);
                    selectedBoxes.removeAll(boxes);
                    if(!selectedBoxes.isEmpty()) {
                        Iterator<COUIAdaptSingleBox> iterator = selectedBoxes.iterator();
                        while (iterator.hasNext()) {
                            COUIAdaptSingleBox adaptSingleBox = iterator.next();
                            adaptSingleBox.setChecked(firstChecked);
                        }
                    }
                    selectedBoxes.clear();
                    selectedBoxes.addAll(boxes);
                    boxes.removeAll(temp);
                    if(!boxes.isEmpty()) {
                        Iterator<COUIAdaptSingleBox> iterator = boxes.iterator();
                        while (iterator.hasNext()) {
                            COUIAdaptSingleBox adaptSingleBox = iterator.next();
                            adaptSingleBox.setChecked(!firstChecked);
                        }
                    }
                }
            }
        }
    }


    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getSpanCount() {
        return spanCount;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // A selector is made only when none exists. Its mode and listener stay fixed for the
            // gesture even if the setters are called mid-gesture.
            if (selector == null) {
                selector = new TouchSelector();
                selector.setDownPoint(x, y);
                selector.setThreshold(getWidth());
                selector.setMode(operateState);
                selector.setClickListener(imageClickListener);
                selector.setActive(true);
            }
        }
        if (selector != null) {
            // getAction() keeps the pointer index in the upper bits, so a value above 255 is an
            // event for a second or later pointer; multi-touch therefore deactivates selection.
            if (action > 255) {
                selector.setActive(false);
            }
            if (action == MotionEvent.ACTION_MOVE) {
                // lastX and lastY hold the previous event's point, so the first move is measured
                // from the press.
                if (lastX != x || lastY != y) {
                    if (!selector.isDragging()) {
                        selector.setDragging(true);
                        // The slope test runs only on the first move. A mostly vertical first step
                        // ends selection for the whole gesture.
                        if (!shouldStartSelection(lastX, lastY, x, y)) {
                            selector.setActive(false);
                        }
                    }
                    selector.onMove(x, y);
                }
            }
            if (selector.isActive()) {
                try {
                    int flatListPosition = pointToPosition((int) x, (int) y);
                    int group = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(flatListPosition));
                    int child = ExpandableListView.getPackedPositionChild(getExpandableListPosition(flatListPosition));
                    // Only child rows (child index 0 or more) are processed; group rows are
                    // skipped.
                    if (child >= 0) {
                        long packedPosition = ExpandableListView.getPackedPositionForChild(group, child);
                        flatListPosition = getFlatListPosition(packedPosition);

                        View view = getChildAt(flatListPosition - getFirstVisiblePosition());
                        ArrayList<View> visibleChildren =
                            getVisibleChildren(selector.getGroup(), flatListPosition);
                        int touchX = (int) x;
                        // The column comes from equal-width slices of the list width, mirrored for
                        // RTL and clamped to 0..spanCount-1. With width 1080 and 4 columns each
                        // slice is 270 px: x 600 gives column 2, or 1 in RTL, and x 1080 gives 4,
                        // clamped to 3.
                        int columnWidth = (getRight() - getLeft()) / spanCount;
                        int column = touchX / columnWidth;
                        if (isRtl) {
                            column = (spanCount - 1) - touchX / columnWidth;
                        }
                        if (column > spanCount - 1) {
                            column = spanCount - 1;
                        }
                        if (column < 0) {
                            column = 0;
                        }
                        TouchPositionListener touchPositionListener = this.touchPositionListener;
                        if (touchPositionListener != null) {
                            touchPositionListener.onTouchPosition(action, view, visibleChildren,
                                flatListPosition, column, selector);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while mapping the point is logged, and the event still continues
                    // below.
                    PhoneManagerLog.error("ImageExpandableListView", "onTouchEvent() Exception e: " + e);
                }
                // Active moves are consumed before super sees them, so the list does not scroll
                // during a selection drag.
                if (action == MotionEvent.ACTION_MOVE) {
                    return true;
                }
            }
        }
        // The next press then builds a fresh selector.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            TouchSelector galleryTouchSelector = this.selector;
            if (galleryTouchSelector != null) {
                galleryTouchSelector.reset();
                selector = null;
            }
        }
        lastX = x;
        lastY = y;
        return super.onTouchEvent(motionEvent);
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOperateState(int mode) {
        this.operateState = mode;
    }

    /**
     * Applies onMove's steepness rule to a single step. A purely horizontal step passes if x
     * changed; otherwise |dx/dy| must exceed 0.5. From (100,100) to (110,130) the ratio is 0.33,
     * so it fails. A previous point of (0,0), the fields' initial value, skips the test and
     * passes.
     */
    protected boolean shouldStartSelection(float x, float y, float currentX, float currentY) {
        if (operateState == 0) {
            return false;
        }
        if (x != 0f || y != 0f) {
            float deltaY = currentY - y;
            if (deltaY == 0f) {
                return currentX != x;
            }
            float k = ((currentX - x) / deltaY);
            if (!(Math.abs(k) > 0.5f)) {
                return false;
            }
        }
        return true;
    }

    public void setSpanCount(int count) {
        // Capped at 10 columns.
        this.spanCount = Math.min(count, 10);
    }

    public void setTouchPositionListener(TouchPositionListener listener) {
        this.touchPositionListener = listener;
    }
}
