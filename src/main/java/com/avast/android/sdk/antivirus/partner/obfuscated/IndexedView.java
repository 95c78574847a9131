/*
 * A BaseCanvasView fixed to one index at construction, which it selects on the base view before
 * each draw.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Canvas;

public class IndexedView extends BaseCanvasView {

    private int index;

    IndexedView(int index) {
        this.index = index;
    }

    @Override
    public void draw(Canvas canvas) {
        this.selectIndex(index);
        super.draw(canvas);
    }
}
