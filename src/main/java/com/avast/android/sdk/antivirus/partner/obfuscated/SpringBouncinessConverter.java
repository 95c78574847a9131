package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Maps the two inputs onto the two output values through fixed polynomial curves.
 */
public class SpringBouncinessConverter {
    private final double tension;
    private final double friction;

    private final double speed;
    private final double bounciness;

    /**
     * For example, inputs 17 and 3.4 give tension = 100.25 (curveHigh about 13.76) and friction about 11.65.
     * Nothing is clamped, so the noted intervals hold only for inputs from 0 to 34.
     */
    public SpringBouncinessConverter(double speed, double bounciness) {
        this.speed = speed;
        this.bounciness = bounciness;

        // Interval <0; 0.8>
        double projectedBounciness = interpolate(normalize(bounciness / 1.7, 0, 20.0), 0.0, 0.8);
        double normalizedSpeed = normalize(speed / 1.7, 0, 20.0);

        // Interval <0.5; 200>
        this.tension = interpolate(normalizedSpeed, 0.5, 200.0);

        double noBounceFriction = this.piecewiseCurve(this.tension);
        this.friction = this.easeOut(projectedBounciness, noBounceFriction, 0.01);
    }

    private double curveLow(double x) {
        return 0.0007 * Math.pow(x, 3.0)
            - 0.031 * Math.pow(x, 2.0)
            + 0.64 * x
            + 1.28;
    }

    private double curveMid(double x) {
        return 4.4e-05 * Math.pow(x, 3.0)
            - 0.006 * Math.pow(x, 2.0)
            + 0.36 * x
            + 2.0;
    }

    private double curveHigh(double x) {
        return 4.5e-07 * Math.pow(x, 3.0)
            - 0.000332 * Math.pow(x, 2.0)
            + 0.1078 * x
            + 5.84;
    }

    /**
     * Three cubic segments split at 18 and 44. The final return is reached only for NaN.
     */
    private double piecewiseCurve(double x) {
        if (x <= 18.0) {
            return this.curveLow(x);
        } else if (x > 18.0 && x <= 44.0) {
            return this.curveMid(x);
        } else if (x > 44.0) {
            return this.curveHigh(x);
        }

        return 0.0;
    }

    private double lerp(double t, double a, double b) {
        return (1.0 - t) * a + t * b;
    }

    private double normalize(double x, double min, double max) {
        return (x - min) / (max - min);
    }

    private double interpolate(double t, double min, double max) {
        return min + t * (max - min);
    }

    /**
     * Quadratic ease-out: t = 0.5 becomes 0.75. Even at the maximum t of 0.8 (eased 0.96), friction keeps
     * 4% of the curve value.
     */
    private double easeOut(double t, double a, double b) {
        return lerp(2.0 * t - t * t, a, b);
    }

    public double getFriction() {
        return friction;
    }

    public double getTension() {
        return tension;
    }
}
