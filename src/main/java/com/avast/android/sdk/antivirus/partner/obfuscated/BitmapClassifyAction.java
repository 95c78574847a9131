/*
 * Runs image classification for OcrEngineClient.runAction: it classifies the stored bitmap with
 * the classify engine the client fetched and returns the labels, or logs a warning and returns
 * null when no classify engine was passed in.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Bitmap;

import com.oplus.ocrservice.ClassifyLabel;

class BitmapClassifyAction implements OcrEngineClient.EngineCallback<ClassifyLabel[]> {
    private final Bitmap bitmap;

    BitmapClassifyAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public ClassifyLabel[] run(OcrEngine ocrEngine, ClassifyEngine classifyEngine, PaddleEngine paddleEngine, DetEngine detEngine) {
        if (classifyEngine != null) {
            return classifyEngine.classify(bitmap);
        }
        PhoneManagerLog.warn(OcrEngineClient.LOG_TAG, "classifyBlocking classifyEngine is null!");
        return null;
    }
}
