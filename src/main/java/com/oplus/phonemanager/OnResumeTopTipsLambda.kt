/*
 * On resume, passes the current top padding offset to the top tips delegate, on the main
 * dispatcher within the fragment's lifecycle scope.
 */
package com.oplus.phonemanager

import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

// 恢复时将顶部偏移量通知顶部提示卡片
internal object OnResumeTopTipsLambda : Function1<WeakReference<MainPageFragment>,Unit>{

    override fun invoke(weak: WeakReference<MainPageFragment>) {
        val fragment = weak.get() ?: return
        fragment.lifecycleScope.launch(DispatcherProvider.main()) {
            // Re-read because the reference can clear between launch and execution; a missing
            // fragment or delegate silently skips the update.
            val current = weak.get() ?: return@launch
            val delegate = MainPageFragment.getTopTipsDelegate(current) ?: return@launch
            val offset = MainPageFragment.LocalClass(weak).getTopPaddingOffset()
            delegate.onResume(offset)
        }
    }


}
