/*
 * Picks the gray-product data source by free storage and builds a repository on it. Also holds a
 * string-keyed view model cache, along with the keys each lifecycle owner registered; those keys
 * are cleared when the owner is destroyed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.grayproduct.data.database.GrayProductDatabase
import com.oplus.phonemanager.grayproduct.data.database.GrayProductDatabaseEmptyImpl
import java.util.ArrayList
import java.util.HashMap

object DatabaseHolder {

    val serviceCache = HashMap<String, ViewModel?>()
    val ownerKeys = HashMap<LifecycleOwner, ArrayList<String>>()

    @JvmStatic
    fun getGrayProductDatabase(context: Context): ScanDataSource {
        // The space check uses the application context, not the passed one; with too little space
        // the empty implementation is returned.
        return if (VolumeEnvironment.isSpaceEnoughToAccessFile(BaseApplication.appContext))
            GrayProductDatabase.getInstance(context = context)
        else
            GrayProductDatabaseEmptyImpl.getInstance()
    }

    @JvmStatic
    fun createRepository(context: Context = BaseApplication.appContext) : GrayProductRepository {
        val db = getGrayProductDatabase(context = context)
        return GrayProductRepository.getInstance(db.getInfoSource(), db.getReportSource())
    }

    class LifecycleCleaner: DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // Entries are set to null rather than removed, so their keys stay in the cache.
            ownerKeys[owner]?.forEach {
                serviceCache[it] = null;
            }
            ownerKeys.remove(owner)
        }
    }
}
