package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.text.TextUtils

object PathResolver {

    /**
     * Returns an empty string for a null [path]; paths under "/storage" and other paths
     * are resolved by different helpers.
     */
    @JvmStatic
    fun resolvePath(context: Context?, path: String?): String {
        if (null == path) {
            return ""
        }
        // Only paths starting with "/storage" go to the storage helper; an empty path goes to the
        // other helper.
        return if (!TextUtils.isEmpty(path) && path.startsWith("/storage")) {
            SignatureUtils.resolveStoragePath(context, path)
        } else {
            SignatureUtils.resolveNonStoragePath(context, path)
        }
    }
}
