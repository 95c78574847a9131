/*
 * Tracks requests and starts, pauses, clears or defers them according to a shared paused flag.
 * Tracked requests sit in a weakly keyed set, so a request nobody else references can drop out on
 * its own. Requests waiting for a resume are also held strongly in pendingRequests, which keeps
 * them alive until resumeAll or cancelAll. addRequest and restartRequests start work at once only
 * while not paused.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    /**
     * Weak keys: a request drops out of tracking once it is collected.
     */
    private final Set<TrackedRequest> requests = Collections
        .newSetFromMap(new WeakHashMap<>());
    /**
     * Strong references keep deferred requests alive while paused.
     */
    private final Set<TrackedRequest> pendingRequests = new HashSet<>();
    private boolean isPaused;

    public boolean removeRequest(TrackedRequest request) {
        boolean isOwnRequest = true;
        if (request == null) {
            // A null request counts as successfully removed.
            return true;
        }
        boolean isRequested = requests.remove(request);
        // The request is removed from both sets, and it is cleared only if either set actually
        // held it.
        isOwnRequest = pendingRequests.remove(request) || isRequested;
        if (isOwnRequest) {
            request.clear();
        }
        return isOwnRequest;
    }

    public void cancelAll() {
        // The loop iterates a snapshot because removeRequest changes requests during the loop.
        for (TrackedRequest request : CollectionUtils.copyOf(requests)) {
            removeRequest(request);
        }
        pendingRequests.clear();
    }

    public void pauseAll() {
        isPaused = true;
        for (TrackedRequest request : CollectionUtils.copyOf(requests)) {
            // pauseAll clears running and completed requests, whereas pauseRunning only pauses
            // running ones.
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    public void pauseRunning() {
        isPaused = true;
        for (TrackedRequest request : CollectionUtils.copyOf(requests)) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    public void restartRequests() {
        for (TrackedRequest request : CollectionUtils.copyOf(requests)) {
            // Finished or cancelled requests are left alone. The others restart now, or wait in
            // pending while paused.
            if (!request.isComplete() && !request.isCancelled()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    public void resumeAll() {
        isPaused = false;
        for (TrackedRequest request : CollectionUtils.copyOf(requests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        // Pending is emptied because every unfinished, idle request was just begun.
        pendingRequests.clear();
    }

    public void addRequest(TrackedRequest request) {
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            request.clear();
            // Priority 2 is Log.VERBOSE, so the message appears only when verbose logging is
            // enabled for this tag.
            if (Log.isLoggable("RequestTracker", 2)) {
                Log.v("RequestTracker", "Paused, delaying request");
            }
            pendingRequests.add(request);
        }
    }

    @Override public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused
                + "}";
    }

}
