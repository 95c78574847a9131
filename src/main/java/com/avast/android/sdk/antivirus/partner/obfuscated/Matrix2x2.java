/*
 * 2x2 float matrix held as two column vectors, multiplied onto vectors and inverted in place.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class Matrix2x2 {

    /** first column */
    public final Vector2 basisX = new Vector2();

    /** second column */
    public final Vector2 basisY = new Vector2();

    /**
     * outVector must not be the same object as vector, because x is overwritten before y reads
     * vector.x.
     */
    public static final void multiply(Matrix2x2 matrix, Vector2 vector, Vector2 outVector) {
        outVector.x = matrix.basisX.x * vector.x + matrix.basisY.x * vector.y;
        outVector.y = matrix.basisX.y * vector.x + matrix.basisY.y * vector.y;
    }

    public final Matrix2x2 invert() {
        float a = basisX.x;
        float b = basisX.y;
        float c = basisY.x;
        float d = basisY.y;
        float det = a * d - c * b;
        // Example: columns (2,0) and (0,4) give det 8 and the inverse columns (0.5,0) and
        // (0,0.25); a det of 0 stays 0 and turns every entry to zero.
        if (det != 0.0F)
            det = 1.0F / det;
        basisX.x = det * d;
        basisY.x = -det * c;
        basisX.y = -det * b;
        basisY.y = det * a;
        return this;
    }
}
