package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Path
import android.graphics.RectF

/** Outlines for clipping drawn shapes. */
object PathUtils {

    /** [path], emptied and set to [rect] with corners of [radius]; returned for chaining. */
    @JvmStatic
    fun getRoundRectPath(path: Path, rect: RectF, radius: Float): Path {
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        return path
    }
}
