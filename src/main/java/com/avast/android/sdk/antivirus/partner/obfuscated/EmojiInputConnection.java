/*
 * Wraps an input connection so that deletions requested by the keyboard first go through
 * EmojiCompat, which can remove a whole emoji sequence. Only when EmojiCompat declines does the
 * wrapped connection delete. The nested helper holds both EmojiCompat calls and can be swapped
 * through the second constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

final class EmojiInputConnection extends InputConnectionWrapper {
    private final EmojiInputHelper helper;
    private final TextView textView;

    public static class EmojiInputHelper {
        public boolean handleDelete(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
            return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength, afterLength, inCodePoints);
        }

        public void attachEditorInfo(EditorInfo editorInfo) {
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().updateEditorInfo(editorInfo);
            }
        }
    }

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        this(textView, inputConnection, editorInfo, new EmojiInputHelper());
    }

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo, EmojiInputHelper emojiInputHelper) {
        // Passing mutable as false means the wrapped target can't be replaced later through
        // setTarget.
        super(inputConnection, false);
        this.textView = textView;
        this.helper = emojiInputHelper;
        emojiInputHelper.attachEditorInfo(editorInfo);
    }

    /**
     * Read fresh on each delete so the current text is used.
     */
    private Editable getEditable() {
        return this.textView.getEditableText();
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // If the helper handles the delete it returns true and the plain delete is skipped; the
        // last flag marks the lengths as chars here and as code points below.
        return this.helper.handleDelete(this, getEditable(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return this.helper.handleDelete(this, getEditable(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
