/*
 * Holds one cubic Bezier step as a vertex plus two control points, each a mutable PointF. Getters
 * return the stored points themselves and setters write into them in place, so a change made
 * through either is seen by every holder of those points.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.graphics.PointF;

/**
 * Bezier segment.
 */
public class BezierSegment {

    private final PointF controlPoint1;
    private final PointF controlPoint2;
    private final PointF vertex;

    /**
     * Allocates fresh points at the origin, so this segment is their only owner.
     */
    public BezierSegment() {
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        vertex = new PointF();
    }

    /**
     * Keeps the caller's points without copying them, so the setters on this segment also change
     * those caller objects.
     */
    public BezierSegment(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    public PointF getControlPoint1() {
        return controlPoint1;
    }

    public PointF getControlPoint2() {
        return controlPoint2;
    }

    public PointF getVertex() {
        return vertex;
    }

    public void setControlPoint1(float x, float y) {
        controlPoint1.set(x, y);
    }

    public void setControlPoint2(float x, float y) {
        controlPoint2.set(x, y);
    }

    public void setVertex(float x, float y) {
        vertex.set(x, y);
    }

    /**
     * String.format uses the default locale here, so the two-decimal values may print with a comma
     * as the separator, e.g. "v=1,50,2,00" instead of "v=1.50,2.00".
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format(
                "v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f",
                vertex.x,
                vertex.y,
                controlPoint1.x,
                controlPoint1.y,
                controlPoint2.x,
                controlPoint2.y
        );
    }
}
