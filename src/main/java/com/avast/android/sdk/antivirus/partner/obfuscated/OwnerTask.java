/*
 * Runnable carrying an owner client, an index and a label; run never reads the index or label and
 * touches only the owner.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

class OwnerTask implements Runnable {
    public final OcrClient owner;
    public final int index;
    public final String label;

    public OwnerTask(OcrClient owner, int index, String label) {
        this.owner = owner;
        this.index = index;
        this.label = label;
    }

    @Override
    public void run() {
        // Only checks that the owner is not null.
        owner.getClass();
    }

}
