/*
 * Holds a process-wide list of ClientProxy objects, along with the context and executor registered
 * in ClientDI. initClientChannel should run first: it registers both only once and releases the
 * latch that initClientImpl waits on before adding a proxy. Proxies are looked up by client name
 * to deliver batch callbacks, and removed by authority plus name. destroy tears everything down
 * and re-arms the init flag so a later init can run again.
 */
package com.oplus.channel.client

import android.content.Context
import com.oplus.channel.client.utils.ClientDI
import com.oplus.channel.client.utils.LogUtil
import com.oplus.channel.client.utils.NamedThreadFactory
import com.oplus.channel.client.utils.WorkHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object ClientChannel {
    private const val TAG = "ClientChannel"

    private const val DEFAULT_THREAD_NUM = 1
    private const val COUNTDOWN_TIME = 200L

    /**
     * Volatile so a context set on one thread is seen by readers on other threads.
     */
    @Volatile
    internal var userContext: IClientUserContext? = null

    /**
     * Count of one and never reset, so after the first init every later await returns at once,
     * even after destroy.
     */
    private val countDownLatch = CountDownLatch(1)
    private val isInitialed: AtomicBoolean = AtomicBoolean(false)
    /**
     * A plain list, so every access here and in CardWidgetHelper locks on the list itself.
     */
    val clientList: MutableList<ClientProxy> = mutableListOf()

    val batchClientProxy: IBatchClientProxy by lazy {
        object : IBatchClientProxy {
            override fun batchCallback(
                clientName: String,
                callbackIds: List<String>,
                data: ByteArray
            ): Boolean {
                LogUtil.d(TAG, "batchCallback clientName:$clientName")
                // Only the lookup holds the lock. The proxy's callback runs outside it. When names
                // repeat, the earliest added proxy wins.
                val clientProxy = synchronized(clientList) {
                    clientList.find { it.clientName == clientName }
                }
                val result = clientProxy?.batchCallback(clientName, callbackIds, data)
                return if (result != null) {
                    result
                } else {
                    LogUtil.w(TAG, "batchCallback clientName:$clientName clientProxy not found")
                    false
                }
            }
        }
    }

    fun destroy() {
        LogUtil.i(TAG, "destroy")
        // Runs only if an init succeeded, so a repeated destroy does nothing.
        if (isInitialed.compareAndSet(true, false)) {
            WorkHandler.getInstance().quitSafely()
            synchronized(clientList) {
                clientList.forEach { it.destroy() }
                clientList.clear()
            }
            // The delegated lookup happens on access at the next line, before ClientDI.destroy
            // runs.
            val executorService: ExecutorService? by ClientDI.injectSingle()
            executorService?.shutdown()
            ClientDI.destroy()
        }
    }

    fun initClientChannel(
        context: Context,
        executorService: ExecutorService = Executors.newFixedThreadPool(
            DEFAULT_THREAD_NUM,
            NamedThreadFactory("ClientChannel")
        )
    ) {
        LogUtil.i(TAG, "initClientChannel by Context")

        // Only the first caller registers anything. The arguments passed on later calls are
        // ignored.
        if (isInitialed.compareAndSet(false, true)) {
            ClientDI.single<Context> { context }
            ClientDI.single<ExecutorService> { executorService }
            executorService.submit {
                LogUtil.registerDebugContentObserver(context)
            }
            // Counted down after the DI registrations, so initClientImpl callers released by the
            // latch see them in place.
            countDownLatch.countDown()
        } else {
            LogUtil.i(TAG, "initClientChannel, other thread is executing this method.")
        }
    }

    fun initClientImpl(
        serverAuthority: String,
        clientName: String,
        client: IClient
    ) {
        // 需要ClientChannel初始化完成以后，才能继续添加client
        countDownLatch.await(COUNTDOWN_TIME, TimeUnit.MILLISECONDS)
        // The await gives up after 200 ms, so the proxy is added even if init never happened.
        synchronized(clientList) {
            LogUtil.i(
                TAG,
                "initClientImpl serverAuthority = [$serverAuthority], clientName = [$clientName], client = [$client]"
            )
            // Names are not checked for duplicates, so the same client can be added twice.
            clientList.add(ClientProxy(serverAuthority, clientName, client))
        }
    }

    fun releaseClientImpl(serverAuthority: String, clientName: String) {
        synchronized(clientList) {
            LogUtil.i(TAG, "releaseClientImpl serverAuthority = $serverAuthority clientName = $clientName")
            // Both fields must match, and only the first match is destroyed and removed.
            val clientProxy = clientList.find {
                it.serverAuthority == serverAuthority && it.clientName == clientName
            }
            clientProxy?.destroy()
            clientProxy?.let { clientList.remove(it) }
        }
    }

    fun setUserContext(userContext: IClientUserContext?) {
        this.userContext = userContext
        LogUtil.i(TAG, "setUserContext.userContext=$userContext")
    }
}
