package com.avast.android.sdk.antivirus.partner.obfuscated;

/** What a special clean page hears of its scan (SpecialCleanLoader): the start, each task done, the end. */
public interface CleanerScanListener {
    void onScanStart();

    void onTaskUpdated(SpecialClearTaskBase task);

    void onTargetFinished();
}
