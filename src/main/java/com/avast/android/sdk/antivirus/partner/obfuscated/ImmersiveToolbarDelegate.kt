/*
 * Keeps the toolbar's title, up button and overflow menu group in step with scan and optimize page
 * states. Every state callback and setTitleShown funnel into updateTitle, mostly with the stored
 * titleShown flag and the overflow shown. Entering optimizing forces the cooler title with the
 * overflow hidden. Embedding mode overrides the title and hides the menu group. Hiding both title
 * and overflow fades the toolbar out, clears the title when the fade ends and then restores full
 * alpha.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.widget.BaseActivity

class ImmersiveToolbarDelegate(container: View, private var titleShown: Boolean) : ScanPageStateListener, OptimizeStateListener {
    private val toolbar: COUIToolbar = container.findViewById(R.id.toolbar)
    /**
     * Construction throws if the toolbar's context is not an AppCompatActivity; actionBar is null
     * when that activity has no support action bar.
     */
    private val actionBar: ActionBar? = (toolbar.context as AppCompatActivity).supportActionBar
    private fun isActivityAlive(view: View?): Boolean {
        // A null view, or a context that is not a BaseActivity, counts as not alive, which leaves
        // the menu untouched.
        val activity: BaseActivity? = if (view == null) null else (view.context as? BaseActivity)
        return if (activity == null) {
            false
        } else !(activity.isFinishing || activity.isDestroyed)
    }

    private var embedding = false
    /**
     * Skips the update when no title string resolves. It also skips when the toolbar already has
     * the target visibility and the title matches actionBar?.title, so repeated calls don't restart
     * the fade.
     */
    private fun updateTitle(titleVisible: Boolean, overflowVisible: Boolean, resIdParam: Int, delay: Boolean) {
        var titleResId = resIdParam
        var contentVisibility: Int = if (titleVisible) View.VISIBLE else View.GONE
        // Embedding overrides both the requested title and its visibility.
        if (embedding) {
            titleResId = R.string.cpu_cooler_title_1
            contentVisibility = View.VISIBLE
        }
        val title: String? = actionBar?.themedContext?.getString(titleResId)
        if (title != null) {
            if (toolbar.getVisibility() != contentVisibility || !title.equals(actionBar?.title)) {
                if (embedding){
                    toolbar.visibility = View.VISIBLE
                    actionBar?.setDisplayHomeAsUpEnabled(false)
                    actionBar?.setTitle(titleResId)
                    toolbar.setAlpha(1F)
                    if (isActivityAlive(toolbar)) {
                        toolbar.menu.setGroupVisible(0, false)
                    }
                    // Returning here skips the titleVisible branches, so embedding never fades the
                    // toolbar or shows the up button.
                    return;
                }
                // The toolbar itself stays visible in every branch; only the title, up button and
                // menu group change.
                toolbar.visibility = View.VISIBLE
                if (titleVisible) {
                    actionBar?.setDisplayHomeAsUpEnabled(true)
                    actionBar?.setTitle(titleResId)
                   } else if (overflowVisible) {
                          actionBar?.setDisplayHomeAsUpEnabled(false)
                          actionBar?.setTitle("")
                    } else {
                          // Neither the title nor the overflow is wanted, so the fade runs first
                          // and the title and up button are cleared once it ends.
                          animateAlphaThen { hideTitleAndSubtitle() }
                    }
                    // In the fade branch this runs right after the fade starts, so the menu group
                    // hides before the fade ends.
                    if (isActivityAlive(toolbar)) {
                        toolbar.menu.setGroupVisible(0, overflowVisible)
                    }
            }
        }
    }

    private fun hideTitleAndSubtitle() {
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setTitle("")
    }

    private fun animateAlphaThen(runnable: Runnable?) {
        val animator = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f)
        animator.duration = 160L
        animator.interpolator = LinearInterpolator()
        // The listener restores alpha 1 on end and on cancel, so a fade never leaves the toolbar
        // transparent.
        animator.addListener(AlphaAnimatorListener(runnable, this))
        animator.start()
    }

    /**
     * The back-to-idle, scanning and basic-check callbacks all reapply the stored titleShown with
     * the overflow shown and the main title.
     */
    override fun back2IdleFromScanning() {
        updateTitle(titleShown, true, R.string.phone_master_new, false)
    }

    override fun enterScanning() {
       updateTitle(titleShown, true, R.string.phone_master_new, false)
    }

    fun setTitleShown(isShowTitle: Boolean) {
        PhoneManagerLog.debug(TAG, "setTitleShow: isShowTitle=$isShowTitle")
        titleShown = isShowTitle
        updateTitle(isShowTitle, true, R.string.phone_master_new, false)
    }

    fun setEmbedding(embedding: Boolean) {
        // Only stores the flag; the toolbar changes on the next updateTitle call.
        this.embedding = embedding
    }

    override fun enterOptimizing() {
        PhoneManagerLog.debug(TAG, "enterOptimizing: ")
        // Hides the overflow group while optimizing; the calls back to idle and a new scan show it
        // again.
        updateTitle(true, false, R.string.cpu_cooler_title_1, false)
    }

    override fun enterOptedResult() {
        // Logs only; the toolbar keeps its optimizing look until a back-to-idle callback.
        PhoneManagerLog.debug(TAG, "enterOptedResult: ")
    }

    override fun back2IdleFromOptedResult() {
        updateTitle(titleShown, true, R.string.phone_master_new, false)
    }

    override fun optimizeFinished() {
        PhoneManagerLog.debug(TAG, "optimizeFinished: ")
    }

    /**
     * isVisible is ignored; the stored titleShown decides.
     */
    override fun checkBasicFunctionState(isVisible: Boolean) {
        updateTitle(titleShown, true, R.string.phone_master_new, false)
    }

    override fun back2IdleFromOpting() {
        updateTitle(titleShown, true, R.string.phone_master_new, false)
    }

    private class AlphaAnimatorListener(private val runnable: Runnable?, private val delegate: ImmersiveToolbarDelegate) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            runnable?.run()
            delegate.toolbar.alpha = 1f
        }

        override fun onAnimationCancel(animation: Animator) {
            delegate.toolbar.alpha = 1f
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    companion object {
        private const val TAG = "ImmersiveToolbarDelegate"
    }

}
