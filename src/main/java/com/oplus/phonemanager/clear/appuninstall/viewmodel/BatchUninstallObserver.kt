package com.oplus.phonemanager.clear.appuninstall.viewmodel

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo
import com.oplus.wrapper.content.pm.IPackageDeleteObserver
import kotlin.jvm.internal.Ref.IntRef
import java.util.concurrent.CountDownLatch

/**
 * Holds no state beyond its constructor values and forwards each delete callback for one AppInfo entry.
 */
class BatchUninstallObserver(
    val latch: CountDownLatch,
    val deleteCount: IntRef,
    val viewModel: BatchUninstallViewModel,
    val context: Context,
    val appInfo: AppInfo
): IPackageDeleteObserver {
    /**
     * mPackageName may be null. It is passed through unchecked with the return code and every
     * constructor value.
     */
    override fun packageDeleted(mPackageName: String?, mRetCode: Int) {
        viewModel.onPackageDeleted(
            latch,
            deleteCount,
            context,
            appInfo,
            mPackageName,
            mRetCode
        )
    }
}
