/*
 * Binds one fixed position to a callback and forwards each click with that position and the
 * clicked view.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public interface ItemClickCallback {

        void onItemClick(int position, View v);
    }

    final ItemClickCallback callback;
    final int position;

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If the constructor was given a null callback, the first click fails here with
        // NullPointerException.
        callback.onItemClick(position, v);
    }
}
