/*
 * Interpolates vector values over a set of knots, and create chooses an implementation by mode and
 * knot count. The constant variant returns its stored values for any input, and its derivatives
 * are always zero.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class Interpolator2 {
    public abstract double value(double d, int i);

    public abstract void values(double d, double[] out);

    /** A single knot always yields a constant interpolator. */
    public static Interpolator2 create(int i, double[] knots, double[][] values) {
        if (knots.length == 1) {
            i = 2;
        }
        // Mode 0 gives SortedInterpolator, mode 2 gives ConstantInterpolator, and any other mode
        // gives SplineInterpolator. The constant case reads only knots[0] and values[0]. For
        // example, create(1, {0.5}, {{3, 4}}) is forced to mode 2, so value(x, 1) returns 4 for
        // every x.
        if (i == 0) {
            return new SortedInterpolator(knots, values);
        }
        if (i != 2) {
            return new SplineInterpolator(knots, values);
        }
        return new ConstantInterpolator(knots[0], values[0]);
    }

    public static Interpolator2 createInt(int[] modes, double[] knots, double[][] values) {
        return new IntegerIndexInterpolator(modes, knots, values);
    }

    public abstract double derivative(double d, int i);

    public abstract void derivatives(double d, double[] out);

    public abstract double[] getKnots();

    public abstract void floatValues(double d, float[] out);

    /**
     * The query position d is ignored by every method here.
     */
    static class ConstantInterpolator extends Interpolator2 {
        double constant;
        double[] values;

        @Override
        public void derivatives(double d, double[] out) {
            // Writes zeros into the first values.length slots only, so out must be at least that
            // long.
            for (int i = 0; i < this.values.length; i++) {
                out[i] = 0.0d;
            }
        }

        @Override
        public double derivative(double d, int i) {
            return 0.0d;
        }

        ConstantInterpolator(double d, double[] values) {
            super();
            this.constant = d;
            this.values = values;
        }

        @Override
        public double[] getKnots() {
            // Builds a new one-element array on each call.
            return new double[]{this.constant};
        }

        @Override
        public double value(double d, int i) {
            // i indexes the stored values directly, so an index outside them throws.
            return this.values[i];
        }

        @Override
        public void values(double d, double[] out) {
            double[] source = this.values;
            // Entries of out beyond values.length are left untouched.
            System.arraycopy(source, 0, out, 0, source.length);
        }

        @Override
        public void floatValues(double d, float[] out) {
            int i = 0;
            while (true) {
                double[] source = this.values;
                if (i < source.length) {
                    // Narrowing to float can lose precision in each copied value.
                    out[i] = (float) source[i];
                    i++;
                } else {
                    return;
                }
            }
        }
    }
}
