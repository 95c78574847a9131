/*
 * Picks a scan data source depending on whether storage is accessible, and builds the repository
 * from that source's info and report sources. It also holds two maps for shared view models:
 * keysByOwner lists the keys tied to each lifecycle owner, and lifecycleByKey maps each key to its
 * view model. SharedViewModelObserver clears a destroyed owner's entries.
 */
package com.oplus.phonemanager.grayproduct.data

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanDataSource
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.grayproduct.data.database.GrayProductDatabase
import com.oplus.phonemanager.grayproduct.data.database.GrayProductDatabaseEmptyImpl

/**
 * 提供数据库和 Repository 实例的工具类
 */
object DataInjector {
    /**
     * On owner destruction a value is set to null rather than removed, so the key stays present
     * with no view model.
     */
    val lifecycleByKey: HashMap<String, ViewModel?> = HashMap()
    val keysByOwner = HashMap<LifecycleOwner, ArrayList<String>>()

    @JvmStatic
    fun getDatabase(context: Context): ScanDataSource {
        // The volume check always uses the application context, not the context passed in. When
        // the volume is unavailable the empty implementation is returned, so callers still get a
        // ScanDataSource.
        return if (VolumeEnvironment.isSpaceEnoughToAccessFile(BaseApplication.appContext)) {
            GrayProductDatabase.getInstance(context)
        } else {
            GrayProductDatabaseEmptyImpl.getInstance()
        }
    }

    @JvmStatic
    fun getRepository(context: Context = BaseApplication.appContext): GrayProductRepository {
        // Each call repeats the storage check, so the repository can be built over the empty
        // implementation when storage is unavailable.
        return getDatabase(context).let {
            GrayProductRepository.getInstance(it.getInfoSource(), it.getReportSource())
        }
    }

    class SharedViewModelObserver : DefaultLifecycleObserver {
        /**
         * An owner with no key list is only removed from keysByOwner; otherwise each of its keys
         * is nulled first.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            keysByOwner[owner]?.let { list ->
                list.forEach {
                    lifecycleByKey[it] = null
                }
            }
            keysByOwner.remove(owner)
        }

    }
}
