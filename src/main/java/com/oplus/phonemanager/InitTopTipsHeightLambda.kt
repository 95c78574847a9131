/*
 * Reports the app bar's initial height, top padding included, and the top padding offset to the
 * top tips delegate of a MainPageFragment. It holds the fragment only weakly and checks it before
 * launching on the main dispatcher. It checks again inside the coroutine, because the fragment may
 * be gone by the time the coroutine runs.
 */
package com.oplus.phonemanager

import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 用 AppBar 初始高度（含顶部内边距）和顶部偏移量通知顶部提示卡片
 */
internal class InitTopTipsHeightLambda(
  private val initHeight: Int,
  private val layout: AppBarLayout
) :
  Function1<WeakReference<MainPageFragment>, Unit> {
  override fun invoke(weak: WeakReference<MainPageFragment>) {
    val fragment = weak.get() ?: return
    fragment.lifecycleScope.launch(DispatcherProvider.main()) {
      val current = weak.get() ?: return@launch
      val delegate = MainPageFragment.getTopTipsDelegate(current) ?: return@launch
      // Example: initHeight 200 with paddingTop 24 reports 224.
      val height = initHeight + layout.paddingTop
      val offset = MainPageFragment.LocalClass(weak).getTopPaddingOffset()
      delegate.onAppbarHeightLoaded(height, offset)
    }
  }
}
