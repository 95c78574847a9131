// Stands in for the trace library's com.oplus.utrace.lib.SpanType: whether a span traces code or an intent.
package com.oplus.utrace.lib;

public enum SpanType {
    CodeSpans(0),
    IntentTrace(1);

    public final int value;

    SpanType(int value) {
        this.value = value;
    }
}
