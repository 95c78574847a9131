package com.avast.android.sdk.antivirus.partner.obfuscated;

public class TextLine {
    public final float confidence;
    public final float priority;
    private final String text;

    public TextLine(String text, float priority, float confidence) {
        this.text = text;
        this.confidence = confidence;
        this.priority = priority;
    }

    /**
     * Compares without regard to case and ignores one trailing carriage return on the stored text.
     * A null value gives false.
     */
    public boolean matches(String value) {
        if (this.text.equalsIgnoreCase(value)) {
            return true;
        }
        // Also accept a match when the stored text ends with a trailing carriage return.
        String text = this.text;
        if (text.endsWith("\r") && text.substring(0, text.length() - 1).equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }
}
