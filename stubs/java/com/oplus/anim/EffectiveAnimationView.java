// Stands in for the maker's animation library's EffectiveAnimationView, on top of Lottie's LottieAnimationView.
package com.oplus.anim;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

public class EffectiveAnimationView extends LottieAnimationView {

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void g(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }

    public boolean h(LottieOnCompositionLoadedListener listener) {
        return addLottieOnCompositionLoadedListener(listener);
    }

    public boolean i(LottieOnCompositionLoadedListener listener) {
        return addLottieOnCompositionLoadedListener(listener);
    }

    public void j() {
        cancelAnimation();
    }

    public void k() {
        cancelAnimation();
    }

    public boolean q() {
        return isAnimating();
    }

    public void v() {
        pauseAnimation();
    }

    public void w() {
        playAnimation();
    }

    public void x() {
        removeAllLottieOnCompositionLoadedListener();
    }

    public void y() {
        resumeAnimation();
    }

    public void z() {
        removeAllLottieOnCompositionLoadedListener();
    }

    public void A() {
        removeAllUpdateListeners();
    }

    public void D() {
        resumeAnimation();
    }

    public void H(int minFrame, int maxFrame) {
        setMinAndMaxFrame(minFrame, maxFrame);
    }
}
