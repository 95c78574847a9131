/*
 * Rounds the sharp corners of an animated shape path by an animated radius. applyRoundedCorners
 * returns the input unchanged for two or fewer curves or a zero radius. Otherwise
 * prepareCachedPath sizes a reused output path, adding one extra curve per sharp corner, and the
 * main loop writes every corner into it, either copied or replaced by a short cubic arc between
 * two points cut back along the adjacent edges. Changes to the radius animation invalidate the
 * drawable through onValueChanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a;

import java.util.ArrayList;
import java.util.List;

public class RoundedCornersContent implements ShapeModifier, LottieKeyframeAnimation.AnimationListener
{
    private ShapePathData cachedPath;
    private final LottieDrawable drawable;
    private final String name;
    private final LottieKeyframeAnimation<Float, Float> radius;
    
    public RoundedCornersContent(final LottieDrawable drawable, final a layer, final AnimatedContentModel jbRoundCorners) {
        this.drawable = drawable;
        this.name = jbRoundCorners.getName();
        final LottieKeyframeAnimation<Float, Float> radiusAnimation = jbRoundCorners.getAnimation().createAnimation();
        layer.i(this.radius = radiusAnimation);
        radiusAnimation.addUpdateListener((LottieKeyframeAnimation.AnimationListener)this);
    }
    
    /**
     * Division rounded toward negative infinity, unlike Java's /; the signs differ when n ^ n2 is
     * negative. floorDiv(-1, 4): -1 / 4 is 0, the remainder is nonzero, so the result is -1.
     */
    private static int floorDiv(final int n, final int n2) {
        final int n3 = n / n2;
        if ((n ^ n2) < 0 && n3 * n2 != n) {
            return n3 - 1;
        }
        return n3;
    }
    
    /**
     * Wraps indices: floorMod(-1, 4) = -1 - (-1 * 4) = 3, so the curve before index 0 is the last
     * one.
     */
    private static int floorMod(final int n, final int n2) {
        return n - floorDiv(n, n2) * n2;
    }
    
    // Reuses the cached shape when it already holds the number of curves needed for the rounded output.
    private ShapePathData prepareCachedPath(final ShapePathData shapeData) {
        final List<CurveData> curves = shapeData.getCurves();
        final boolean closed = shapeData.isClosed();
        int curveCount = 0;
        // This count must follow the same corner test as applyRoundedCorners, or the writing loop
        // there will run past the cached list or leave stale curves. A corner is sharp when both
        // its control points sit on the vertex; a closed rectangle with four sharp corners needs 8
        // curves.
        for (int i = curves.size() - 1; i >= 0; --i) {
            final CurveData current = curves.get(i);
            final CurveData previous = curves.get(floorMod(i - 1, curves.size()));
            PointF vertex;
            if (i == 0 && !closed) {
                vertex = shapeData.getInitialPoint();
            }
            else {
                vertex = previous.getVertex();
            }
            PointF inPoint;
            if (i == 0 && !closed) {
                inPoint = vertex;
            }
            else {
                inPoint = previous.getControlPoint2();
            }
            final PointF outPoint = current.getControlPoint1();
            final boolean isEndOfCurve = !shapeData.isClosed() && (i == 0 || i == curves.size() - 1);
            if (inPoint.equals(vertex) && outPoint.equals(vertex) && !isEndOfCurve) {
                curveCount += 2;
            }
            else {
                curveCount++;
            }
        }
        // The cached path and its CurveData objects are rebuilt only when the count changes;
        // otherwise they are reused, so the returned object is shared between calls and
        // overwritten by the next one.
        if (this.cachedPath == null || this.cachedPath.getCurves().size() != curveCount) {
            final ArrayList<CurveData> list = new ArrayList<CurveData>(curveCount);
            for (int j = 0; j < curveCount; ++j) {
                list.add(new CurveData());
            }
            this.cachedPath = new ShapePathData(new PointF(0.0f, 0.0f), false, list);
        }
        this.cachedPath.setClosed(closed);
        return this.cachedPath;
    }
    
    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }
    
    @Override
    public void setContents(final List<Content> list, final List<Content> list2) {
    }
    
    @Override
    public ShapePathData applyRoundedCorners(final ShapePathData shapeData) {
        final List<CurveData> inputCurves = shapeData.getCurves();
        // The early returns hand back the input object itself, while every other path returns the
        // shared cached shape.
        if (inputCurves.size() <= 2) {
            return shapeData;
        }
        final float floatValue = this.radius.getValue().floatValue();
        if (floatValue == 0.0f) {
            return shapeData;
        }
        final ShapePathData modifiedShape = this.prepareCachedPath(shapeData);
        // Starts from the input's initial point; a rounded first corner moves it below.
        modifiedShape.setInitialPoint(shapeData.getInitialPoint().x, shapeData.getInitialPoint().y);
        final List<CurveData> outputCurves = modifiedShape.getCurves();
        final boolean closed = shapeData.isClosed();
        int outputIndex = 0;
        // For index i the corner vertex is the end of the previous curve, or the initial point for
        // index 0 of an open path; on open paths the corners at index 0 and at the last index are
        // never rounded.
        for (int i = 0; i < inputCurves.size(); i++) {
            final CurveData current = inputCurves.get(i);
            final CurveData previous = inputCurves.get(floorMod(i - 1, inputCurves.size()));
            final CurveData beforePrevious = inputCurves.get(floorMod(i - 2, inputCurves.size()));
            PointF vertex;
            if (i == 0 && !closed) {
                vertex = shapeData.getInitialPoint();
            }
            else {
                vertex = previous.getVertex();
            }
            PointF inPoint;
            if (i == 0 && !closed) {
                inPoint = vertex;
            }
            else {
                inPoint = previous.getControlPoint2();
            }
            final PointF outPoint = current.getControlPoint1();
            final PointF previousVertex = beforePrevious.getVertex();
            final PointF nextVertex = current.getVertex();
            int isEndOfCurve;
            if (!shapeData.isClosed() && (i == 0 || i == inputCurves.size() - 1)) {
                isEndOfCurve = 1;
            }
            else {
                isEndOfCurve = 0;
            }
            if (inPoint.equals(vertex) && outPoint.equals(vertex) && isEndOfCurve == 0) {
                final float dxToPrevious = vertex.x - previousVertex.x;
                final float dyToPrevious = vertex.y - previousVertex.y;
                final float dxToNext = nextVertex.x - vertex.x;
                final float dyToNext = nextVertex.y - vertex.y;
                final float distanceToPrevious = (float)Math.hypot(dxToPrevious, dyToPrevious);
                final float distanceToNext = (float)Math.hypot(dxToNext, dyToNext);
                // Each cut lies radius units from the vertex but at most halfway along the edge.
                // Example: vertex (0, 0), previous (10, 0), next (0, 4) and radius 3 give
                // fractions 0.3 and 0.75 capped to 0.5, so the cuts are (3, 0) and (0, 2).
                final float previousFraction = Math.min(floatValue / distanceToPrevious, 0.5f);
                final float nextFraction = Math.min(floatValue / distanceToNext, 0.5f);
                final float previousX = vertex.x + previousFraction * (previousVertex.x - vertex.x);
                final float previousY = vertex.y + previousFraction * (previousVertex.y - vertex.y);
                final float nextX = vertex.x + nextFraction * (nextVertex.x - vertex.x);
                final float nextY = vertex.y + nextFraction * (nextVertex.y - vertex.y);
                // 0.5519 approximates a circular arc with a cubic bezier.
                final float previousControlX = previousX - (previousX - vertex.x) * 0.5519f;
                final float previousControlY = previousY - (previousY - vertex.y) * 0.5519f;
                // Continuing the example, the arc's control points land at (1.3443, 0) and (0,
                // 0.8962), each pulled from its cut toward the vertex.
                final float nextControlX = nextX - (nextX - vertex.x) * 0.5519f;
                final float nextControlY = nextY - (nextY - vertex.y) * 0.5519f;
                // The previous output curve ends straight at the first cut, the current one is the
                // arc to the second cut, and the next one starts from that cut; outputIndex then
                // advances past both curves used here.
                final CurveData previousCurve = outputCurves.get(floorMod(outputIndex - 1, outputCurves.size()));
                final CurveData currentCurve = outputCurves.get(outputIndex);
                previousCurve.setControlPoint2(previousX, previousY);
                previousCurve.setVertex(previousX, previousY);
                if (i == 0) {
                    // When the corner at index 0 is rounded, the path start moves to the first
                    // cut.
                    modifiedShape.setInitialPoint(previousX, previousY);
                }
                currentCurve.setControlPoint1(previousControlX, previousControlY);
                final CurveData nextCurve = outputCurves.get(outputIndex + 1);
                currentCurve.setControlPoint2(nextControlX, nextControlY);
                currentCurve.setVertex(nextX, nextY);
                nextCurve.setControlPoint1(nextX, nextY);
                outputIndex += 2;
            }
            else {
                // Copies the corner unchanged. Because each step writes the end of the previous
                // output curve, the step for index 0 fills the last output curve through the
                // wrapped index.
                final CurveData previousCurve = outputCurves.get(floorMod(outputIndex - 1, outputCurves.size()));
                final CurveData currentCurve = outputCurves.get(outputIndex);
                previousCurve.setControlPoint2(previous.getControlPoint2().x, previous.getControlPoint2().y);
                previousCurve.setVertex(previous.getVertex().x, previous.getVertex().y);
                currentCurve.setControlPoint1(current.getControlPoint1().x, current.getControlPoint1().y);
                ++outputIndex;
            }
        }
        return modifiedShape;
    }
    
    public LottieKeyframeAnimation<Float, Float> getRadius() {
        return this.radius;
    }
}
