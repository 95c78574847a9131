package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A check item that the app can put right itself (switch a setting off, restore a value):
 * createDisplay makes the change and returns the state to show.
 */
public abstract class SwitchFeature extends AbstractFeature {
    private String result;
    private int progress;

    /**
     * Every switch reports scan type 5, a row the user optimises by hand.
     */
    @Override
    public int getScanType() {
        return 5;
    }

    /**
     * The text shown once the change is made.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
