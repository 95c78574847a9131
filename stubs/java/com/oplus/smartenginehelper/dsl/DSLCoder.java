// Stands in for the card-engine library's com.oplus.smartenginehelper.dsl.DSLCoder: collects, view by view, what a card shows, as JSON.
package com.oplus.smartenginehelper.dsl;

import com.oplus.smartenginehelper.entity.ContentProviderClickEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DSLCoder {
    private final JSONObject views = new JSONObject();

    private JSONObject view(String id) {
        JSONObject view = views.optJSONObject(id);
        if (view == null) {
            view = new JSONObject();
            put(views, id, view);
        }
        return view;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCustomData(String id, String key, Object value) {
        JSONObject view = view(id);
        JSONObject custom = view.optJSONObject("customData");
        if (custom == null) {
            custom = new JSONObject();
            put(view, "customData", custom);
        }
        put(custom, key, value);
    }

    public void setTextViewText(String id, String text) {
        put(view(id), "text", text);
    }

    public void setVisibility(String id, int visibility) {
        put(view(id), "visibility", visibility);
    }

    public void setImageViewResource(String id, int resId) {
        put(view(id), "src", resId);
    }

    public void setProgress(String id, int progress) {
        put(view(id), "progress", progress);
    }

    public void setProgressMax(String id, int max) {
        put(view(id), "max", max);
    }

    public void setProgressDrawable(String id, String drawable) {
        put(view(id), "progressDrawable", drawable);
    }

    public void setBackground(String id, String background) {
        put(view(id), "background", background);
    }

    public void setOnClickStartContentProvider(String id, ContentProviderClickEntity entity) {
        put(view(id), "onClick", entity.toJson());
    }

    /** The card's views and what each shows. */
    public String toJson() {
        return views.toString();
    }
}
