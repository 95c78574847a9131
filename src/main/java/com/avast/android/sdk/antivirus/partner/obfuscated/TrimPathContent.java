/*
 * Drawable content for a trim-path shape that holds start, end and offset keyframe animations and
 * relays their updates. The constructor takes these from the ShapeTrimPath, hands each to the
 * layer and listens to all three. Each change is forwarded to every listener added through
 * addListener, and getters expose the animations, trim type and hidden flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.model.content.ShapeTrimPath;
import com.oplus.anim.model.layer.a;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements DrawableContent, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final boolean hidden;
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation<?, Float> start;
    private final BaseKeyframeAnimation<?, Float> end;
    private final BaseKeyframeAnimation<?, Float> offset;

    public TrimPathContent(a layer, ShapeTrimPath trimPath) {
        this.name = trimPath.c();
        this.hidden = trimPath.g();
        this.type = trimPath.f();
        this.start = trimPath.e().e();
        this.end = trimPath.b().e();
        this.offset = trimPath.d().e();

        // Each animation goes to the layer's i method before this object subscribes to it.
        layer.i(start);
        layer.i(end);
        layer.i(offset);

        this.start.addUpdateListener(this);
        this.end.addUpdateListener(this);
        this.offset.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // A single start, end or offset change notifies each listener once, in the order they were
        // added.
        for (int i = 0; i < listeners.size(); i++) {
           listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<DrawableContent> contentsBefore, List<DrawableContent> contentsAfter) {
    }

    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return start;
    }

    ShapeTrimPath.Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
