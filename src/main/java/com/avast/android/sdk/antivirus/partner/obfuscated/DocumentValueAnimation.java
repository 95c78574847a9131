/*
 * Supplies text document values per keyframe without blending between them. With no value callback
 * it holds the start value and switches to the end value only at progress 1.0. With a callback
 * set, getValue hands it the keyframe's frames, values and progress. setTextCallback turns a
 * callback that yields only a String into one that yields a DocumentData.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentValueAnimation extends KeyframeValueAnimation<DocumentData> {
    public DocumentValueAnimation(List<Keyframe2<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    DocumentData getValue(Keyframe2<DocumentData> keyframe, float keyframeProgress) {
        if (this.valueCallback == null) {
            if (keyframeProgress == 1.0f && keyframe.endValue != null) {
                return (DocumentData) keyframe.endValue;
            }
            return (DocumentData) keyframe.startValue;
        }
        // A missing end frame is passed as Float.MAX_VALUE, and a missing end value is replaced by
        // the start value.
        return this.valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame == null ? Float.MAX_VALUE : keyframe.endFrame.floatValue(), (DocumentData) keyframe.startValue, keyframe.endValue == null ? (DocumentData) keyframe.startValue : (DocumentData) keyframe.endValue, keyframeProgress, getInterpolatedCurrentKeyframeProgress(), getProgress());
    }

    public void setTextCallback(final ValueCallback<String> textValueCallback) {
        // Both objects are created once per setTextCallback call and reused on every frame. Each
        // call therefore refills and returns the same DocumentData instance, so a caller that
        // keeps a result sees it change on the next frame.
        final FrameInfo<String> frameInfo = new FrameInfo<>();
        final DocumentData documentData = new DocumentData();
        super.setValueCallback(new ValueCallback<DocumentData>() {
            @Override
            public DocumentData getValue(FrameInfo<DocumentData> documentFrameInfo) {
                frameInfo.set(documentFrameInfo.getStartFrame(), documentFrameInfo.getEndFrame(), documentFrameInfo.getStartValue().a, documentFrameInfo.getEndValue().a, documentFrameInfo.getLinearKeyframeProgress(), documentFrameInfo.getInterpolatedKeyframeProgress(), documentFrameInfo.getOverallProgress());
                String text = (String) textValueCallback.getValue(frameInfo);
                // Takes the end document only when interpolated progress is exactly 1.0, and the
                // start document otherwise.
                DocumentData data = (DocumentData) (documentFrameInfo.getInterpolatedKeyframeProgress() == 1.0f ? documentFrameInfo.getEndValue() : documentFrameInfo.getStartValue());
                documentData.a(text, data.b, data.c, data.d, data.e, data.f, data.g, data.h, data.i, data.j, data.k, data.l, data.m);
                return documentData;
            }
        });
    }
}
