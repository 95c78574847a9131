/*
 * Abstract ViewModel that loads app icons into ImageViews without blocking the calling context and
 * leaves app selection handling to subclasses. loadIcon tags the view, picks either
 * getMultiApplicationIcon or getAppIcon, runs that lookup in DispatcherProvider.background()
 * within viewModelScope, and applies the result only if the view still carries the same tag.
 */
package com.oplus.phonemanager.clear.appuninstall.viewmodel

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.avast.android.sdk.antivirus.partner.obfuscated.getMultiApplicationIcon
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

abstract class BaseAppViewModel: ViewModel() {

    /**
     * Not suspend, unlike the AppUninstallViewModel version. loadIcon calls it inside
     * withContext(DispatcherProvider.background()).
     */
    fun getAppIcon(packageName: String): Drawable? {
        val pm = BaseApplication.appContext.packageManager
        var icon: Drawable? = null
        if (pm != null) {
            icon = AppIcons.getIcon(packageName, pm)
            // When AppIcons has no icon, the bundled unknown icon is tried instead; if that load
            // throws, the error is logged and null is returned, as it is when the package manager
            // is null.
            if (icon == null) {
                try {
                    icon = BaseApplication.appContext.resources.getDrawable(
                        R.drawable.clear_unknown_icon,
                        null
                    )
                } catch (e: Exception) {
                    PhoneManagerLog.debugFormat(TAG, "getAppIcon error , pkgName is : %s", packageName, 1)
                }
            }
        }
        return icon
    }

    fun loadIcon(imageView: ImageView, packageName: String, isMultiApp: Boolean) {
        // Set before launching, so a view rebound to another package in the meantime rejects this
        // late result at the tag check below.
        imageView.tag = packageName
        viewModelScope.launch {
            val appDrawable = withContext(DispatcherProvider.background()) {
                if (isMultiApp){
                    getMultiApplicationIcon(packageName)
                }else {
                    getAppIcon(packageName)
                }
            }

            if (appDrawable != null && imageView.tag == packageName) {
                imageView.setImageDrawable(appDrawable)
            }
        }
    }

    /**
     * Selection hooks for subclasses; nothing in this class calls them.
     */
    abstract fun onAppSelected(appInfo: AppInfo)

    abstract fun onAppUnselected(appInfo: AppInfo)

    companion object {
        private const val TAG = "BaseAppViewModel"
    }
}
