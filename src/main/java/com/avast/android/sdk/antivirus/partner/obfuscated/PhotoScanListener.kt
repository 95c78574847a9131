/*
 * Callback that receives a photo scan's per-category results keyed by integer. Either argument may
 * be null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.SparseArray
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo

public interface PhotoScanListener {
    fun onScanFinished(scanData: SparseArray<PhotoCategoryInfo>?, galleryInfo: PhotoCategoryListener?)
}
