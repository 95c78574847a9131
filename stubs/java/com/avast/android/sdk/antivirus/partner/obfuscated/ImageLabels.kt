// Stands in for the AI unit SDK's image-label slots: ImageLabelHelper (the picture in), ImageLabelResult (the labels out) and ImageLabel.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Bitmap
import org.json.JSONArray
import org.json.JSONObject

class ImageLabel(private val id: Int, private val score: Float, private val label: String) {
    fun labelId(): Int = id
    fun score(): Float = score
    fun label(): String = label
}

class ImageLabelHelper(aiContext: AiContext) : InputSlot(aiContext) {
    var bitmap: Bitmap? = null
        private set

    /** Puts the picture in the slot: 0 when it is usable, -1 when not. */
    fun recognize(bitmap: Bitmap?, isExtra: Boolean): Int {
        prepare()
        if (bitmap == null || bitmap.isRecycled) {
            return resultOf(-1).value()
        }
        this.bitmap = bitmap
        putValue(JSONObject().put("isExtra", isExtra).put("width", bitmap.width).put("height", bitmap.height).toString())
        return resultOf(0).value()
    }
}

class ImageLabelResult(aiContext: AiContext) : OutputSlot(aiContext) {
    fun toLabels(): List<ImageLabel>? {
        val json = getResultString() ?: return null
        return try {
            val array: JSONArray = JSONObject(json).optJSONArray("labels") ?: return emptyList()
            (0 until array.length()).map {
                val item = array.getJSONObject(it)
                ImageLabel(item.optInt("id"), item.optDouble("score").toFloat(), item.optString("label"))
            }
        } catch (e: Exception) {
            null
        }
    }
}
