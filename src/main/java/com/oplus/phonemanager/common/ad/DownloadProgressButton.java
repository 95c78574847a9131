/*
 * Custom text view that paints its own rounded background and centered label, driven by an integer
 * state. In state 1 the background fills from the left up to progress/maxProgress of the width,
 * and the label changes color where that edge crosses it. States 0 and 2 paint a plain filled or
 * outlined rounded rectangle with a one-color label. drawBackground must run before drawText on
 * each frame because it computes progressRatio, which drawText reads. SavedState carries progress,
 * state and label across instance-state saves.
 */
package com.oplus.phonemanager.common.ad;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.oplus.phonemanager.common.R;

public class DownloadProgressButton extends AppCompatTextView {
    private Paint backgroundPaint;
    private Paint strokePaint;
    private volatile Paint textPaint;
    private int progressColor;
    private int pressedBackgroundColor;
    private int normalBackgroundColor;
    private int backgroundColor;
    private int progressTextColor;
    private int textColor;
    private float textSize;
    /**
     * Current progress, measured against maxProgress (100 after setup); drawBackground divides the
     * two to get the fill fraction.
     */
    private float progress;
    private float targetProgress;
    private int maxProgress;
    private int progressOffset;
    /**
     * Fraction of the width filled, written by drawBackground in state 1 and read by drawText on
     * the same frame.
     */
    private float progressRatio;
    private float radius;
    private int strokeColor;
    private int strokeWidth;
    private RectF rect;
    private LinearGradient progressGradient;
    private LinearGradient textGradient;
    private ValueAnimator progressAnimator;
    private boolean pressable = false;
    private CharSequence currentText = "";
    private int state = 0;
    private boolean isWrapContent = false;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public int getTextColor() {
        return this.progressTextColor;
    }

    @Override // android.widget.TextView
    public float getTextSize() {
        return this.textSize;
    }

    public float getProgress() {
        return this.progress;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Does not invalidate; the new value shows on the next redraw, for example after setState or
     * setCurrentText changes something.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Redraws only when the state actually changes; setting the same value again does nothing.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /**
     * Null or equal text is ignored. Once onMeasure has seen a wrap-content width, the measured
     * width depends on the text, so a layout pass is requested as well as a redraw.
     */
    public void setCurrentText(CharSequence currentText) {
        if (currentText != null && !currentText.equals(this.currentText)) {
            this.currentText = currentText;
            if (this.isWrapContent) {
                requestLayout();
                invalidate();
                return;
            }
            invalidate();
        }
    }

    @Override // android.widget.TextView
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(textSize);
    }

    @Override // android.widget.TextView
    public void setTextColor(int color) {
        this.progressTextColor = color;
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fallback values before attributes are read; in the layout editor they stay as set, since
        // none of the setup below runs there.
        this.textSize = 50.0f;
        this.progress = -1.0f;
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            initPaints();
            initAnimator();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        // Defaults: -16777216 is opaque black (0xFF000000) for the progress fill, progress text
        // and label colors, while 0 means fully transparent.
        this.progressColor = ta.getColor(R.styleable.DownloadProgressButton_progress_background_color, -16777216);
        this.backgroundColor = ta.getColor(R.styleable.DownloadProgressButton_background_color, 0);
        // -1 marks the pressed color as absent, and drawBackground then ignores presses; opaque
        // white is also -1 as a color int, so choosing it has the same effect.
        this.pressedBackgroundColor = ta.getColor(R.styleable.DownloadProgressButton_pressed_background_color, -1);
        // A radius of 0 is replaced on the first draw by half the measured height.
        this.radius = ta.getDimensionPixelSize(R.styleable.DownloadProgressButton_radius, 0);
        this.progressTextColor = ta.getColor(R.styleable.DownloadProgressButton_progress_text_color, -16777216);
        this.normalBackgroundColor = ta.getColor(R.styleable.DownloadProgressButton_normal_background_color, 0);
        this.textColor = ta.getColor(R.styleable.DownloadProgressButton_text_color, -16777216);
        this.textSize = ta.getDimensionPixelSize(R.styleable.DownloadProgressButton_text_size, 40);
        this.strokeColor = ta.getColor(R.styleable.DownloadProgressButton_stroke_color, 0);
        this.strokeWidth = ta.getDimensionPixelSize(R.styleable.DownloadProgressButton_stroke_width, 1);
        ta.recycle();
    }

    @SuppressLint({"WrongConstant"})
    private void initPaints() {
        // Fixed scale: progress runs from 0 to 100, and resetting it to 0 overrides the -1 set in
        // the constructor.
        this.maxProgress = 100;
        this.progressOffset = 0;
        this.progress = 0.0f;
        Paint paint = new Paint();
        this.backgroundPaint = paint;
        paint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();
        this.strokePaint = paint2;
        paint2.setAntiAlias(true);
        this.strokePaint.setColor(0);
        this.strokePaint.setStrokeWidth(1.0f);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        Paint paint3 = new Paint();
        this.textPaint = paint3;
        paint3.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTypeface(Typeface.create("sans-serif-medium", 0));
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so this view is rendered in software with
        // textPaint as the layer paint; the raw int is why the WrongConstant warning is
        // suppressed.
        setLayerType(1, this.textPaint);
        this.state = 0;
        invalidate();
    }

    private void initAnimator() {
        // Animates a fraction from 0 to 1 over 500 ms; each update pulls progress part of the way
        // to targetProgress.
        ValueAnimator duration = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500L);
        this.progressAnimator = duration;
        duration.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    // The step is taken from the current progress, not the start, so movement
                    // compounds: from 0 toward 100, values 0.2, 0.5 and 1.0 give 20, 60 and
                    // exactly 100.
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    // Move the progress towards the target by the animated fraction
                    DownloadProgressButton.this.progress = DownloadProgressButton.this.progress + (DownloadProgressButton.this.targetProgress - DownloadProgressButton.this.progress) * value;
                    DownloadProgressButton.this.invalidate();
                }
            }
        });
    }

    @Override // android.widget.TextView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, the mode a wrap_content width normally
        // produces.
        if (widthMode == Integer.MIN_VALUE) {
            this.isWrapContent = true;
            // Width is the label width plus horizontal padding, raised to getMinWidth if smaller;
            // for example a 120 px label with 16 px padding on each side gives 152, which becomes
            // 200 when the minimum width is 200.
            int width = ((int) this.textPaint.measureText(this.currentText.toString())) + getPaddingLeft() + getPaddingRight();
            // Height takes the full size offered by the parent spec plus vertical padding,
            // whatever the height mode.
            int height = MeasureSpec.getSize(heightMeasureSpec) + getPaddingTop() + getPaddingBottom();
            int minWidth = getMinWidth();
            if (width < minWidth) {
                width = minWidth;
            }
            int heightSize = height;
            setMeasuredDimension(width, heightSize);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.widget.TextView, android.view.View
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            drawContent(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // Baseline that centers the glyphs vertically: with height 100, ascent -30 and descent 8,
        // the offset is (8 - 30) / 2 = -11, so y = 50 + 11 = 61.
        float y = (canvas.getHeight() / 2.0f) - ((this.textPaint.descent() / 2.0f) + (this.textPaint.ascent() / 2.0f));
        if (this.currentText == null) {
            this.currentText = "";
        }
        int i = this.state;
        if (i != 0) {
            if (i == 1) {
                float textWidth = this.textPaint.measureText(this.currentText.toString());
                // Left edge of the centered label; offsetTxtNow is where the fill ends, and
                // percent is the share of the label left of that point.
                float offsetXTxt = (getMeasuredWidth() - textWidth) / 2.0f;
                float offsetTxtNow = getMeasuredWidth() * this.progressRatio;
                float percent = (offsetTxtNow - offsetXTxt) / textWidth;
                // Example: width 300 and a 100 px label give offsetXTxt 100 and endTxtX 200;
                // progressRatio 0.5 puts the fill edge at 150, so percent is 0.5 and the gradient
                // below switches color at the label's midpoint.
                float endTxtX = offsetXTxt + textWidth;
                if (offsetTxtNow <= offsetXTxt) {
                    this.textPaint.setShader(null);
                    this.textPaint.setColor(this.textColor);
                } else if (offsetXTxt < offsetTxtNow && offsetTxtNow <= endTxtX) {
                    // The progress edge crosses the text: split its color at that point
                    this.textGradient = new LinearGradient(offsetXTxt, 0.0f, endTxtX, 0.0f, new int[]{this.progressTextColor, this.progressTextColor, this.textColor, this.textColor}, new float[]{0.0f, percent, percent, 1.0f}, Shader.TileMode.CLAMP);
                    this.textPaint.setColor(this.progressTextColor);
                    this.textPaint.setShader(this.textGradient);
                } else {
                    // The fill has passed the label's right edge, so the whole label uses the
                    // progress text color.
                    this.textPaint.setShader(null);
                    this.textPaint.setColor(this.progressTextColor);
                }
                canvas.drawText(this.currentText.toString(), offsetXTxt, y, this.textPaint);
                return;
            } else if (i == 2) {
                this.textPaint.setShader(null);
                this.textPaint.setColor(this.textColor);
                canvas.drawText(this.currentText.toString(), (getMeasuredWidth() - this.textPaint.measureText(this.currentText.toString())) / 2.0f, y, this.textPaint);
                return;
            } else {
                return;
            }
        }
        this.textPaint.setShader(null);
        this.textPaint.setColor(this.textColor);
        canvas.drawText(this.currentText.toString(), (getMeasuredWidth() - this.textPaint.measureText(this.currentText.toString())) / 2.0f, y, this.textPaint);
    }

    private void drawBackground(Canvas canvas) {
        // A new rectangle on every frame, inset 2 px on each side of the measured size.
        this.rect = new RectF();
        if (this.radius == 0.0f) {
            // Stored back into the field, so the pill radius is fixed by the height at the first
            // draw: a height of 80 gives 40 even if the view later grows.
            this.radius = getMeasuredHeight() / 2.0f;
        }
        this.rect.left = 2.0f;
        this.rect.top = 2.0f;
        this.rect.right = getMeasuredWidth() - 2;
        this.rect.bottom = getMeasuredHeight() - 2;
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        // Reset needed because states 0 and 2 may have switched this paint to STROKE on an earlier
        // frame.
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        boolean pressed = isPressed();
        if (this.pressedBackgroundColor == -1 || !this.pressable) {
            pressed = false;
        }
        int i = this.state;
        if (i != 0) {
            if (i == 1) {
                // Fill fraction: progress 30 of 100 gives 0.3.
                this.progressRatio = this.progress / (this.maxProgress + 0.0f);
                float right = getMeasuredWidth();
                // Stops at the ratio and at ratio + 0.001 make a hard edge: with CLAMP, everything
                // left of 30% of the width is progressColor and everything right of it is the
                // background or pressed color.
                this.progressGradient = new LinearGradient(0.0f, 0.0f, right, 0.0f, new int[]{this.progressColor, pressed ? this.pressedBackgroundColor : this.backgroundColor}, new float[]{this.progressRatio, this.progressRatio + 0.001f}, Shader.TileMode.CLAMP);
                this.backgroundPaint.setColor(this.progressColor);
                this.backgroundPaint.setShader(this.progressGradient);
                RectF rectF = this.rect;
                float f = this.radius;
                canvas.drawRoundRect(rectF, f, f, this.backgroundPaint);
                RectF rectF2 = this.rect;
                float f2 = this.radius;
                canvas.drawRoundRect(rectF2, f2, f2, this.strokePaint);
                return;
            } else if (i != 2) {
                return;
            } else {
                // A nonzero stroke color turns the fill into an outline, so only a border in the
                // normal or pressed color is drawn.
                if (this.strokeColor != 0) {
                    this.backgroundPaint.setStyle(Paint.Style.STROKE);
                }
                this.backgroundPaint.setShader(null);
                this.backgroundPaint.setColor(pressed ? this.pressedBackgroundColor : this.normalBackgroundColor);
                RectF rectF3 = this.rect;
                float f3 = this.radius;
                canvas.drawRoundRect(rectF3, f3, f3, this.backgroundPaint);
                RectF rectF4 = this.rect;
                float f4 = this.radius;
                canvas.drawRoundRect(rectF4, f4, f4, this.strokePaint);
                return;
            }
        }
        // State 0 draws like state 2: shader cleared, then a filled or outlined rectangle and the
        // stroke.
        if (this.backgroundPaint.getShader() != null) {
            this.backgroundPaint.setShader(null);
        }
        if (this.strokeColor != 0) {
            this.backgroundPaint.setStyle(Paint.Style.STROKE);
        }
        this.backgroundPaint.setColor(pressed ? this.pressedBackgroundColor : this.normalBackgroundColor);
        RectF rectF5 = this.rect;
        float f5 = this.radius;
        canvas.drawRoundRect(rectF5, f5, f5, this.backgroundPaint);
        RectF rectF6 = this.rect;
        float f6 = this.radius;
        canvas.drawRoundRect(rectF6, f6, f6, this.strokePaint);
    }

    @Override // android.view.View
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CharSequence charSequence = this.currentText;
        if (charSequence != null) {
            // Progress is cut to an int, so 42.7 is saved and restored as 42.
            return new SavedState(superState, (int) this.progress, this.state, charSequence.toString());
        }
        return new SavedState(superState, (int) this.progress, this.state, "");
    }

    @Override // android.view.View
    public void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            // Expects the state produced by onSaveInstanceState; values are assigned directly,
            // bypassing setState's change check and the redraw it triggers.
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.state = savedState.state;
            this.progress = savedState.progress;
            this.currentText = savedState.currentText;
        }
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override // android.os.Parcelable.Creator
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override // android.os.Parcelable.Creator
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private String currentText;
        private int progress;
        private int state;

        private SavedState(Parcelable superState, int progress, int state, String currentText) {
            super(superState);
            this.progress = progress;
            this.state = state;
            this.currentText = currentText;
        }

        /**
         * Reads in the same order writeToParcel writes: progress, state, then text; changing one
         * order without the other would mix up the fields.
         */
        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.state = in.readInt();
            this.currentText = in.readString();
        }

        @Override // android.view.View.BaseSavedState, android.os.Parcelable
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
            out.writeInt(this.state);
            out.writeString(this.currentText);
        }
    }
}
