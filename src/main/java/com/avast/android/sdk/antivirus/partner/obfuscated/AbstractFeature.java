package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

/**
 * 功能基类
 */
public abstract class AbstractFeature extends ItemModel {
    private String name;
    private String description2;
    private int iconRes;

    /**
     * Starts false and changes only through setEnabled2.
     */
    private boolean enabled2 = false;

    /**
     * Each subclass builds the display state for its own feature.
     */
    public abstract ItemState createDisplay(Context context);

    public abstract String getTypeName();

    public String getDescription2() {
        return this.description2;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setEnabled2(boolean enabled2) {
        this.enabled2 = enabled2;
    }

    public void setName(String name) {
        this.name = name;
    }
}
