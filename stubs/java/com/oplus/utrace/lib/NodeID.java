// Stands in for the trace library's com.oplus.utrace.lib.NodeID: a span's id and counter, written to and read from JSON.
package com.oplus.utrace.lib;

import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeID {
    private final String spanId;
    private final int counter;

    public NodeID(String spanId, int counter) {
        this.spanId = spanId;
        this.counter = counter;
    }

    /** Reads the form toJsonString writes; any other text is taken as the span id. */
    public NodeID(String json) {
        String id = json;
        int count = 0;
        try {
            JSONObject object = new JSONObject(json);
            id = object.optString("spanID", "");
            count = object.optInt("counter", 0);
        } catch (JSONException notJson) {
            // a bare span id
        }
        this.spanId = id;
        this.counter = count;
    }

    public String getSpanID() {
        return getSpanID(false);
    }

    public String getSpanID(boolean withCounter) {
        return withCounter ? spanId + "-" + counter : spanId;
    }

    public String toJsonString() throws JSONException {
        return new JSONObject().put("spanID", spanId).put("counter", counter).toString();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NodeID)) {
            return false;
        }
        NodeID node = (NodeID) other;
        return counter == node.counter && Objects.equals(spanId, node.spanId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(spanId, counter);
    }

    @Override
    public String toString() {
        return getSpanID(true);
    }
}
