// Stands in for the trace library's com.oplus.utrace.lib.UTraceRecordV2: one trace record, with the library's short accessor names, and its Bundle forms for the trace service.
package com.oplus.utrace.lib;

import android.os.Bundle;
import java.util.Map;

public class UTraceRecordV2 {

    public enum Status {
        START(0), END_COMPLETE(1), END_RETURN(2), END_GO_AHEAD(3);

        public final int value;

        Status(int value) {
            this.value = value;
        }
    }

    public enum RecordType {
        START(0), END(1), ERROR(2), SPAN_TAG(3), TRACE_TAG(4), TRACE_FLAG(5);

        public final int value;

        RecordType(int value) {
            this.value = value;
        }
    }

    public enum StatusError {
        NO_ERROR(0), ERROR(1);

        public final int value;

        StatusError(int value) {
            this.value = value;
        }
    }

    private final String traceId;
    private final NodeID current;
    private final NodeID parent;
    private final String spanName;
    private final long startTime;
    private final long endTime;
    private final int status;
    private final String info;
    private final int hasError;
    private final int statusCode;
    private final int recordType;
    private final int spanType;
    private final Map<String, String> tags;

    public UTraceRecordV2(String traceId, NodeID current, NodeID parent, String spanName, long startTime,
            long endTime, int status, String info, int hasError, int statusCode, int recordType, int spanType,
            Map<String, String> tags) {
        this.traceId = traceId;
        this.current = current;
        this.parent = parent;
        this.spanName = spanName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.info = info;
        this.hasError = hasError;
        this.statusCode = statusCode;
        this.recordType = recordType;
        this.spanType = spanType;
        this.tags = tags;
    }

    /** A one-line description for logs. */
    public String a() {
        return "traceId=" + traceId + " current=" + current + " parent=" + parent + " span=" + spanName
                + " type=" + recordType + " status=" + status + " error=" + hasError + " code=" + statusCode;
    }

    public String d() {
        return info;
    }

    public String f() {
        return spanName;
    }

    public int j() {
        return statusCode;
    }

    public String l() {
        return traceId;
    }

    public int m() {
        return recordType;
    }

    /** The whole record, as the trace service's addTrace2 takes it. */
    public Bundle n() {
        Bundle bundle = o();
        bundle.putString("spanName", spanName);
        bundle.putInt("recordType", recordType);
        bundle.putInt("spanType", spanType);
        if (tags != null) {
            Bundle tagBundle = new Bundle();
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                tagBundle.putString(tag.getKey(), tag.getValue());
            }
            bundle.putBundle("tags", tagBundle);
        }
        return bundle;
    }

    /** The fields of the older record form, as the trace service's addTrace takes them. */
    public Bundle o() {
        Bundle bundle = new Bundle();
        bundle.putString("traceId", traceId);
        bundle.putString("current", current == null ? null : current.getSpanID(true));
        bundle.putString("parent", parent == null ? null : parent.getSpanID(true));
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putInt("status", status);
        bundle.putString("info", info);
        bundle.putInt("hasError", hasError);
        bundle.putInt("statusCode", statusCode);
        return bundle;
    }
}
