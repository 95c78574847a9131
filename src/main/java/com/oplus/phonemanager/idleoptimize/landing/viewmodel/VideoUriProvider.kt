/*
 * Supplies a URI for the bundled raw video, for media APIs that load from a URI rather than a
 * resource ID.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.content.ContentResolver
import android.net.Uri

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.idleoptimize.R

/**
 * uri 实际格式为：android.resource://${appContext.packageName}/${R.raw.${fileName}}
 */
internal object VideoUriProvider : Function0<Uri> {
    override fun invoke(): Uri {
        // The app's package name becomes the host, and the raw resource's integer ID becomes the
        // path.
        return Uri.parse(
            "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${
                BaseApplication.appContext
                    .packageName
            }/${R.raw.land_optimize_video}"
            )
    }
}
