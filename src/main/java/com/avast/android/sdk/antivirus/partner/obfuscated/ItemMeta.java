/*
 * Holds a label and an array of entry strings exposed through getters; getEntries returns the held
 * array itself.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ItemMeta {

    private String label;

    private String[] entries;

    public String getLabel() {
        return this.label;
    }

    public String[] getEntries() {
        return this.entries;
    }

}
