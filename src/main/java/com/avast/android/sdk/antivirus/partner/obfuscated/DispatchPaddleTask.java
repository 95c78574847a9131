/*
 * Runnable that holds an OcrClient and a PaddleResult; running it writes a log line through
 * FormatLogger under the OcrClient tag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.ocrservice.PaddleResult;

class DispatchPaddleTask implements Runnable {

    public final OcrClient ocrClient;
    public final PaddleResult result;

    public DispatchPaddleTask(OcrClient client, PaddleResult result) {
        this.ocrClient = client;
        this.result = result;
    }

    @Override
    public void run() {
        FormatLogger.log("OcrClient", "dispatchPaddleResult listener is null");
    }
}
