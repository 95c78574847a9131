package com.avast.android.sdk.antivirus.partner.obfuscated;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a submitted file's metadata entries in one text column, as a JSON array.
 */
public class MetadataConverter {

    public String convertToString(List metadata) {
        if (metadata == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Object entry : metadata) {
            array.put(String.valueOf(entry));
        }
        return array.toString();
    }

    public List convertToList(String text) {
        List<String> metadata = new ArrayList<>();
        if (text == null) {
            return metadata;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                metadata.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger4.generalLog.warnWithCause(e, "Unreadable submit metadata");
        }
        return metadata;
    }
}
