// Stand-in for the UI library's fast scroller: a thumb at the list's end edge to drag through a long list, with a bubble for the current section.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class c extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final float touchWidth;
    private final float density;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;
    private String bubbleText;
    private boolean enabled = true;
    private int topMargin;
    private int bottomMargin;

    public c(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        density = context.getResources().getDisplayMetrics().density;
        touchWidth = 24 * density;
        thumbPaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    /** Whether the thumb is being dragged. */
    public boolean O() {
        return dragging;
    }

    /** The top inset of the thumb's track. */
    public int H() {
        return topMargin;
    }

    /** The top and bottom insets of the thumb's track together. */
    public int G() {
        return topMargin + bottomMargin;
    }

    /** Whether the thumb shows and can be dragged. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        recyclerView.invalidate();
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /** Shows text in the bubble beside the thumb while dragging. */
    public void a0(String text) {
        bubbleText = text;
        recyclerView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (enabled && e.getActionMasked() == MotionEvent.ACTION_DOWN && e.getX() >= rv.getWidth() - touchWidth) {
            dragging = true;
            return true;
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        a(rv, e);
    }

    /** Moves the list with the thumb; lifting the finger ends the drag. */
    public void a(RecyclerView rv, MotionEvent me) {
        int action = me.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            RecyclerView.Adapter<?> adapter = rv.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            float track = rv.getHeight() - G();
            if (count > 0 && track > 0) {
                float fraction = Math.max(0f, Math.min(1f, (me.getY() - H()) / track));
                rv.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
            }
            rv.invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            bubbleText = null;
            rv.invalidate();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int range = parent.computeVerticalScrollRange();
        int extent = parent.computeVerticalScrollExtent();
        if (!enabled || range <= extent) {
            return;
        }
        float track = parent.getHeight() - G();
        float thumbHeight = Math.max(32 * density, track * extent / range);
        float top = H() + (track - thumbHeight) * parent.computeVerticalScrollOffset() / (range - extent);
        float right = parent.getWidth() - 4 * density;
        canvas.drawRoundRect(right - 4 * density, top, right, top + thumbHeight, 2 * density, 2 * density, thumbPaint);
        if (dragging && bubbleText != null) {
            float r = 28 * density;
            float cx = right - touchWidth - r;
            float cy = top + thumbHeight / 2;
            canvas.drawCircle(cx, cy, r, bubblePaint);
            canvas.drawText(bubbleText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
