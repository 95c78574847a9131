/*
 * Forwards lifecycle start, stop and destroy events to a set of listeners. The constructor calls
 * lifecycle.a(this), the annotated methods loop over CollectionUtils.getSnapshot of the set, and
 * addListener gives a late listener one call matching the current state. On destroy, listeners are
 * notified first and then the owner's lifecycle receives d(this).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashSet;
import java.util.Set;

final class LifecycleListenerRegistry implements ListenerLifecycle, ListenerLifecycleObserver {

    /**
     * A HashSet, so adding the same listener twice stores it once, though each addListener call
     * still fires the catch-up callback.
     */
    private final Set<LifecycleListener> listeners;
    private final Lifecycle lifecycle;


    LifecycleListenerRegistry(Lifecycle lifecycle) {
        listeners = new HashSet<LifecycleListener>();
        this.lifecycle = lifecycle;
        this.lifecycle.a(this);
    }

    @Override
    public void addListener(final LifecycleListener lifecycleListener) {
        listeners.add(lifecycleListener);
        // A new listener gets one call that matches the current state at once. DESTROYED gives
        // onDestroy, STARTED or later gives onStart, and any earlier state gives onStop.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            lifecycleListener.onDestroy();
        } else if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleListener.onStart();
        } else {
            lifecycleListener.onStop();
        }
    }

    @Override
    public void removeListener(final LifecycleListener lifecycleListener) {
        listeners.remove(lifecycleListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(final LifecycleOwnerRef owner) {
        for (LifecycleListener lifecycleListener : CollectionUtils.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
        // The set is not cleared here, and any listener added afterwards gets onDestroy at once
        // from addListener.
        owner.getLifecycle().d(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(final LifecycleOwnerRef owner) {
        for (LifecycleListener lifecycleListener : CollectionUtils.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(final LifecycleOwnerRef owner) {
        for (LifecycleListener lifecycleListener : CollectionUtils.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }

}
