/*
 * Holds a trim path's animated start, end and offset values for a shape layer, along with its
 * name, hidden flag and type. The constructor registers the three animations with the layer and
 * subscribes to them. Every value change is then forwarded to all listeners added through
 * addListener, in the order they were added.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent2 implements Content, BaseKeyframeAnimation.AnimationListener {

    private final String name;
    private final boolean hidden;
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation<?, Float> start;
    private final BaseKeyframeAnimation<?, Float> end;
    private final BaseKeyframeAnimation<?, Float> offset;

    public TrimPathContent2(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
        this.name = shapeTrimPath.c();
        this.hidden = shapeTrimPath.g();
        this.type = shapeTrimPath.f();
        this.start = shapeTrimPath.e().e();
        this.offset = shapeTrimPath.b().e();
        this.end = shapeTrimPath.d().e();
        layer.i(start);
        layer.i(offset);
        layer.i(end);
        // Because this object listens to all three animations, a change in any one of them
        // notifies every listener once.
        start.addUpdateListener(this);
        offset.addUpdateListener(this);
        end.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // The size is read again on each pass, so a listener added during dispatch is also called
        // in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * Does nothing, so neither content list affects this object.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }

    /**
     * There is no duplicate check, so a listener added twice is called twice per change.
     */
    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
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
