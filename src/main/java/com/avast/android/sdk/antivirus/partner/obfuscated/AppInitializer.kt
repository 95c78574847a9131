/*
 * Exposes a Java-callable static init hook that takes the Application and does nothing with it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application

object AppInitializer {

    /**
     * 空实现，不做任何处理
     *
     * @param application 主应用上下文
     */
    @JvmStatic
    fun init(application: Application) {
    }
}
