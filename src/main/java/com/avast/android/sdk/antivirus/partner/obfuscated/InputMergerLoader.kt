/*
 * Builds a DataMerger by reflection through the named class's no-argument constructor. Any
 * failure, such as an unknown class, a missing constructor or a class of the wrong type, is logged
 * and returns null.
 */
@file:JvmName("InputMergerLoader")

package com.avast.android.sdk.antivirus.partner.obfuscated

private val TAG = LogManager.tagWithPrefix("InputMerger")

fun loadInputMerger(className: String): DataMerger? =
    try {
        Class.forName(className).getDeclaredConstructor().newInstance() as DataMerger
    } catch (e: Exception) {
        LogManager.get().error(TAG, "Trouble instantiating $className", e)
        null
    }
