/*
 * Holds a mode, a number and a text for a COUIHintRedDot and copies all three onto a given dot in
 * applyTo. Values never set stay at 0, 0 and null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.garberex.appcompat.reddot.COUIHintRedDot;

public class RedDotStyle {
    private int pointMode;
    private int pointNumber;
    private String pointText;

    public void applyTo(COUIHintRedDot point) {
        point.setPointMode(pointMode);
        point.setPointNumber(pointNumber);
        point.setPointText(pointText);
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }
}
