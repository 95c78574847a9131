package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

/**
 * 功能基类
 */
public abstract class AbstractFeature extends ItemModel {
    private String name;
    private String description2;
    private boolean manualMode;

    /**
     * Starts false and changes only through setEnabled2.
     */
    private boolean enabled2 = false;

    /**
     * Each subclass that changes something itself builds the display state for its own feature;
     * one that only opens a page (or an ad slot) has none.
     */
    public ItemState createDisplay(Context context) {
        return null;
    }

    /**
     * The key under which the feature's row is reported; null for rows that report none.
     */
    public String getTypeName() {
        return null;
    }

    public String getDescription2() {
        return this.description2;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    /**
     * Set when the feature is shown as a row the user acts on by hand.
     */
    public void setManualMode(boolean manualMode) {
        this.manualMode = manualMode;
    }

    public void setEnabled2(boolean enabled2) {
        this.enabled2 = enabled2;
    }

    public void setName(String name) {
        this.name = name;
    }
}
