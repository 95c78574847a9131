package com.oplus.phonemanager.virusdetect.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature

/**
 * Provider for appControlV2Support initialization.
 */
internal object AppControlV2SupportProvider : () -> Boolean {
    override operator fun invoke(): Boolean {
        // True only when both the China region check and the gray-product check pass;
        // TaskExecutor.executeWithDefault also receives false.
        return TaskExecutor.executeWithDefault({ FeatureOption.isChinaRegion() && GrayProductFeature.isGrayProductSupported(BaseApplication.appContext) }, false)
    }
}
