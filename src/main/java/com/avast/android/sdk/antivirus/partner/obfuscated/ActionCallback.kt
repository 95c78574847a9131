package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

/**
 * What ClearCacheAdapter tells its page: an item deleted or added to the allow list from its
 * detail dialog, an item's or a group's items' tick changed, a group row tapped.
 */
interface ActionCallback {
    fun onItemDeleted(cloneInfo: SdkTrashInfo)

    fun onItemsSelectionChanged(cloneInfoList: ArrayList<SdkTrashInfo>?, trashType: Int, isSelect: Boolean)

    fun onItemWhitelisted(info: SdkTrashInfo)

    fun onItemSelectionChanged(cloneInfo: SdkTrashInfo, isSelect: Boolean)

    fun onGroupClicked(groupPosition: Int)
}
