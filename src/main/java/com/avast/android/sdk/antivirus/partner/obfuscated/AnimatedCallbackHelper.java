/*
 * Adapts the platform Animatable2.AnimationCallback to overridable methods. getPlatformCallback
 * creates one anonymous callback lazily and forwards its start and end events to onAnimationStart
 * and onAnimationEnd, which do nothing unless a subclass overrides them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class AnimatedCallbackHelper {

    Animatable2.AnimationCallback mPlatformCallback;

    /**
     * Returns the same instance on every call, which matters because unregistering a callback from
     * an Animatable2 needs the exact object that was registered.
     */
    Animatable2.AnimationCallback getPlatformCallback() {
        if (mPlatformCallback == null) {
            mPlatformCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    AnimatedCallbackHelper.this.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    AnimatedCallbackHelper.this.onAnimationEnd(drawable);
                }
            };
        }

        return mPlatformCallback;
    }

    public void onAnimationStart(Drawable drawable){}

    public void onAnimationEnd(Drawable drawable){}
}
