/*
 * Captures the arguments of one reportResultWithConfig call on a ScannerLibrary so that the call
 * can run later on another thread or executor. run() passes the stored values in the same order
 * the constructor takes them, minus the processor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.RequestConfig;
import com.avast.android.sdk.antivirus.partner.scan.ScanResultSet;
import com.avast.android.sdk.antivirus.partner.scan.ScannerLibrary;

import java.io.File;
import java.util.UUID;

public final class ReportRunnable implements Runnable {
    public final ScannerLibrary processor;
    public final File file;
    public final ScanResultSet options;
    public final RequestConfig callback;
    /**
     * Supplied by the caller and passed on unchanged, so it reflects construction time, not the
     * time the runnable runs.
     */
    public final long timestamp;
    public final String title;
    public final String message;
    public final String source;
    public final UUID uuid;

    public ReportRunnable(ScannerLibrary processor, UUID uuid, File file, String title, String message, String source, ScanResultSet options, long timestamp, RequestConfig callback) {
        this.processor = processor;
        this.uuid = uuid;
        this.file = file;
        this.title = title;
        this.message = message;
        this.source = source;
        this.options = options;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Every run repeats the same report with the same captured values, because nothing is
        // cleared afterward.
        this.processor.reportResultWithConfig(this.uuid, this.file, this.title, this.message, this.source, this.options, this.timestamp, this.callback);
    }
}
