/*
 * Top-level functions exposed to Java as SceneInfoKt; both have empty bodies and do nothing.
 */
@file:JvmName("SceneInfoKt")

package com.avast.android.sdk.antivirus.partner.obfuscated

fun logInfoName(
    infoNameScene: String,
    infoNameType: Int
) {
}

fun clearInfo() {
}
