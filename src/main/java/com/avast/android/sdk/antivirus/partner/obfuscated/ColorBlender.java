/*
 * Blends two ARGB color ints by a progress factor. Each RGB channel goes through the sRGB transfer
 * curve to linear light, is interpolated there and converted back, while alpha is interpolated
 * directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ColorBlender {

    /**
     * 在线性RGB空间中按进度对两个颜色插值
     *
     * @param factor     插值进度
     * @param startColor 起始 colorInt
     * @param endColor   终止 colorInt
     * @return 进度 factor 所对应的 colorInt
     */
    public static int blendColor(float factor, int startColor, int endColor) {
        // Equal colors, or a factor at or outside 0 and 1, return an endpoint unchanged, so the
        // math below runs only for 0 < factor < 1.
        if (startColor == endColor) {
            return startColor;
        }
        if (factor <= 0F) {
            return startColor;
        }
        if (factor >= 1F) {
            return endColor;
        }

        // 直接对 sRGB 值插值会使中间色发灰，因此先转换到线性空间再插值

        float endAlpha = (endColor >> 24 & 0xFF) / 255F;        //alpha范围在0~1
        float endR = (endColor >> 16 & 0xFF) / 255F;
        float endG = (endColor >> 8 & 0xFF) / 255F;
        float endB = (endColor & 0xFF) / 255F;

        float startAlpha = (startColor >> 24 & 0xFF) / 255F;   //alpha范围在0~1
        float startR = (startColor >> 16 & 0xFF) / 255F;
        float startG = (startColor >> 8 & 0xFF) / 255F;
        float startB = (startColor & 0xFF) / 255F;

        // 初值终值分别转换线性RGB
        startR = srgbToLinear(startR);
        startG = srgbToLinear(startG);
        startB = srgbToLinear(startB);
        endR = srgbToLinear(endR);
        endG = srgbToLinear(endG);
        endB = srgbToLinear(endB);

        // 在线性RGB空间插值，并还原为sRGB空间颜色值，范围在0~255
        float r = linearToSrgb(startR + (endR - startR) * factor) * 255F;
        float g = linearToSrgb(startG + (endG - startG) * factor) * 255F;
        float b = linearToSrgb(startB + (endB - startB) * factor) * 255F;

        // Alpha 255 shifted left by 24 sets the sign bit, giving a negative int that still holds
        // the correct ARGB bits.
        return Math.round((startAlpha + (endAlpha - startAlpha) * factor) * 255F) << 24 //此处透明度在0~1
                | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    private static float srgbToLinear(float colorValue) {
        // Piecewise curve: linear below the threshold and a 2.4 power above it; linearToSrgb is
        // its inverse.
        return colorValue <= 0.04045f ? colorValue / 12.92f
                : (float) Math.pow((colorValue + 0.055f) / 1.055f, 2.4f);
    }

    private static float linearToSrgb(float colorValue) {
        return colorValue <= 0.0031308f ? colorValue * 12.92f
                : (float) (1.055f * Math.pow(colorValue, 1 / 2.4f) - 0.055f);
    }
}
