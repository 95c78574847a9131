/*
 * Mutable holder for one item's name, size and flags, defaulting to enabled, position -1 and level
 * 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ItemState {
    public String name;
    public String description;
    public int width;
    public int height;
    public boolean selected;
    public boolean enabled = true;
    public int position = -1;
    public int level = 0;
}
