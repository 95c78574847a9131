/*
 * Creates the shared BurgerClient on the first getBurger call; later calls return that instance
 * and ignore their arguments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object BurgerManager {
    lateinit var burger: BurgerClient

    fun getBurger(context: Context, config: AnalyticsConfig): BurgerClient {
        if (!::burger.isInitialized) {
            burger = BurgerClient.init(context, config, DynamicConfigProvider())
        }
        return burger
    }
}
