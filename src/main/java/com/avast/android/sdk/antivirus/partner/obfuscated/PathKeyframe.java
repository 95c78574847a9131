/*
 * Point keyframe that also holds a Path between its start and end points. The path is built once
 * in the constructor from the source keyframe's two control points.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;
import android.graphics.PointF;

public class PathKeyframe extends Keyframe<PointF> {
    private Path path;
    private final Keyframe<PointF> source;

    public PathKeyframe(sn1 composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.xInterpolator, keyframe.yInterpolator, keyframe.startFrame, keyframe.endFrame);
        this.source = keyframe;
        createPath();
    }

    public void createPath() {
        PointF start = this.startValue;
        PointF end = this.endValue;
        // equals(x, y) compares coordinates, so two distinct PointF objects at the same spot count
        // as the same point; for example (3,4) to (3,4) leaves path null.
        boolean samePoint = (start == null || end == null || !start.equals(end.x, end.y)) ? false : true;
        // No path is built for a missing or zero-length segment
        if (start == null || end == null || samePoint) {
            return;
        }
        Keyframe<PointF> keyframe = this.source;
        this.path = CanvasUtils.createPath(start, end, keyframe.controlPoint1, keyframe.controlPoint2);
    }

    /**
     * Returns null when the start or end point was missing or the segment had zero length.
     */
    Path getPath() {
        return this.path;
    }
}
