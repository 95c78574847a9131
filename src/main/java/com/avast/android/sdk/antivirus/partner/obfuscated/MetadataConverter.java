/*
 * Turns a list of EntryStore pairs into a JSON array text such as [{"key":"a","value":"b"}] and
 * back again. On a JSON error, both directions log it and keep the entries handled before it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a submitted file's metadata entries (EntryStore) in one text column, as a JSON array of
 * key/value objects.
 */
public class MetadataConverter {

    /**
     * A null list gives null, and an empty list gives "[]".
     */
    public String convertToString(List metadata) {
        if (metadata == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (Object entry : metadata) {
                EntryStore store = (EntryStore) entry;
                array.put(new JSONObject().put("key", store.getKey()).put("value", store.getValue()));
            }
        } catch (JSONException e) {
            SdkLogger.generalLog.warnWithCause(e, "Unwritable submit metadata");
        }
        return array.toString();
    }

    /**
     * Null text gives an empty list. An entry without "key" or "value" stops the loop, and the
     * entries read before it are kept.
     */
    public List convertToList(String text) {
        List<EntryStore> metadata = new ArrayList<>();
        if (text == null) {
            return metadata;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                metadata.add(new EntryStore(entry.getString("key"), entry.getString("value")));
            }
        } catch (JSONException e) {
            SdkLogger.generalLog.warnWithCause(e, "Unreadable submit metadata");
        }
        return metadata;
    }
}
