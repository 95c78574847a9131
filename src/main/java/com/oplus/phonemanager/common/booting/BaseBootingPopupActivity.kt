package com.oplus.phonemanager.common.booting

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity

/**
 * Base of the pages that may offer a booting popup once their work is done: the main page, clean,
 * system acceleration and virus scan. Each page names its popup type and answers whether its own
 * result is ready and whether another popup of its own is showing; the thresholds for each type
 * come from PopupBootingConfigProvider. The page's content is created once the statement check
 * has passed.
 */
abstract class BaseBootingPopupActivity : BaseUserStatementActivity() {

    enum class PopupType {
        ONE_KEY_OPT,
        CLEAN,
        SYSTEM_ACCELERATION,
        VD_RISK
    }

    open fun getCurrentPopupType(): PopupType = PopupType.ONE_KEY_OPT

    /**
     * The list that the popup is laid over, or null when the page has none.
     */
    open fun getScrollView(): RecyclerView? = null

    /**
     * Whether the page checks, while it is shown, if its popup may appear.
     */
    open fun shouldStartLooper(): Boolean = false

    /**
     * True once the page's own result is ready, so that its popup may follow.
     */
    open suspend fun isOtherPopupWaiting(): Boolean = false

    /**
     * True while the page shows a popup of its own.
     */
    open suspend fun isShowOtherPopup(): Boolean = false

    open fun getStatusBarColorRes(): Int = 0

    open fun getNavigationBarColorRes(): Int = 0

    open fun useDefaultBackground(): Boolean = true

    /**
     * Builds the page once the statement check has passed.
     */
    open fun onCreateContentView() {}

    override fun onCreateStatementView() {
        onCreateContentView()
    }

    /**
     * A fragment of the page has its views, so getScrollView can find the list.
     */
    fun onFragmentViewCreated() {}

    /**
     * The page's list is ready: the popup would follow its scrolling from here. This base shows no
     * popup of its own, so there is nothing to follow yet.
     */
    fun startScrollListening() {}

    /**
     * Whether a booting popup is shown over the page; this base shows none.
     */
    fun isPopupShown(): Boolean = false

    open fun isRealmeFeatureAllowed(context: Context): Boolean = FeatureOption.isRealme()

    /**
     * A page opened to forward to another one shows no splash.
     */
    protected fun setSplashFlag(skipSplash: Boolean) {
        isFromInner = skipSplash
    }
}
