/*
 * Gives any Activity a display name and optional screen properties, both taken from KeyValue when
 * the activity implements it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity

/**
 * 返回页面名称
 */
val Activity.name: String
    get() = if (this is KeyValue) {
        screenName
    } else {
        javaClass.name
    }

/**
 * 若Activity实现了KeyValue接口，返回对应的AnimationValue值，否则返回空
 */
val Activity.screenProperties: AnimationValue?
    get() = if (this is KeyValue) {
        screenProperties
    } else {
        null
    }
