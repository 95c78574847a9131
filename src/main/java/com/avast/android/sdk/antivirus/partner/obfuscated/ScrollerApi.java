/*
 * Declares a scroller contract with methods to start a scroll or a fling, spring back within
 * bounds and report edge hits. It also reads the current and final X and Y, the velocity and the
 * distance, and tunes friction, interpolator and scale factor. One fling overload adds overX and
 * overY distances.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.animation.Interpolator;

public interface ScrollerApi {
    void abortAnimation();

    boolean computeScrollOffset();

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    float getCurrVelocity();

    float getCurrentDistance();

    int getCurrX();

    int getCurrY();

    int getFinalX();

    int getFinalY();

    boolean isFinished();

    void notifyHorizontalEdgeReached(int startX, int finalX, int overX);

    void notifyVerticalEdgeReached(int startY, int finalY, int overY);

    void setFinalPosition(int position);

    void setFriction(float friction);

    void setInterpolator(Interpolator interpolator);

    void setScaleFactor(float factor);

    boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY);

    void startScroll(int startX, int startY, int dx, int dy);

    /**
     * Unlike the four-argument startScroll, this overload takes an explicit duration.
     */
    void startScroll(int startX, int startY, int dx, int dy, int duration);
}
