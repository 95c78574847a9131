package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a local image file into an image view through Glide: the placeholder shows while it loads,
 * the error image when the file can't be decoded; a default drawable stands first when given.
 */
class ImageLoader private constructor() {

    fun with(context: Context): Request = Request(context)

    class Request(private val context: Context) {
        private var path: String? = null
        private var placeholderId = 0
        private var errorId = 0
        private var defaultDrawable: Drawable? = null
        private var width = 0
        private var height = 0

        fun load(path: String?): Request = apply { this.path = path }

        fun placeholder(placeholderId: Int): Request = apply { this.placeholderId = placeholderId }

        fun error(errorId: Int): Request = apply { this.errorId = errorId }

        fun defaultDrawable(drawable: Drawable?): Request = apply { this.defaultDrawable = drawable }

        fun override(width: Int, height: Int): Request = apply {
            this.width = width
            this.height = height
        }

        fun into(imageView: ImageView) {
            var request = Glide.with(context).load(path)
            val first = defaultDrawable
            if (first != null) {
                request = request.placeholder(first)
            } else if (placeholderId != 0) {
                request = request.placeholder(placeholderId)
            }
            if (errorId != 0) {
                request = request.error(errorId)
            }
            if (width > 0 && height > 0) {
                request = request.override(width, height)
            }
            request.into(imageView)
        }
    }

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance(): ImageLoader = instance
    }
}
