// Stands in for the card-engine library's com.oplus.smartenginehelper.entity.ContentProviderClickEntity: a click that calls a method of a content provider.
package com.oplus.smartenginehelper.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentProviderClickEntity {
    private final JSONObject json = new JSONObject();
    private final JSONObject params = new JSONObject();

    public void setMethod(String method) {
        put(json, "method", method);
    }

    public void setUri(String uri) {
        put(json, "uri", uri);
    }

    public void setParams(String key, String value) {
        put(params, key, value);
        put(json, "params", params);
    }

    public JSONObject toJson() {
        return json;
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
