/*
 * Wraps another TransformationMethod and runs its output through EmojiCompat. Text passes to the
 * delegate first, if there is one, and then to EmojiCompat, but only once EmojiCompat has finished
 * loading. Focus changes are forwarded to the delegate.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

class EmojiTransformationMethod implements TransformationMethod {

    private final TransformationMethod delegate;

    EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    public TransformationMethod getDelegate() {
        return this.delegate;
    }

    @Override  // android.text.method.TransformationMethod
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // In edit mode the source text is returned unchanged, skipping both the delegate and
        // EmojiCompat.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.delegate;
        // A null delegate means the source text itself is what EmojiCompat sees.
        CharSequence transformation = transformationMethod != null ? transformationMethod.getTransformation(charSequence, view) : charSequence;
        // A null result is returned as null. If EmojiCompat is still loading or has failed, the
        // delegate's text is returned unprocessed, so emoji appear only after
        // LOAD_STATE_SUCCEEDED.
        return (transformation == null || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) ? transformation : EmojiCompat.get().process(transformation);
    }

    @Override  // android.text.method.TransformationMethod
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        TransformationMethod transformationMethod = this.delegate;
        // Without a delegate, focus changes are ignored.
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
