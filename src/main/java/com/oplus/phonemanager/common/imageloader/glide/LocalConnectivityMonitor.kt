/*
 * Tracks whether the default network is up and tells listener only when that state flips. a starts
 * registration and onStop undoes it. Registration probes the active network on the q11.b context,
 * then registers networkCallback on the q11.c context with delivery on the main looper. connected
 * is shared by the probe and the callbacks and suppresses repeat notifications; registered guards
 * register and unregister.
 */
package com.oplus.phonemanager.common.imageloader.glide

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.avast.android.sdk.antivirus.partner.obfuscated.k23
import com.avast.android.sdk.antivirus.partner.obfuscated.q11
import com.avast.android.sdk.antivirus.partner.obfuscated.rl0
import com.oplus.util.OplusLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @ClassName LocalConnectivityMonitor
 * @Description manager for active network changes detecting.
 */
class LocalConnectivityMonitor(
    private var context: Context,
    private var listener: rl0.a,
) : rl0 {

    companion object {
        private const val TAG = "LocalConnectivityMonitor"
    }

    /**
     * Created on first register. unregister cancels its children.
     */
    private val connectivityScope by lazy {
        // cancelChildren leaves this Job active, so the scope can launch again after unregister.
        CoroutineScope(Job() + q11.b())
    }

    /**
     * Set only inside the coroutine after the callback is added, so it stays false while a
     * register is still pending.
     */
    private var registered = false

    private var connected = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // If the probe already set connected to true, this first onAvailable changes nothing and
        // the listener is not called; only a false-to-true flip notifies.
        override fun onAvailable(network: Network) {
            val old = connected
            connected = true
            if (old != connected) {
                OplusLog.d(TAG, "network changed: onAvailable")
                listener.a(true)
            }
        }

        override fun onLost(network: Network) {
            val old = connected
            connected = false
            if (old != connected) {
                OplusLog.d(TAG, "network changed: onLost")
                listener.a(false)
            }
        }

    }

    /**
     * True only when an active network exists and reports NET_CAPABILITY_VALIDATED. A missing
     * network or capabilities, or a SecurityException, gives false; other exceptions propagate.
     */
    private fun checkNetworkConnected(): Boolean {
        try {
            val connectivityManager =
                k23.d(context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true
            }
        } catch (e: SecurityException) {
            OplusLog.w(TAG, "isNetWorkConnected exception:$e")
        }
        return false
    }

    override fun a() {
        register()
    }

    override fun onStop() {
        unregister()
    }

    override fun b() {
        //ignore
    }

    private fun register() {
        if (registered) {
            return
        }

        connectivityScope.launch {
            connected = checkNetworkConnected()

            OplusLog.d(
                TAG,
                "register,isConnected: $connected"
            )

            withContext(q11.c()) {
                val connectivityManager =
                    k23.d(
                        context.applicationContext.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                    )

                val mainHandler = Handler(Looper.getMainLooper())

                connectivityManager.registerDefaultNetworkCallback(
                    networkCallback,
                    mainHandler
                )
                registered = true
            }
        }

    }

    private fun unregister() {
        // A register coroutine may still be pending. Cancelling children stops it at its next
        // suspension point, such as the withContext switch, before the callback is added.
        if (!registered) {
            connectivityScope.coroutineContext.cancelChildren()
            return
        }

        val connectivityManager =
            k23.d(
                context.applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
            )
        // The same networkCallback object is kept, so a later register can add it again.
        connectivityManager.unregisterNetworkCallback(networkCallback)

        registered = false

        connectivityScope.coroutineContext.cancelChildren()
    }

}
