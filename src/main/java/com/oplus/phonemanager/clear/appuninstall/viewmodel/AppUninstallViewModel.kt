package com.oplus.phonemanager.clear.appuninstall.viewmodel

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLruCache
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfoRepository
import com.oplus.phonemanager.clear.appuninstall.AppUninstallAppSort
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import androidx.lifecycle.viewModelScope

class AppUninstallViewModel : ViewModel() {
    private val appInfoHolder = AppInfoRepository()

    private val appInfos = MutableLiveData<ItemStatistics>()
    private val finished = MutableLiveData(false)
    private val scanning = MutableLiveData(false)

    private var loadingTextRes: Int = R.string.common_loading

    /**
     * Built with 25; loadIcon reads and writes it keyed by package name.
     */
    private val iconCache = DrawableLruCache(25)

    @SuppressLint("UseCompatLoadingForDrawables")
    suspend fun getAppIcon(packageName: String): Drawable? {
        val pm = BaseApplication.appContext.packageManager
        var icon: Drawable? = null
        if (pm != null) {
            // If AppIcons.getIcon returns null, the bundled unknown icon is used. A null package manager, or
            // a failed drawable load, makes this return null.
            icon = AppIcons.getIcon(packageName, pm)
            if (icon == null) {
                try {
                    icon = BaseApplication.appContext.resources.getDrawable(
                        R.drawable.clear_unknown_icon,
                        null
                    )
                } catch (e: Exception) {
                    // The error is logged and null is returned, so loadIcon leaves the view
                    // unchanged.
                    PhoneManagerLog.debugFormat(TAG, "getAppIcon error , pkgName is : %s", packageName, 1)
                }
            }
        }
        return icon
    }

    fun getAppInfos(): MutableLiveData<ItemStatistics> {
        return appInfos
    }

    fun getIconCache(): DrawableLruCache {
        return iconCache
    }

    fun getScanning(): MutableLiveData<Boolean> {
        return scanning
    }

    fun loadIcon(packageName: String, imageView: ImageView) {
        viewModelScope.launch {
            // The cache is checked on the launching context. Only on a miss does getAppIcon run
            // inside DispatcherProvider.background().
            val cacheDrawable: Drawable? = getIconCache().get(packageName)
            val appDrawable = withContext(DispatcherProvider.background()) {
                cacheDrawable ?: getAppIcon(packageName)
            }

            // Only apply the icon if the view still shows the same package
            if (appDrawable != null && packageName == imageView.tag) {
                imageView.setImageDrawable(appDrawable)
                // A cache hit is stored again here too. Nothing is cached when the view's tag no
                // longer matches.
                getIconCache().put(packageName, appDrawable)
            }
        }
    }

    fun refreshAppInfos(){
        // When no config is set this does nothing, unlike markScanFinished, which throws.
        val itemStatistics =  AppUninstallInfoHolder.getInstance().config
        if (itemStatistics != null) {
            itemStatistics.recalculate()
            appInfos.postValue(itemStatistics)
        }
    }

    fun scanAppUninstallInfo(){
        viewModelScope.launch(DispatcherProvider.background()) {
            // Scanning reads true from before the list is read until refreshAppInfos has published
            // the new entries.
            scanning.postValue(true)
            val list = appInfoHolder.getAppUninstallInfoList()
            Collections.sort(list, AppUninstallAppSort.DateComparator())
            val configs = ItemStatistics()
            configs.items = list
            AppUninstallInfoHolder.getInstance().config = configs
            // Runs after the config is set, so observers of appInfos are updated only once the
            // sorted configs have been handed over.
            refreshAppInfos()
            scanning.postValue(false)
            PhoneManagerLog.error(TAG, "scanAppUninstallInfo finish , size = ${list.size}")
        }
    }

    companion object {
        private const val TAG = "AppUninstallViewModel"
    }

}
