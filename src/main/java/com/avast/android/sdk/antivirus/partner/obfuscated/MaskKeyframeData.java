/*
 * Builds a path animation and an opacity animation for each mask at construction, so index i in
 * all three lists refers to the same mask. The getters return the stored lists themselves, and the
 * mask list is the caller's own list, not a copy.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;

import com.oplus.anim.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskKeyframeData {

    private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPaths;
    private final List<BaseKeyframeAnimation<Integer, Integer>> opacities;
    private final List<Mask> masks;

    public MaskKeyframeData(List<Mask> masks) {
        this.masks = masks;
        maskPaths = new ArrayList<>(masks.size());
        opacities = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            maskPaths.add(masks.get(i).getMaskPath().createAnimation());
            opacities.add(masks.get(i).getOpacity().createAnimation());
        }
    }

    public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPaths() {
        return maskPaths;
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getOpacities() {
        return opacities;
    }
}
