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
        logDebug("UpdateManagerStub", "create instance")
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
     * Load failures are only logged, which leaves the delegate null and turns every later call
     * into a no-op.
     */
    override fun init(context: Context) {
        try {
            loadDelegate(context)
        } catch (e: ClassNotFoundException) {
            logWarn("UpdateManagerStub", "no class", e)
        } catch (e: IllegalAccessException) {
            logWarn("UpdateManagerStub", "no class", e)
        } catch (e: InstantiationException) {
            logWarn("UpdateManagerStub", "no class", e)
        }
    }

    override fun registerUpdateListener(listener: UpdateListener) {
        delegate?.registerUpdateListener(listener)
    }

    override fun updateAssets(context: Context) {
        delegate?.updateAssets(context)
    }
}
