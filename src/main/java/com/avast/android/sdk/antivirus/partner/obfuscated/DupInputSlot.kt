/*
 * Packs images, optional feature vectors and run options into one JSON string and hands it to the
 * slot through putValue. submitImages calls prepare, validates each image and records every tag
 * and any URIs. It registers bitmaps as DupBitmapProvider params named custom::dup_bitmap_<tag>,
 * so the JSON carries tags and URIs while bitmaps travel through the param package. DupOptions,
 * made through its Builder, supplies the run flags and compress size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Bitmap

import org.json.JSONArray
import org.json.JSONObject

class DupInputSlot(aiContext: AiContext) : InputSlot(aiContext) {

    companion object {
    }

    /**
     * Returns the code from resultOf(-1) for an empty list, or for an image with neither URI nor
     * bitmap when no features are given. Otherwise it returns resultOf(0) after storing the JSON.
     * The return inside forEachIndexed leaves the whole method, so nothing is stored, and params
     * already set for earlier images are not removed here.
     */
    fun submitImages(imageList: List<DupImage>, featureList: List<FloatArray>?, options: DupOptions?): Int {
        prepare()
        if (imageList.isEmpty()) {
            return resultOf(-1).value()
        }

        val tagArray = JSONArray()
        val uriArray = JSONArray()
        var bitmapCount = 0
        imageList.forEachIndexed { index, image ->
            if (image.uri == null && image.bitmap == null && (featureList == null || featureList.isEmpty())) {
                return resultOf(-1).value()
            }
            // A URI takes precedence when an image has both, so that image's bitmap is not
            // registered.
            if (image.uri != null) {
                if (index < getMaxUriCount()) {
                    uriArray.put(image.uri)
                }
            } else if (image.bitmap != null) {
                // The limit compares the image's position in the whole list, not the bitmaps seen
                // so far: after five URI images, a bitmap image at index 5 is not registered,
                // though its tag is still added.
                if (index < getMaxBitmapCount()) {
                    bitmapCount++
                    val pkg = getParamPackage()
                    // bitmapCount is incremented before this call, so the logged count also
                    // includes bitmaps not registered because getParamPackage returned null.
                    pkg?.setParam("custom::dup_bitmap_${image.tag}", DupBitmapProvider(image))
                }
            }

            // Each accepted image adds its tag, so tagList holds one tag per image in input order,
            // even when its URI or bitmap was dropped.
            tagArray.put(image.tag)
        }
        val params = JSONObject()
        // With null options the Builder defaults apply: runType 1, auto recycle off, auto compress
        // on, and a 480 by 640 compress size.
        val optionsParam = options ?: DupOptions.Builder().build()
        params.put("runType", optionsParam.runType)
        params.put("isAutoRecycle", optionsParam.isAutoRecycle)
        params.put("isAutoCompress", optionsParam.isAutoCompress)
        params.put("compressWidth", optionsParam.compressWidth)
        params.put("compressHeight", optionsParam.compressHeight)
        params.put("tagList", tagArray)
        // uriList is left out entirely, rather than sent empty, when no image had a URI.
        if (uriArray.length() > 0) {
            params.put("uriList", uriArray)
        }
        if (!featureList.isNullOrEmpty()) {
            val jasArray = JSONArray()
            featureList.forEach { floatArray ->
                val featureArray = JSONArray()
                floatArray.forEach {
                    // Each float is widened to Double for JSONArray, so featureList becomes nested
                    // arrays such as [[0.5, 1.0]].
                    featureArray.put(it.toDouble())
                }
                jasArray.put(featureArray)
            }
            params.putOpt("featureList", jasArray)
        }
        SubmitProgress.debug(
            "DupInputSlot",
            "setValue. [tag-${tagArray.length()}, uri-${uriArray.length()}, bitmap-${bitmapCount}, feature-${featureList?.size}]"
        )

        putValue(params.toString())
        return resultOf(0).value()
    }

    /**
     * Int.MAX_VALUE lets every URI image through.
     */
    fun getMaxUriCount(): Int {
        return Int.MAX_VALUE
    }

    fun getMaxBitmapCount(): Int {
        return 5
    }

    /**
     * Returns the image's bitmap on request; the non-null assertion holds because submitImages
     * creates a provider only for images with a bitmap.
     */
    class DupBitmapProvider(private val dupImage: DupImage) : IBitmapSource.Stub() {
        override fun getBitmap(): Bitmap {
            return dupImage.bitmap!!
        }
    }

    /**
     * equals and hashCode cover tag, URI and bitmap, while toString omits the bitmap.
     */
    class DupImage(val tag: String, val uri: String?, val bitmap: Bitmap?) {
        override fun toString(): String {
            return "DupImage[$tag, $uri]"
        }

        override fun hashCode(): Int {
            var result = tag.hashCode()
            result = 31 * result + (uri?.hashCode() ?: 0)
            result = 31 * result + (bitmap?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DupImage) return false

            if (tag != other.tag) return false
            if (uri != other.uri) return false
            if (bitmap != other.bitmap) return false

            return true
        }
    }

    class DupOptions private constructor(
        val runType: Int,
        val isAutoRecycle: Boolean,
        val isAutoCompress: Boolean,
        val compressWidth: Int,
        val compressHeight: Int
    ) {
        companion object {
        }

        override fun toString(): String {
            return "DupOptions[runType: $runType, isAutoRecycle: $isAutoRecycle, " +
                    "isAutoCompress: $isAutoCompress, " +
                    "compressWidth: $compressWidth, " +
                    "compressHeight: $compressHeight" +
                    "]"
        }

        /**
         * No setters exist for the compress size, so every built DupOptions carries 480 by 640;
         * the setters return Unit and cannot be chained.
         */
        class Builder {
            private var runType: Int = 1
            private var autoRecycle: Boolean = false
            private var autoCompress: Boolean = true
            private var compressWidth: Int = 480
            private var compressHeight: Int = 640

            fun setRunType(runType: Int) {
                this.runType = runType
            }

            fun setAutoRecycle(autoRecycle: Boolean) {
                this.autoRecycle = autoRecycle
            }

            fun setAutoCompress(autoCompress: Boolean) {
                this.autoCompress = autoCompress
            }

            fun build(): DupOptions {
                return DupOptions(runType, autoRecycle, autoCompress, compressWidth, compressHeight)
            }
        }

        override fun hashCode(): Int {
            var result = runType.hashCode()
            result = 31 * result + isAutoRecycle.hashCode()
            result = 31 * result + isAutoCompress.hashCode()
            result = 31 * result + compressWidth.hashCode()
            result = 31 * result + compressHeight.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DupOptions) return false

            if (runType != other.runType) return false
            if (isAutoRecycle != other.isAutoRecycle) return false
            if (isAutoCompress != other.isAutoCompress) return false
            if (compressWidth != other.compressWidth) return false
            if (compressHeight != other.compressHeight) return false

            return true
        }

    }
}
