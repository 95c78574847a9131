package com.oplus.phonemanager.common

import android.content.Context

/**
 * Robolectric makes a new Application for each test, while BaseApplication keeps the first context
 * it is given for the life of the process: each test hands it its own.
 */
fun initAppContextForTest(context: Context) {
    BaseApplication::class.java.getDeclaredField("appContext").apply { isAccessible = true }
        .set(null, context.applicationContext)
}
