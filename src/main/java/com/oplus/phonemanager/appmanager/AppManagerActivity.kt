/*
 * Hosts the app-manager screen. Once the statement view is created, it sets the layout and lets
 * the toolbar helper report a top inset. It pads the content frame by that inset, then posts a
 * swap of the content for a new AppManagerFragment built from the launching intent's extras. A
 * shared flag LiveData switches between that content frame and a notification card layout, and
 * shows or hides the loading helper to match. On resume and pause, entry id 4 is written to the
 * shared entry-summary view model, and a new intent scrolls the existing fragment instead of
 * rebuilding it.
 */
package com.oplus.phonemanager.appmanager

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity

class AppManagerActivity : BaseUserStatementActivity() {

    companion object {
        private const val TAG = "AppManagerActivityTAG"

        /**
         * 调整 ToolBar 顶部的 Padding。
         * @param contentView 内容视图。
         * @param topSpace 顶部内边距。
         */
        private fun applyTopPadding(contentView: FrameLayout, activity: AppManagerActivity, topSpace: Int) {
            // The fragment is shown through post, which queues it on the view's message queue
            // after this padding change instead of running it inline.
            contentView.setPadding(0, topSpace, 0, 0)
            contentView.post { showFragment(activity) }
        }

        /**
         * 显示 Fragment。
         */
        private fun showFragment(activity: AppManagerActivity) {
            activity.showAppManagerFragment()
        }

        /**
         * 返回键。
         */
        private fun onBackClicked(activity: AppManagerActivity, view: View) {
            activity.onBackPressed()
        }
    }

    /**
     * Holds the last fragment built by showAppManagerFragment; it stays null until that posted
     * call runs, so an onNewIntent before then does nothing.
     */
    private var appManagerFragment: AppManagerFragment? = null
    private var contentLayout: FrameLayout? = null

    private var constraintLayout: ConstraintLayout? = null
    private var cardController: LoadingHelper? = null

    /**
     * 显示应用管理服务页面。
     */
    private fun showAppManagerFragment() {
        val managerFragment = AppManagerFragment()
        val bundle = Bundle()
        // Extras are copied as they are: a missing string extra is stored as null and a missing
        // update count as 0.
        bundle.putString("key_enter_app_manager_from", intent.getStringExtra("key_enter_app_manager_from"))
        bundle.putString("enter_from", intent.getStringExtra("enter_from"))
        bundle.putInt("app_manager_update_num", intent.getIntExtra("app_manager_update_num", 0))
        managerFragment.apply {
            arguments = bundle
        }
        appManagerFragment = managerFragment
        // Committing after state is saved would throw, so the transaction is skipped then, while
        // the field above still points at the uncommitted fragment.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.beginTransaction().replace(com.google.android.material.R.id.content, managerFragment).commit()
        }
    }

    /**
     * 更新Activity回退按钮。
     */
    private fun updateHomeAsUp() {
        //更新Activity的分栏模式
        updateEmbeddedState()
        // The up arrow is shown only when the activity is not embedded, so it is hidden when the
        // activity runs in a split pane.
        PhoneManagerLog.debug(TAG, "updateDisplayHomeAsUpEnabled() embedding=${isEmbedded}")
        //更新ActionBar回退按钮是否显示
        supportActionBar?.setDisplayHomeAsUpEnabled(!isEmbedded)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Embedding is checked again because a configuration change can move the activity in or
        // out of the embedded state.
        updateHomeAsUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the two entry-source strings are passed on, not the update count; the live fragment
        // takes them through scrollToPosition.
        val bundle = Bundle()
        bundle.putString(
            "key_enter_app_manager_from",
            intent.getStringExtra("key_enter_app_manager_from")
        )
        bundle.putString(
            "enter_from",
            intent.getStringExtra("enter_from")
        )
        appManagerFragment?.scrollToPosition(bundle)
    }

    override fun onPause() {
        super.onPause()
        // Posts 4 to pausedEntryUniqueId only when the shared view model is an EntryInfoViewModel;
        // postValue delivers the value later on the main thread.
        DataInjectorUtils.getSharedVm("main_entry_summary")
            ?.takeIf {
                it is EntryInfoViewModel
            }
            ?.run {
                (this as EntryInfoViewModel).pausedEntryUniqueId
            }
            ?.postValue(4)
    }

    override fun onResume() {
        super.onResume()
        //进入时更新使用时长数据
        AppUsageStatsHelper.getAppUsageData(this)
        // Marks entry 4 as selected, and clears the paused marker only if it still reads 4, so a
        // pause recorded by another entry is left alone.
        DataInjectorUtils.getSharedVm("main_entry_summary")
            ?.takeIf {
                it is EntryInfoViewModel
            }
            ?.run {
                (this as EntryInfoViewModel).selectEntryUniqueId
                    .postValue(4)
                if (pausedEntryUniqueId.value == 4) {
                    pausedEntryUniqueId.postValue(0)
                }
            }
    }

    override fun onCreateStatementView() {
        setContentView(R.layout.activity_app_manager)

        contentLayout = findViewById(com.google.android.material.R.id.content)
        contentLayout?.let { layout ->
            AppBarUtil.setupActivityToolbar(
                this,
                { topSpace -> applyTopPadding(layout, this@AppManagerActivity, topSpace) },
                { view -> onBackClicked(this@AppManagerActivity, view) }
            )
        }
        // Called here as well as on configuration changes, so the first frame already has the
        // right up-button state.
        updateHomeAsUp()

        //查看卡片fragment
        constraintLayout = findViewById(R.id.notification_app_manager)
        val controller = LoadingHelper()
        controller.bind(this)
        cardController = controller
        // The loading helper starts hidden; the flag observer below decides when it shows.
        controller.hide()

        //查看卡片开关
        val flagLiveData = AppUsageStatsHelper.notificationFlagLiveData
        // When true, the card layout is visible, the helper is shown and the content frame is
        // gone; when false, the reverse. The observation follows this activity's lifecycle.
        flagLiveData.observe(this) {
            contentLayout?.visibility = if (!it) View.VISIBLE else View.GONE
            constraintLayout?.visibility = if (it) View.VISIBLE else View.GONE
            if (it) cardController?.show() else cardController?.hide()
        }


    }
}
