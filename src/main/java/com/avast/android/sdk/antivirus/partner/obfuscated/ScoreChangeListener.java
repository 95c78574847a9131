package com.avast.android.sdk.antivirus.partner.obfuscated;

/** Told how much a finished virus scan changes the phone's score. */
public interface ScoreChangeListener {
    void onScoreChange(int delta);
}
