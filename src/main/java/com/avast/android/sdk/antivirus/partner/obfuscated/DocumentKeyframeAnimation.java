/*
 * Keyframe animation over DocumentData values; its only behavior of its own is building a
 * DocumentValueAnimation from the keyframe list passed to the constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentKeyframeAnimation extends BaseKeyframeAnimation2<DocumentData, DocumentData> {
    public DocumentKeyframeAnimation(List<Keyframe2<DocumentData>> list) {
        super(list);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.BaseKeyframeAnimation2
    public DocumentValueAnimation createAnimation() {
        return new DocumentValueAnimation(this.keyframes);
    }
}
