/*
 * Sets up the Avast antivirus SDK and provides helpers around it: a list of storage roots, a check
 * of the virus definitions version, and a mapping from detection classes to the app's type codes.
 * initAvastSDK gets the storage roots from getSDPaths and passes them to AvSdk.init, together with
 * whether the user agreed to the statement. getSDPaths reads the volumes through a platform
 * wrapper or through reflection, depending on the Android release and the legacy flag. Two flags
 * make each init run once per process. Failures in the storage lookup, the version read and the
 * SDK init are logged and returned as empty, null or false results instead of being thrown.
 */
package com.oplus.phonemanager.library.sdk_avast

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.AvSdkConfig
import com.avast.android.sdk.antivirus.partner.ErrorObserver
import com.avast.android.sdk.antivirus.partner.detection.Classification
import com.avast.android.sdk.antivirus.partner.obfuscated.s94
import com.avast.android.sdk.antivirus.partner.obfuscated.t94
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.oplus.wrapper.os.UserHandle
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import java.text.SimpleDateFormat
import java.util.Locale

object AvastUtil {
    private const val TAG = "AvastUtil"
    private const val API_SECRET = "YOUR_API_SECRET"
    /**
     * Set only after AvSdk.init returns without throwing. It is read and written inside the
     * synchronized block of initAvastSDK, so concurrent callers initialise the SDK once.
     */
    private var initSdkFinished = false
    private var initCommonCalled = false
    private const val VIRUS_DEF_VERSION_PATTERN = "yyMMdd"
    private const val VIRUS_VERSION_LENGTH = 6

    /**
     * Reads the hidden [StorageVolume] path through reflection.
     */
    @JvmStatic
    @SuppressLint("SoonBlockedPrivateApi")
    private fun getAospPath(storageVolume: StorageVolume): String? {
        try {
            // Any reflection or invoke failure goes to the catch and gives null, and so does a
            // result that is not a String.
            val getPath = StorageVolume::class.java.getDeclaredMethod("getPath")
            getPath.isAccessible = true
            val result = getPath.invoke(storageVolume)
            if (result is String) {
                return result
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "aosp getPath $e")
        }
        return null
    }

    /**
     * Returns the root paths of the storage volumes of the device.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getSDPaths(context: Context?): ArrayList<String> {
        var volumes: Array<StorageVolume>? = null
        val arrPaths = ArrayList<String>()
        try {
            // On Android 13 and above the volume list comes from the platform wrapper. Older
            // releases use StorageManager.getVolumeList instead.
            volumes = if (FeatureOption.isAboveAndroid13()) {
                // context!! throws when context is null. The catch below then leaves volumes null,
                // and an empty list is returned.
                val oStorageManager = com.oplus.wrapper.os.storage.StorageManager(context!!.getSystemService(Context.STORAGE_SERVICE) as StorageManager)
                oStorageManager.volumeList
            } else {
                StorageManager.getVolumeList(UserHandle.myUserId(), 0)
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getSDPaths : $e")
        }
        if (volumes == null) {
            return arrPaths
        }
        PhoneManagerLog.debug(TAG, "the length of volumes[] is: " + volumes.size + " ,expected is 1 or 2 !")
        // A failure inside either loop keeps the paths already added, so the returned list can be
        // partial.
        try {
            if(FeatureOption.isAboveAndroid13()){
                for (it in volumes) {
                    val oStorageVolume = com.oplus.wrapper.os.storage.StorageVolume(it)
                    arrPaths.add(oStorageVolume.path)
                }
            }else{
                for (i in volumes.indices) {
                    if (!FeatureOption.isLegacyDeviceFlag()) {
                        arrPaths.add(com.oplus.wrapper.os.storage.StorageVolume(volumes[i]).path)
                    } else {
                        // Volumes whose path cannot be read through reflection are skipped, so the
                        // list can be shorter than volumes.
                        val path = getAospPath(volumes[i])
                        if (path != null) {
                            arrPaths.add(path)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PhoneManagerLog.debug(TAG, "getSDPaths error : $e")
        }
        return arrPaths
    }

    @JvmStatic
    fun getVirusBaseVersion(): String? {
        return try {
            val versionInfo = AvSdk.virusDefinitionsInfo
            val versionDate = versionInfo?.version
            // A missing info object, a null version and an empty version all give an empty string,
            // while an exception gives null, so callers can tell the two apart.
            if (versionDate.isNullOrEmpty()) {
                return ""
            }
            // Only the first six characters are checked against yyMMdd. A ParseException goes to
            // the catch and returns null.
            val releaseDate = SimpleDateFormat(VIRUS_DEF_VERSION_PATTERN, Locale.US).parse(versionDate.take(VIRUS_VERSION_LENGTH))
            releaseDate ?: return ""
            String.format(versionDate, releaseDate)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getVirusBaseVersion exception: $e")
            return null
        }
    }

    @JvmStatic
    fun initAvastSDK(): Boolean {
        // Locks on the class object so that the check of initSdkFinished and the init run as one
        // step across threads.
        synchronized(AvastUtil::class.java) {
            val context: Context = BaseApplication.getAppContext()
            PhoneManagerLog.debug(TAG, "initAvastSDK().")
            if (!initSdkFinished) {
                // the path will be updated every time SDK is been initialized.
                val config = AvSdkConfig.newBuilder()
                // Network operations are enabled only if the statement has been agreed to at the
                // time of this init.
                config.setNetworkOperationEnabled(AppSettings.isStatementAgreed(BaseApplication.getAppContext()))
                config.setFileShieldCustomSdCardRoots(getSDPaths(context))
                try {
                    AvSdk.init(context, config.build())
                    initSdkFinished = true
                } catch (e: Throwable) {
                    PhoneManagerLog.error(TAG, "initAvastSDK exception:$e")
                    // The flag stays false, so the next call tries again. The error observer is
                    // set only after a successful init.
                    return false
                }
                AvSdk.setErrorObserver(object : ErrorObserver {
                    override fun onPermissionError(permission: String) {
                        PhoneManagerLog.error(TAG, "onPermissionError: $permission")
                    }

                    override fun onPermissionWarning(permission: String) {
                        PhoneManagerLog.warn(TAG, "onPermissionWarning $permission")
                    }
                })
            }
        }
        return true
    }

    /**
     * Maps an Avast classification to the app's virus type code.
     */
    fun getTypeFromClassification(classification: Classification): Int {
        // Exhaustive over the five classifications with no else branch, so a new enum value stops
        // this from compiling. Only CLEAN maps to a negative code.
        return when (classification) {
            Classification.CLASSIFICATION_CLEAN -> -1
            Classification.CLASSIFICATION_INCONCLUSIVE -> 0
            Classification.CLASSIFICATION_SUSPICIOUS -> 15
            Classification.CLASSIFICATION_MALWARE -> 7
            Classification.CLASSIFICATION_PUP -> 11
        }
    }

    @Synchronized
    fun initAvastCommon(application: Application) {
        if (!initCommonCalled) {
            initCommonCalled = true
            // Built from API_SECRET and the value 5 through the t94 builder chain, then passed
            // together with the application to s94.
            val payload: t94 = t94.c()
                .b(API_SECRET)
                .c(5)
                .a()
            s94.e().f(application, payload)
        }
    }
}
