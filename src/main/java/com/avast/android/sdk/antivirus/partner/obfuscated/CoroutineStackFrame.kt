/*
 * Exposes a coroutine frame's caller frame and source position, and either may be null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface CoroutineStackFrame {
    public val callerFrame: CoroutineStackFrame?

    public val stackTraceElement: StackTraceElement?
}
