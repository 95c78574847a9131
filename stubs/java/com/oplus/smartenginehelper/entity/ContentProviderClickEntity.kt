// Stand-in for the maker's card engine helper: a card click that calls a method of a content provider.
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

class ContentProviderClickEntity {
    private var uri = ""
    private var method = ""
    private val params = LinkedHashMap<String, String>()

    fun setUri(uri: String) {
        this.uri = uri
    }

    fun setMethod(method: String) {
        this.method = method
    }

    fun setParams(key: String, value: String) {
        params[key] = value
    }

    fun toJson(): JSONObject = JSONObject()
        .put("uri", uri)
        .put("method", method)
        .put("params", JSONObject(params as Map<*, *>))
}
