/*
 * Callback that logs each new scene card list's size and hands the list to the fragment to apply.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCard
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 场景列表变更回调
 */
internal class SceneListCallback(
    private val fragment: ClearPreferenceFragment
) : Function1<CopyOnWriteArrayList<SceneCard>, Unit> {
    override fun invoke(list: CopyOnWriteArrayList<SceneCard>) {
        PhoneManagerLog.debug("ClearPreferenceFragment", "on mShowCardInfoList changed list size = " + list.size)
        // The fragment is held strongly, so it stays reachable as long as this callback is.
        fragment.applyCardList(list)
    }
}
