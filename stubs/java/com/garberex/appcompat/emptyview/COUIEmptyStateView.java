// Stand-in for the UI library's COUIEmptyStateView: the picture or animation, title and action shown when a page has no content.
package com.garberex.appcompat.emptyview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class COUIEmptyStateView extends LinearLayout {
    private final LottieAnimationView imageView;
    private final TextView titleView;
    private final Button actionButton;
    private int animRes;
    private int imageRes;

    public COUIEmptyStateView(Context context) {
        this(context, null);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new LottieAnimationView(context);
        imageView.setFailureListener(e -> {
            Log.w("COUIEmptyStateView", "animation not shown: " + e);
            showImage();
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        actionButton = new Button(context);
        actionButton.setVisibility(GONE);
        // The action button's text comes from the layout's android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        actionButton.setText(a.getText(0));
        a.recycle();
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, size));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /** The raw Lottie animation to play; 0 shows the still image instead. */
    public void setAnimRes(int resId) {
        animRes = resId;
    }

    /** The still image, shown when there is no animation. */
    public void setImageRes(int resId) {
        imageRes = resId;
        if (animRes == 0) {
            showImage();
        }
    }

    /** Shows the action button; a tap on it goes to listener. */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(listener == null ? GONE : VISIBLE);
    }

    private void showImage() {
        imageView.cancelAnimation();
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
    }

    /** Plays the animation from the start, or shows the still image. */
    public void playAnimation() {
        if (animRes == 0) {
            showImage();
            return;
        }
        imageView.setAnimation(animRes);
        imageView.playAnimation();
    }

    /** Shows the view afresh: the same as playAnimation(). */
    public void refresh() {
        playAnimation();
    }

    /** Shows the view afresh: the same as playAnimation(). */
    public void l() {
        playAnimation();
    }
}
