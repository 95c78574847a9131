/*
 * Forwards onStart, onStop and onDestroy to every ImageTarget registered through addListener, each
 * call walking the result of CollectionUtils.getSnapshot rather than the live set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerManager implements LifecycleListener {
    private final Set<ImageTarget<?>> listeners;

    public LifecycleListenerManager() {
        // Backing the set with a WeakHashMap lets a target that is no longer strongly referenced
        // elsewhere drop out without removeListener; adding the same target twice keeps one entry.
        this.listeners = Collections.newSetFromMap(new WeakHashMap<ImageTarget<?>, Boolean>());
    }

    @Override
    public void onStart() {
        for (final ImageTarget<?> imageTarget : CollectionUtils.getSnapshot(this.listeners)) {
            imageTarget.onStart();
        }
    }

    @Override
    public void onDestroy() {
        for (final ImageTarget<?> imageTarget : CollectionUtils.getSnapshot(this.listeners)) {
            imageTarget.onDestroy();
        }
    }

    @Override
    public void onStop() {
        for (final ImageTarget<?> imageTarget : CollectionUtils.getSnapshot(this.listeners)) {
            imageTarget.onStop();
        }
    }

    public void clear() {
        this.listeners.clear();
    }

    public List<ImageTarget<?>> getListeners() {
        return CollectionUtils.getSnapshot(this.listeners);
    }

    public void addListener(final ImageTarget<?> target) {
        this.listeners.add(target);
    }

    public void removeListener(final ImageTarget<?> target) {
        this.listeners.remove(target);
    }
}
