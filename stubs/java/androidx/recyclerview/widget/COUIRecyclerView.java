// Stand-in for the UI library's COUIRecyclerView: a RecyclerView whose rows can ask for dividers.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIRecyclerView extends RecyclerView {
    /** What a row tells the divider decoration: whether to draw one, and where it starts and ends. */
    public interface c {
        default boolean drawDivider() {
            return true;
        }

        /** The inset of the divider from the start edge, when no view gives it. */
        default int a() {
            return 0;
        }

        /** A view the divider ends at (its end edge), or null. */
        default View b() {
            return null;
        }

        /** Extra padding of the divider. */
        default int c() {
            return 0;
        }

        /** A view the divider starts at (its start edge), or null. */
        default View d() {
            return null;
        }

        /** A view the divider starts at (its start edge), or null; asked before d(). */
        default View e() {
            return null;
        }

        /** The inset of the divider from the end edge, when no view gives it. */
        default int f() {
            return 0;
        }
    }

    /** Draws a thin divider under each row whose view holder is a {@link c} that asks for one. */
    public static class b extends ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;

        public b(Context context) {
            paint.setColor(Color.argb(0x1F, 0, 0, 0));
            height = Math.max(1, (int) (0.33f * context.getResources().getDisplayMetrics().density));
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            boolean hide = parent instanceof COUIRecyclerView && ((COUIRecyclerView) parent).pressHideDivider;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                ViewHolder holder = parent.getChildViewHolder(child);
                if (!(holder instanceof c) || !((c) holder).drawDivider() || (hide && child.isPressed())) {
                    continue;
                }
                c row = (c) holder;
                View startView = row.e() != null ? row.e() : row.d();
                View endView = row.b();
                int left = child.getLeft() + (startView != null ? offsetIn(startView, child) : row.a()) + row.c();
                int right = endView != null ? child.getLeft() + offsetIn(endView, child) + endView.getWidth()
                        : child.getRight() - row.f() - row.c();
                int bottom = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(left, bottom - height, right, bottom, paint);
            }
        }

        private static int offsetIn(View view, View ancestor) {
            int left = 0;
            View v = view;
            while (v != null && v != ancestor) {
                left += v.getLeft();
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return left;
        }
    }

    boolean pressHideDivider = true;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether a second finger going down acts on the list. */
    public void setEnablePointerDownAction(boolean enable) {
        setMotionEventSplittingEnabled(enable);
    }

    /** Whether the list shows the over-scroll effect at its ends. */
    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    /** Whether a pressed row hides its divider. */
    public void setPressHideDivider(boolean hide) {
        pressHideDivider = hide;
        invalidateItemDecorations();
    }
}
