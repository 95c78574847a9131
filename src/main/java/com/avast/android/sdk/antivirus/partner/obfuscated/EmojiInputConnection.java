package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Lets EmojiCompat delete a whole emoji span; when it does not handle the deletion, the wrapped
 * connection's normal deletion runs.
 */
final class EmojiInputConnection extends InputConnectionWrapper {
    private final EmojiInputHelper helper;
    private final TextView textView;

    public static class EmojiInputHelper {
        public boolean handleDelete(InputConnection inputConnection, Editable editable, int i, int i2, boolean z) {
            return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, i, i2, z);
        }

        public void attachEditorInfo(EditorInfo editorInfo) {
            // EmojiCompat.get() throws when EmojiCompat was never configured.
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().updateEditorInfo(editorInfo);
            }
        }
    }

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        this(textView, inputConnection, editorInfo, new EmojiInputHelper());
    }

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo, EmojiInputHelper emojiInputHelper) {
        // Not mutable, so setTarget cannot swap the wrapped connection later.
        super(inputConnection, false);
        this.textView = textView;
        this.helper = emojiInputHelper;
        emojiInputHelper.attachEditorInfo(editorInfo);
    }

    private Editable getEditable() {
        return this.textView.getEditableText();
    }

    @Override
    public boolean deleteSurroundingText(int i, int i2) {
        return this.helper.handleDelete(this, getEditable(), i, i2, false) || super.deleteSurroundingText(i, i2);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int i, int i2) {
        // true marks the lengths as code points instead of chars.
        return this.helper.handleDelete(this, getEditable(), i, i2, true) || super.deleteSurroundingTextInCodePoints(i, i2);
    }
}
