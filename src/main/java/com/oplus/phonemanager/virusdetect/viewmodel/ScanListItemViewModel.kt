/*
 * Holds the display state of one row in a scan result list as LiveData that the row's layout
 * observes. bindItem takes a VirusItemAdapter.ResultItem and keeps it for refreshItem. It copies
 * the item's type and state, then fills the title, type and risk text resources, hide flag and
 * icon through updateAppItem or updateApkItem, and last maps the state code to loading and done
 * visibility in updateButtonState. Icons load in viewModelScope on a background dispatcher and are
 * posted back, and each bind of a non-null item cancels any earlier load, as does release.
 * currentPath records which path or package the shown icon came from, so a rebind with the same
 * key skips the reload.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskNameMap
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.adapter.VirusItemAdapter
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import kotlinx.coroutines.cancelChildren
import com.oplus.phonemanager.common.R as CommonR
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class ScanListItemViewModel : ViewModel() {
    /**
     * Starts null, and a null value forces the next bind to load an icon even when currentPath
     * matches.
     */
    val mIconDrawableResource by lazy { MutableLiveData<Drawable?>(null) }
    val title = MutableLiveData("")
    val virusTypeRes = MutableLiveData(R.string.vd_virus_type_virus)
    val riskRes = MutableLiveData(R.string.vd_risk_files)
    private var currentPath = ""
    /**
     * Records that state 1003 was seen, so that a later 1004 posts pendingFlag once; that 1004 and
     * reset set it back to 1000.
     */
    private var loadState = 0
    val loadingVisible = MutableLiveData(false)
    val doneVisible = MutableLiveData(false)
    val pendingFlag = MutableLiveData(false)
    val cancelVisible = MutableLiveData(false)
    val mAnimatorSet by lazy { AnimatorSet() }
    val statusType = MutableLiveData(0)
    /**
     * Copied from item.getType() on each bind. A value of 1 selects the app path in bindItem and
     * any other value selects the file path; reset restores 1.
     */
    private var scanType = 1
    val hideFlag = MutableLiveData(false)

    fun getScanType() = scanType

    /** Set when the row is tapped: the page then shows the item's risk details. */
    private val detailShowing = MutableLiveData(false)
    /** Set when the row asks for app control: the page then stops the row's animation. */
    private val appControlShowing = MutableLiveData(false)
    /** Set when the row's item changed on disk or in the store: the row reads it again. */
    private val refresh = MutableLiveData(false)
    /**
     * Kept so refreshItem can rebind the same item after refresh is set; binding null clears it
     * but leaves the row's other fields as they were.
     */
    private var boundItem: VirusItemAdapter.ResultItem? = null

    fun getRefreshLive(): MutableLiveData<Boolean> = refresh

    fun getDetailShowingLive(): MutableLiveData<Boolean> = detailShowing

    fun getAppControlShowingLive(): MutableLiveData<Boolean> = appControlShowing

    fun getAnimatorSet(): AnimatorSet = mAnimatorSet

    /** 1 for an app, else a file. */
    fun getItemType() = scanType

    /** The row was tapped. */
    fun onItemClick() {
        detailShowing.value = true
    }

    fun refreshItem(context: Context) {
        // Rebinds the stored item; if none is bound, it only reapplies the button state for the
        // current statusType.
        bindItem(context, boundItem)
    }

    /** The row is recycled: its icon load stops and its animation ends. */
    fun release() {
        // cancelChildren stops the launched icon jobs but keeps the scope usable for later binds.
        viewModelScope.coroutineContext.cancelChildren()
        if (mAnimatorSet.isRunning) {
            mAnimatorSet.cancel()
        }
    }

    fun getEmptyText() = ""

    fun showCancelButton() {
        // Sets true only when the current value is exactly false; a null value is left unchanged.
        if (cancelVisible.value == false) {
            cancelVisible.setValue(true)
        }
    }

    /**
     * Maps the current statusType to the two visibility flags. 1001, 1002 and 1006 hide both
     * flags, 1003 and 1008 show loading only, 1004 shows done and hides loading, and 1005 only
     * hides done, leaving loading as it was. Any other code changes nothing. For example, 1003
     * followed by 1004 shows loading, then done, and posts pendingFlag true once.
     */
    fun updateButtonState(context: Context) {
        when (statusType.value) {
            1001 -> {
                loadingVisible.setValue(false)
                doneVisible.setValue(false)
            }
            1003 -> {
                loadState = 1003
                loadingVisible.setValue(true)
                doneVisible.setValue(false)
            }
            1002 -> {
                loadingVisible.setValue(false)
                doneVisible.setValue(false)
            }
            1008 -> {
                doneVisible.setValue(false)
                loadingVisible.setValue(true)
            }
            1004 -> {
                doneVisible.setValue(true)
                if (loadState == 1003) {
                    // postValue is delivered later through the main thread, after observers have
                    // already received the setValue changes in this branch.
                    pendingFlag.postValue(true)
                    loadState = 1000
                }
                loadingVisible.setValue(false)
            }
            1005 -> {
                doneVisible.setValue(false)
            }
            1006 -> {
                loadingVisible.setValue(false)
                doneVisible.setValue(false)
            }
        }
    }

    fun bindItem(context: Context?, item: VirusItemAdapter.ResultItem?) {
        boundItem = item
        item?.let { item ->
            scanType = item.getType()
            // setValue must run on the main thread, so bindItem must be called there.
            statusType.setValue(item.getState())
            // Stop icon loading still running for the previously bound item
            viewModelScope.coroutineContext.cancelChildren()

            // An app (type 1) is keyed by package name, and anything else is keyed by file path.
            if (item.getType() == 1) {
                updateAppItem(item, item, context)
            } else {
                updateApkItem(item, item, context)
            }
        }

        // Runs even for a null item, using the statusType left from the previous bind.
        context?.let { updateButtonState(it) }
    }

    private fun updateApkItem(item: VirusItemAdapter.ResultItem, resultItem: VirusItemAdapter.ResultItem, context: Context?) {
        if (FeatureOption.isChinaRegion()) {
            virusTypeRes.setValue(CommonR.string.clear_apk)
            // Uses the first key of RiskNameMap's entry for the entity's riskLabel as the risk
            // string resource. An unknown label or an empty entry falls back to vd_risk_files.
            val riskRes = RiskNameMap.getMap()[resultItem.getEntity().riskLabel]?.keys?.firstOrNull()
                ?: R.string.vd_risk_files
            this.riskRes.setValue(riskRes)
        } else {
            virusTypeRes.setValue(if (resultItem.getEntity().isCounterfeit()) R.string.vd_counterfeit_package else R.string.vd_risk_package)
        }

        // The row is hidden when isShowVirusApp is false.
        hideFlag.postValue(!resultItem.getEntity().isShowVirusApp)
        title.setValue(VirusCommonUtils.getFileNameFromPath(item.getEntity().path))
        // Reloads only when no icon is held or the path differs from the one the current icon came
        // from. For example, rebinding the same APK path after its icon has loaded skips the load.
        if (mIconDrawableResource.value == null || currentPath != resultItem.getEntity().path) {
            viewModelScope.launch(DispatcherProvider.background()) {
                mIconDrawableResource.postValue(loadIcon(context, item.getEntity().path, false))
                setCurrentPath(resultItem.getEntity().path ?: "")
            }
        }
    }

    private fun updateAppItem(item: VirusItemAdapter.ResultItem, resultItem: VirusItemAdapter.ResultItem, context: Context?) {
        title.setValue(resultItem.getEntity().softName)
        // An entity that matches neither this check nor isGameNoISBN keeps the virusTypeRes,
        // riskRes and hideFlag values from the previous bind.
        if (resultItem.getEntity().hasVirus()) {
            if (FeatureOption.isChinaRegion()) {
                virusTypeRes.setValue(CommonR.string.clear_application)
                val riskRes = RiskNameMap.getMap()[resultItem.getEntity().riskLabel]?.keys?.firstOrNull()
                    ?: when {
                        resultItem.getEntity().isCounterfeit() -> R.string.vd_counterfeit_files
                        resultItem.getEntity().isAbnormalAd() -> R.string.vd_abnormal_ad_files
                        else -> R.string.vd_risk_files
                    }
                this.riskRes.setValue(riskRes)
            } else {
                virusTypeRes.setValue(when {
                    resultItem.getEntity().isCounterfeit() -> R.string.vd_counterfeit_files
                    resultItem.getEntity().isAbnormalAd() -> R.string.vd_abnormal_ad_files
                    else -> R.string.vd_risk_files
                })
            }
            hideFlag.postValue(!resultItem.getEntity().isShowVirusApp)
        } else if (resultItem.getEntity().isGameNoISBN()) {
            virusTypeRes.setValue(CommonR.string.clear_application)
            // These games are always hidden, whatever isShowVirusApp says.
            riskRes.setValue(R.string.vd_risk_no_game_edition)
            hideFlag.postValue(true)
        }
        // The icon key for apps is the package name, so currentPath can hold either a package name
        // or a file path.
        if (mIconDrawableResource.value == null || currentPath != resultItem.getEntity().pkgName) {
            viewModelScope.launch(DispatcherProvider.background()) {
                mIconDrawableResource.postValue(loadIcon(context, item.getEntity().pkgName, true))
                setCurrentPath(resultItem.getEntity().pkgName ?: "")
            }
        }
    }

    fun setCurrentPath(path: String) {
        currentPath = path
    }

    companion object {
        /**
         * Returns null when there is no context. Apps get their installed icon at size 120. Files
         * are matched by case-insensitive suffix in this order: zip, rar, so, then apk, whose icon
         * is read from the package file; anything else gets the generic file icon. Suffixes are
         * matched without a dot, so "backup.iso" takes the so branch. Any exception is logged and
         * the default icon resource is returned instead.
         */
        fun loadIcon(ctx: Context?, arg: String, isApp: Boolean, defaultIconRes: Int = R.drawable.vd_app_icon): Drawable? {
            if (ctx == null) {
                return null
            }

            return try {
                if (isApp) {
                    AppIcons.getAppIcon(ctx, arg, 120)
                } else {
                    when {
                        arg.endsWith("zip", true) -> ContextCompat.getDrawable(ctx, R.drawable.vir_common_file_compress_zip_icon)
                        arg.endsWith("rar", true) -> ContextCompat.getDrawable(ctx, R.drawable.vir_common_file_compress_rar_icon)
                        arg.endsWith("so", true) -> ContextCompat.getDrawable(ctx, CommonR.drawable.common_file_other_icon)
                        arg.endsWith("apk", true) -> AppIcons.getApkIcon(ctx, arg, 120)
                        else -> ContextCompat.getDrawable(ctx, CommonR.drawable.common_file_other_icon)
                    }
                }
            } catch (e: Exception) {
                // The exception text passes through mask and then maskPath before it is logged.
                PhoneManagerLog.error("ScanListItemViewModel", "get drawable exception: ${StringUtils.maskPath(
                    StringUtils.mask(e.toString())
                )}")
                ContextCompat.getDrawable(ctx, defaultIconRes)
            }
        }
    }

    /**
     * Leaves statusType, the icon, the title and the text resources alone, since the next bindItem
     * overwrites them. Setting cancelVisible back to false lets showCancelButton set it again.
     */
    fun reset() {
        loadingVisible.setValue(false)
        doneVisible.setValue(false)
        cancelVisible.setValue(false)
        scanType = 1
        loadState = 1000
    }
}
