/*
 * Callback that receives photo scan results as a SparseArray of PhotoCategoryInfo.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op

import android.util.SparseArray
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo

interface ScanPhotoObserver {
    fun onScanFinish(scanData: SparseArray<PhotoCategoryInfo>, finalFinish: Boolean)
}
