/*
 * Wraps another KeyListener and forwards every call to it, except that onKeyDown first offers the
 * event to a KeyEventFilter and skips the delegate when the filter consumes it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

final class EmojiKeyListener implements KeyListener {
    private final KeyListener delegate;
    private final KeyEventFilter keyEventFilter;

    /**
     * Default filter, whose boolean result from the helper call decides whether onKeyDown stops at
     * the filter.
     */
    public static class KeyEventFilter {
        public boolean handleKeyEvent(Editable editable, int i, KeyEvent keyEvent) {
            return androidx.emoji2.text.e.f(editable, i, keyEvent);
        }
    }

    EmojiKeyListener(KeyListener keyListener) {
        this(keyListener, new KeyEventFilter());
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int n) {
        this.delegate.clearMetaKeyState(view, editable, n);
    }

    @Override
    public int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable editable, int n, KeyEvent keyEvent) {
        // A true result means the key is handled here, so the delegate never sees this key down.
        if (!this.keyEventFilter.handleKeyEvent(editable, n, keyEvent)) {
            return this.delegate.onKeyDown(view, editable, n, keyEvent);
        }
        return true;
    }

    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int n, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, n, keyEvent);
    }

    /**
     * Lets a caller supply its own filter; the single-argument constructor passes a new default
     * one.
     */
    EmojiKeyListener(KeyListener keyListener, KeyEventFilter keyEventFilter) {
        this.delegate = keyListener;
        this.keyEventFilter = keyEventFilter;
    }
}
