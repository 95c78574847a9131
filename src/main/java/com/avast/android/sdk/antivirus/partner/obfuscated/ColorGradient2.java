/*
 * Holds a colour gradient as parallel arrays of stop positions and colours, and derives colours
 * from it. sampleColor finds the two stops around a position with a binary search and blends
 * between them, and resample runs it for each new position to build a new gradient. interpolate
 * overwrites this gradient's own arrays in place with a blend of two others, so an existing
 * instance can serve as the target.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Arrays;

public class ColorGradient2 {
    /**
     * Must be sorted ascending for the binary search in sampleColor, and holds one entry per
     * colour at the same index.
     */
    private final float[] fractions;
    private final int[] colors;

    /**
     * Keeps the given arrays themselves, so later writes by the caller or by interpolate show
     * through both.
     */
    public ColorGradient2(float[] fractions, int[] colors) {
        this.fractions = fractions;
        this.colors = colors;
    }

    /**
     * Copies only as many entries as other has, so this must be at least that long.
     */
    private void copyFrom(ColorGradient2 other) {
        for(int i = 0; i < other.colors.length; ++i) {
            this.fractions[i] = other.fractions[i];
            this.colors[i] = other.colors[i];
        }

    }

    private int sampleColor(float fraction) {
        int index = Arrays.binarySearch(this.fractions, fraction);
        int color;
        if (index >= 0) {
            color = this.colors[index];
        } else {
            // insertion point of the fraction
            index = -(index + 1);
            // Positions before the first stop or after the last clamp to the end colour.
            if (index == 0) {
                color = this.colors[0];
            } else if (index == this.colors.length) {
                color = this.colors[this.colors.length - 1];
            } else {
                // Rescales to the 0..1 span between the neighbouring stops: with stops 0, 0.5, 1
                // and fraction 0.25, the search returns -2, index becomes 1 and t is 0.25 / 0.5 =
                // 0.5.
                fraction = (fraction - this.fractions[index - 1]) / (this.fractions[index] - this.fractions[index - 1]);
                color = ColorBlender.blendColor(fraction, this.colors[index - 1], this.colors[index]);
            }
        }

        return color;
    }

    public ColorGradient2 resample(float[] newFractions) {
        int[] newColors = new int[newFractions.length];

        for(int i = 0; i < newFractions.length; ++i) {
            newColors[i] = this.sampleColor(newFractions[i]);
        }

        return new ColorGradient2(newFractions, newColors);
    }

    public int[] getColors() {
        return this.colors;
    }

    public float[] getFractions() {
        return this.fractions;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ColorGradient2 other = (ColorGradient2)o;
            result = Arrays.equals(this.fractions, other.fractions) && Arrays.equals(this.colors, other.colors);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.fractions) * 31 + Arrays.hashCode(this.colors);
    }

    public int size() {
        return this.colors.length;
    }

    public void interpolate(ColorGradient2 start, ColorGradient2 end, float progress) {
        // Equal gradients and progress outside (0, 1) are copied straight over, without the length
        // check below.
        if (start.equals(end)) {
            this.copyFrom(start);
        } else if (progress <= 0.0F) {
            this.copyFrom(start);
        } else if (progress >= 1.0F) {
            this.copyFrom(end);
        } else {
            if (start.colors.length != end.colors.length) {
                throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + start.colors.length + " vs " + end.colors.length + ")");
            }

            // Stop i of start pairs with stop i of end. If this holds 5 slots and the pair holds
            // 3, the loop below then copies slot 2 into slots 3 and 4.
            for(int i = 0; i < start.colors.length; ++i) {
                this.fractions[i] = LerpUtils.lerp(start.fractions[i], end.fractions[i], progress);
                this.colors[i] = ColorBlender.blendColor(progress, start.colors[i], end.colors[i]);
            }

            // pad remaining slots with the last interpolated stop
            for(int i = start.colors.length; i < this.fractions.length; ++i) {
                this.fractions[i] = this.fractions[start.colors.length - 1];
                this.colors[i] = this.colors[start.colors.length - 1];
            }
        }

    }
}
