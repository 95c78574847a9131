package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.update.UpdateManager
import com.oplus.phonemanager.updatelib.IUpdateManager
import com.oplus.phonemanager.updatelib.StartType
import com.oplus.phonemanager.updatelib.UpdateListener
import java.io.File

internal object UpdateManagerStub : IUpdateManager {
    private var delegate: IUpdateManager? = null

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun loadDelegate(context: Context) {
        val objectInstance: Any = UpdateManager::class.java.newInstance()
        // If the instance does not implement IUpdateManager, no delegate is set and nothing is
        // logged.
        if (objectInstance is IUpdateManager) {
            setDelegate(objectInstance, context)
        }
    }

    fun setDelegate(delegateInstance: IUpdateManager, context: Context) {
        delegate = delegateInstance
        PhoneManagerLog.debug("UpdateManagerStub", "create instance")
        // Runs on every setDelegate call, so a replacement delegate is initialised as well.
        delegate?.init(context)
    }

    override fun checkUpdate(startType: StartType) {
        delegate?.checkUpdate(startType)
    }

    /**
     * Returns null while no delegate is loaded.
     */
    override fun getWhiteListFile(context: Context): File? = delegate?.getWhiteListFile(context)

    /**
     * Load failures are only logged, which leaves the delegate null and turns every later update
     * call into a no-op.
     */
    override fun init(context: Context) {
        try {
            loadDelegate(context)
        } catch (e: ClassNotFoundException) {
            PhoneManagerLog.warn("UpdateManagerStub", "no class", e)
        } catch (e: IllegalAccessException) {
            PhoneManagerLog.warn("UpdateManagerStub", "no class", e)
        } catch (e: InstantiationException) {
            PhoneManagerLog.warn("UpdateManagerStub", "no class", e)
        }
    }

    override fun registerUpdateListener(listener: UpdateListener) {
        delegate?.registerUpdateListener(listener)
    }

    override fun updateAssets(context: Context) {
        delegate?.updateAssets(context)
    }

    /**
     * The bundled configs are named by the update manager even before init loads it as the
     * delegate: the application's start reads them first.
     */
    override fun getConfigRawRes(configName: String): Int? = (delegate ?: UpdateManager()).getConfigRawRes(configName)

    /**
     * Without a delegate no update runs, and onFinish hears -1.
     */
    override fun checkUpdateForPush(onFinish: (Int) -> kotlin.Unit) {
        delegate?.checkUpdateForPush(onFinish) ?: onFinish(-1)
    }
}
