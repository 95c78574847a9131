// Stand-in for the maker's card engine helper: collects what a card's views show, view by view, as JSON.
package com.oplus.smartenginehelper.dsl

import com.oplus.smartenginehelper.entity.ContentProviderClickEntity
import org.json.JSONObject

/**
 * Keeps one JSON object per view id, created on first set; each setter overwrites its key, and
 * toJson returns that live object, not a copy.
 */
class DSLCoder {
    private val views = JSONObject()

    private fun view(viewId: String): JSONObject =
        views.optJSONObject(viewId) ?: JSONObject().also { views.put(viewId, it) }

    fun setTextViewText(viewId: String, text: String) {
        view(viewId).put("text", text)
    }

    fun setVisibility(viewId: String, visibility: Int) {
        view(viewId).put("visibility", visibility)
    }

    fun setBackground(viewId: String, background: String) {
        view(viewId).put("background", background)
    }

    fun setProgress(viewId: String, progress: Int) {
        view(viewId).put("progress", progress)
    }

    fun setProgressMax(viewId: String, max: Int) {
        view(viewId).put("progressMax", max)
    }

    fun setProgressDrawable(viewId: String, drawable: String) {
        view(viewId).put("progressDrawable", drawable)
    }

    fun setImageViewResource(viewId: String, resId: Int) {
        view(viewId).put("src", resId)
    }

    fun setImageViewResource(viewId: String, uri: String) {
        view(viewId).put("src", uri)
    }

    fun setCustomData(viewId: String, key: String, value: Any?) {
        view(viewId).put(key, value ?: JSONObject.NULL)
    }

    fun setOnClickStartContentProvider(viewId: String, entity: ContentProviderClickEntity) {
        view(viewId).put("onClick", entity.toJson())
    }

    /** Everything set so far, by view id. */
    fun toJson(): JSONObject = views
}
