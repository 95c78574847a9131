package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * The drawables of the app's resources, in the context's theme; 0 or an unknown id gives none.
 */
object DrawableLoader {
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? =
        if (resId == 0) null else runCatching { ContextCompat.getDrawable(context, resId) }.getOrNull()
}
