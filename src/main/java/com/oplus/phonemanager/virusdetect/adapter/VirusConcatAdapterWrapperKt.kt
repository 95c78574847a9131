/*
 * Exposes the preference divider's default horizontal padding in pixels, read from app resources
 * on first access and then cached.
 */
@file:JvmName("VirusConcatAdapterWrapperKt")

package com.oplus.phonemanager.virusdetect.adapter

import com.oplus.phonemanager.common.BaseApplication
import com.support.preference.R

val dividerDefaultHorizontalPadding : Int by lazy {
    BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.coui_preference_divider_default_horizontal_padding)
}
