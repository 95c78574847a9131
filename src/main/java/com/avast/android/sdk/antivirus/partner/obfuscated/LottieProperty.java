/*
 * Holds shared constant instances, all implicitly public static final and created once when the
 * interface is initialized.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

public interface LottieProperty {

    /**
     * Boxed through Integer.valueOf, so these are the same cached objects as any other boxed 1 to
     * 5.
     */
    Integer intOne = 1;
    Integer intTwo = 2;
    Integer intThree = 3;
    Integer intFour = 4;
    Integer intFive = 5;

    /**
     * Each PointF is a separate mutable object starting at 0,0; a write to one is seen by every
     * user of the constant.
     */
    PointF scratchPointA = new PointF();
    PointF scratchPointB = new PointF();

    Float defaultSizeLarge = 15f;
    Float defaultSizeMedium = 16f;
    Float defaultSizeSmall = 17f;

    PointF pointC = new PointF();
    PointF pointD = new PointF();

    Float zeroFloat = 0f;
    PointF pointE = new PointF();
    Dimension emptyPath = new Dimension();
    Float unitFloat = 1f;

    /**
     * Both names refer to the same Float object as zeroFloat.
     */
    Float alphaFromZero = zeroFloat;
    Float alphaDefault = alphaFromZero;
    Float floatTwo = 2f;
    Float floatThree = 3f;
    Float floatFour = 4f;
    Float floatFive = 5f;
    Float floatSix = 6f;
    Float floatSeven = 7f;
    Float floatEight = 8f;
    Float floatNine = 9f;
    Float floatTen = 10f;
    Float floatEleven = 11f;
    Float floatTwelve = 12f;
    Float floatTwelvePointOne = 12.1f;
    Float floatThirteen = 13f;
    Float floatFourteen = 14f;
    /**
     * Aliases of the three size constants above, holding the same objects.
     */
    Float defaultTextSizeA = defaultSizeLarge;
    Float defaultTextSizeB = defaultSizeMedium;
    Float defaultTextSizeC = defaultSizeSmall;
    Float floatEighteen = 18f;
    ColorFilter emptyColorFilter = new ColorFilter();
    Integer[] emptyIntegerArray = new Integer[0];
    Typeface defaultTypeface = Typeface.DEFAULT;

    Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    CharSequence dynamicTextLabel = createDynamicTextLabel();

    static CharSequence createDynamicTextLabel() {
        return "dynamic_text";
    }
}
