/*
 * Emits system trace markers for an animation. beginAsyncTrace opens an asynchronous
 * "spring_animator" slice under the view tag, keyed by a cookie, and then records a caller marker.
 * endAsyncTrace closes that slice with the same cookie and then runs the animation-end hook. Any
 * Exception or Error from tracing is caught and ignored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.wrapper.os.Debug;
import com.oplus.wrapper.os.Trace;

public class AnimatorTracer {

    public AnimatorTracer(Object animator) {
    }

    public void onAnimationEnd() {
    }

    public void beginTrace() {
        try {
            // Calling traceEnd right after traceBegin leaves a near-empty slice, so what it
            // records is the name, which lists up to ten callers, not a duration.
            Trace.traceBegin(Trace.TRACE_TAG_VIEW, "AnimatorStart " + Debug.getCallers(10));
            Trace.traceEnd(Trace.TRACE_TAG_VIEW);
        } catch (Exception | Error e) {
        }
    }

    public void endTrace() {
    }

    public void onDurationChanged(long duration) {
    }

    public void endAsyncTrace(int cookie) {
        try {
            // The cookie must match the one passed to beginAsyncTrace for the slice to close.
            Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, "spring_animator", cookie);
        } catch (Exception | Error e) {
        }
        onAnimationEnd();
    }

    public void beginAsyncTrace(int cookie) {
        try {
            Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, "spring_animator", cookie);
        } catch (Exception | Error e) {
        }
        beginTrace();
    }
}
