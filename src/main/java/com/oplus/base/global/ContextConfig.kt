/*
 * Holds mutable environment settings: region, env, model, OS version, package region, brand and
 * extra key-value pairs. All are optional and default to null, or 0 for env. @Keep keeps the class
 * from being removed or renamed by code shrinking.
 */
package com.oplus.base.global

import androidx.annotation.Keep

@Keep
class ContextConfig(
    region: String? = null,
    env: Int = 0,
    model: String? = null,
    osVersion: String? = null,
    pkgRegion: String? = null,
    brand: String? = null,
    extras: Map<String, String>? = null
) {
    var region: String? = region
    var env = env
    var model: String? = model
    var osVersion: String? = osVersion
    var pkgRegion: String? = pkgRegion
    var brand: String? = brand
    var extras: Map<String, String>? = extras
}
