/*
 * Builds a subfolder path under the app's private files directory, ending in a slash so file names
 * can be appended directly.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.oplus.phonemanager.common.BaseApplication

internal object SuperComputingConfigPathProvider : Function0<String> {
    override fun invoke(): String {
        return BaseApplication.appContext.filesDir.absolutePath + "/string_super_computing/"
    }

}
