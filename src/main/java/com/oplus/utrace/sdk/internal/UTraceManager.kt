/*
 * Buffers trace records from caller threads and forwards them to a bound Android service through
 * IUTraceInterface, doing record and connection work on a single-thread executor and using a
 * main-looper Handler for delayed flushes and an idle unbind. addTrace2 builds a record and queues
 * it in a bounded pending list; with no proxy it starts a bind, and onServiceConnected flushes
 * whatever was queued meanwhile. Flushes try the batch call first and fall back to per-record
 * calls, lowering agentLevel as the remote side answers. Bind failures are counted, and at three a
 * timestamp is persisted so binding is skipped until the current expiry window ends.
 */
package com.oplus.utrace.sdk.internal

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.LruCache
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.LogSanitizer
import com.avast.android.sdk.antivirus.partner.obfuscated.RateLimiter
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkConfigHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.ServicePackages
import com.avast.android.sdk.antivirus.partner.obfuscated.TracePreferences
import com.oplus.utrace.lib.IUTraceInterface
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.UTraceContextV2
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

internal object UTraceManager {
    /**
     * Outcome of tryAddTraces: NEED_REBIND when there is no proxy or a call throws something other
     * than SecurityException, REJECT on SecurityException, NO_CACHE on an empty queue.
     */
    internal enum class AddTraceResult {
        OK,
        REJECT,
        TIMEOUT,
        NEED_REBIND,
        NO_CACHE
    }

    private const val TAG = "UTrace.Sdk.Manager"

    /**
     * Set only inside executor tasks when the service connects and cleared by unbindService;
     * non-null means records can be sent directly.
     */
    @Volatile
    private var proxy: IUTraceInterface? = null
    /**
     * True from the bindService call until the connection callback or an unbind; while it is true,
     * addTraceInThread2 only queues records and waits.
     */
    @Volatile
    private var binding = false

    private const val MSG_UNBIND = 4097
    private const val MSG_ADDTRACE_LIST = 4098

    /**
     * Number of counted bind failures after which the failure timestamp is stored and binding is
     * suspended for the window.
     */
    private const val EXCP_MAX_CNT = 3

    /**
     * Idle delay before MSG_UNBIND fires; it is re-armed on connect, on bind and for every record
     * handled while connected.
     */
    private const val rebindInterval = 10_000L

    /**
     * Both message kinds hand their work to the executor, so the pending list and proxy are
     * touched on that thread; messages arriving after uninit2 are dropped.
     */
    private val handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (isShutdown()) {
                    AppLogger.info(
                        TAG,
                        "handleMessage() isShutdown=true ignore msg=${msg}"
                    )
                    return
                }
                when (msg.what) {
                    MSG_UNBIND -> {
                        AppLogger.debug(TAG, "handleMessage: 触发了MSG_UNBIND消息")
                        LogSanitizer.safeExecute(executor) {
                            unbindService()
                        }
                    }

                    // The delayed flush sends what accumulated since the first record of the
                    // batch, and the queue is cleared whatever the result.
                    MSG_ADDTRACE_LIST -> LogSanitizer.safeExecute(executor) {
                        val r = tryAddTraces()
                        AppLogger.debug(
                            TAG,
                            "MSG_ADDTRACE_LIST tryProxyAddTrace2 returns $r, clear mPendingRecords=${pendingRecords.map { it.a() }}"
                        )
                        pendingRecords.clear()
                    }
                }
            }
        }
    }


    /**
     * Decides per tryAddTraces call whether its outcome lines are logged at info or debug level.
     */
    private val warnSampler = RateLimiter()

    /** 当前Agent Level, 用来区分是否成功收敛到Service
     * 1: 老版本
     * 2: 试点版本
     * max: 初始未检测时候的值
     */
    private var agentLevel: Int = Int.MAX_VALUE

    /**
     * Free-text connection state, read only by log messages.
     */
    private var bindInfo: String = ""

    /**
     * Preference key that keeps the failure timestamp across process restarts; the failure count
     * itself is not stored.
     */
    private const val KEY_EXCEPTION_TIMESTAMP = "exception_timestamp"

    /**
     * -1 means not yet loaded from preferences, 0 or below means no active failure window, a
     * positive value is the millisecond time the third failure was recorded.
     */
    private var excpTimestamp = -1L

    /**
     * Capped at EXCP_MAX_CNT and reset to 0 by clearExcpTimestamp.
     */
    private var exceptionCount = 0

    /**
     * Not thread-safe; it is read and changed from executor tasks.
     */
    private val pendingRecords = LinkedList<UTraceRecordV2>()

    /**
     * Span names of nodes that have seen START and not yet a later status; the LruCache keeps the
     * 32 most recently closed names so later records for the same node still get a label.
     */
    private val spanNames = ConcurrentHashMap<NodeID, String>()
    private val spanNameCache = LruCache<NodeID, String>(32)

    /**
     * Guards each read-then-update of the two name maps in buildSpanLabel.
     */
    private val lock = Any()

    /**
     * Records it reports as overflow are dropped before being queued.
     */
    private val overflowFilter = Overflow()

    /**
     * One named thread keeps records in submission order; uninit2 shuts it down and isShutdown()
     * checks it.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, TAG) }

    /**
     * Rate-limits the info-level state line in addTraceInThread2 when debug logging is off.
     */
    private val logSampler = RateLimiter()

    private val connection = object : ServiceConnection {

        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            AppLogger.info(TAG, "onServiceConnected() name=$name service=$service proc=${LogSanitizer.processName(UTraceApp.context)}")
            bindInfo = "connected:name=${name}"
            // Called on the main thread at once and again inside the task, so the idle unbind is
            // armed even before the task runs.
            resetUnbindMessage2()
            val iuti = IUTraceInterface.Stub.asInterface(service)
            LogSanitizer.safeExecute(executor) {
                // Assigning the proxy inside the executor orders it with addTraceInThread2, which
                // reads it on that thread.
                proxy = iuti
                binding = false
                // MAX_VALUE counts as level 3 or more, so each new connection starts by trying the
                // batch call.
                agentLevel = Int.MAX_VALUE // 先标记一个不确定的agent level, 后续AddTrace成功后再修改级别 (2/1)
                resetUnbindMessage2()
                // A successful connection clears the failure count and the stored timestamp.
                clearExcpTimestamp()
                // Flushes records queued while binding; the queue is cleared afterwards regardless
                // of the result.
                val r = tryAddTraces()

                AppLogger.takeIf { it.isEnabled }
                    ?.debug(TAG, "onServiceConnected() tryProxyAddTrace2 returns $r, clear mPendingRecords=${pendingRecords.map { it.a() }}")
                pendingRecords.clear()

                // The delayed flush is cancelled because its records were just sent or dropped.
                handler.removeMessages(MSG_ADDTRACE_LIST)
            }
        }

        override fun onServiceDisconnected(
            name: ComponentName
        ) {
            AppLogger.info(TAG, "onServiceDisconnected() proc=${LogSanitizer.processName(UTraceApp.context)}")
            bindInfo = "disconnected:name=${name}"
            // Dropping the proxy makes the next record start a new bind.
            LogSanitizer.safeExecute(executor) {
                unbindService()
            }
        }

        @SuppressLint("SimpleDateFormat")
        override fun onNullBinding(name: ComponentName?) {
            super.onNullBinding(name)
            bindInfo = "nullbinding:name=${name}"
            // A null binder counts as a bind failure; only once the count reaches three are the
            // queued records discarded, otherwise they wait for the next bind.
            LogSanitizer.safeExecute(executor) {
                AppLogger.warn(TAG, "onNullBinding() 因异常或云控开关关闭逻辑导致UTraceService返回null (proc=${LogSanitizer.processName(UTraceApp.context)})")
                unbindService()
                if (recordExcpTimestamp()) {
                    AppLogger.takeIf { it.isEnabled }
                        ?.debug(TAG, "onNullBinding() clear mPendingRecords=${pendingRecords.map { it.a() }}")
                    pendingRecords.clear()
                }
            }
        }
    }

    /* ===== Public API ===== */

    /**
     * 添加一条Trace记录, 记录在后台线程中处理
     */
    fun addTrace2(
        myCtx: UTraceContextV2,
        startTime: Long,
        endTime: Long,
        status: UTraceRecordV2.Status,
        recordType: UTraceRecordV2.RecordType,
        statusCode: Int = 0,
        info: String = "",
        hasError: Int = UTraceRecordV2.StatusError.NO_ERROR.value,
        spanName: String? = null,
        tags: Map<String, String> = emptyMap()
    ) {
        // Only the log line runs on the caller thread; the label and record are built on the
        // executor, and errors there are logged, not thrown.
        AppLogger.debug(TAG, "addTrace() myCtx=$myCtx status=$status hasError=$hasError recordType=$recordType info=$info statusCode=$statusCode startTime=$startTime endTime=$endTime spanName=$spanName")
        LogSanitizer.safeExecute(executor) {
            runCatching {
                // Built on the executor so START and later records update the span-name maps in
                // submission order.
                val fullName = buildSpanLabel(myCtx, status, spanName)
                addTraceInThread2(
                    UTraceRecordV2(
                        myCtx.traceID,
                        myCtx.current,
                        myCtx.parent,
                        fullName,
                        startTime,
                        endTime,
                        status.value,
                        info,
                        hasError,
                        statusCode,
                        recordType.value,
                        myCtx.spanType,
                        tags
                    )
                )
            }.exceptionOrNull()?.let {
                AppLogger.error(TAG, "addTrace error: ${it.message}", it)
            }
        }
    }

    /**
     * The unbind is queued before shutdown, so it runs as an already-submitted task while newly
     * queued work is refused.
     */
    fun uninit2() {
        AppLogger.info(TAG, "uninit()")
        handler.removeMessages(MSG_UNBIND)
        handler.removeMessages(MSG_ADDTRACE_LIST)
        LogSanitizer.safeExecute(executor) {
            unbindService()
        }
        executor.shutdown()
    }

    /* ===== Private implementation ===== */

    private fun isShutdown(): Boolean =
        executor.isShutdown

    /**
     * Example: with pkgName "app", START with "load" yields "app(load)" and stores the name; a
     * later END with no name finds "load", yields "app(load)" and moves it to the cache; with
     * nothing found the label is just "app".
     */
    private fun buildSpanLabel(
        myCtx: UTraceContextV2,
        status: UTraceRecordV2.Status,
        spanName: String?
    ): String {
        val id = myCtx.current

        val nameSeg: String?

        if (!spanName.isNullOrBlank()) {
            nameSeg = spanName
        } else synchronized(lock) {
            // The cache covers records that arrive for a node after its name was removed from
            // spanNames.
            nameSeg = spanNames[id] ?: spanNameCache[id]
        }

        var fullName = UTraceApp.pkgName

        if (!nameSeg.isNullOrBlank()) {
            fullName = "$fullName($nameSeg)"
        }

        synchronized(lock) {
            // A START with a blank name leaves any stored name in place; every other status
            // removes it, even when an explicit name was given.
            if (status == UTraceRecordV2.Status.START) {
                if (!spanName.isNullOrBlank()) {
                    spanNames[id] = spanName
                }
            } else {
                val removed = spanNames.remove(id)
                // 缓存最后一次 spanName
                if (removed != null) {
                    spanNameCache.put(id, removed)
                }
            }
        }

        return fullName
    }

    private fun addTraceInThread2(record: UTraceRecordV2) {
        // usePrintDebug is true only when debug logging is off and the sampler allows a line.
        val usePrintDebug = if (AppLogger.isEnabled) {
            AppLogger.debug(
                TAG,
                "addTraceInThread() proxy=$proxy isBinding=$binding record=$record"
            )
            false
        } else {
            logSampler.tryAcquire()
        }
        if (usePrintDebug) {
            AppLogger.info(
                TAG,
                "addTraceInThread() proxy=$proxy isBinding=$binding bindInfo=$bindInfo record=$record mPendingRecords.size=${pendingRecords.size} mAgentLevel=$agentLevel"
            )
        }

        if (overflowFilter.isOverflow(record)) {
            return
        }

        val settings = SdkConfigHolder.getSettings()

        pendingRecords.add(record)

        // Drops the oldest record; with a limit of 100, the 101st record evicts the first.
        if (pendingRecords.size > settings.maxPendingRecords()) {
            pendingRecords.removeFirst()
        }

        // Without a proxy, records wait for a bind in progress, are discarded inside a failure
        // window, or start a new bind.
        if (proxy == null) {
            if (binding) {
                // 正在绑定，等待回调
                return
            }
            if (insideExpTimeWindow()) {
                if (AppLogger.isEnabled) {
                    AppLogger.debug(TAG, "addTraceInThread() insideExpTimeWindow returns true. proc=${LogSanitizer.processName(UTraceApp.context)}")
                    AppLogger.debug(TAG, "addTraceInThread() clear mPendingRecords=${pendingRecords.map { it.a() }}")
                } else if (usePrintDebug) {
                    AppLogger.info(TAG, "addTraceInThread() insideExpTimeWindow=true. proc=${LogSanitizer.processName(UTraceApp.context)}")
                }
                pendingRecords.clear()
                return
            }
            // 这里开始进行绑定IUTraceInterface, 并设置标志为正在绑定
            if (!bindService2()) {
                AppLogger.takeIf { it.isEnabled }
                    ?.debug(TAG, "addTraceInThread() clear mPendingRecords=${pendingRecords.map { it.a() }}")
                pendingRecords.clear()
            }
            return
        }

        // 保活, 重置解绑消息
        resetUnbindMessage2()

        // The call just above keeps the connection alive by pushing the idle unbind back by
        // rebindInterval.
        AppLogger.debug(TAG, "addTraceInThread() mPendingRecords.size=${pendingRecords.size} mAgentLevel=$agentLevel")
        // Levels 1 and 2 send every record at once; otherwise a batch goes out at batchThreshold.
        // Example with a threshold of 20: record 1 schedules the delayed flush, 2 to 19 wait, 20
        // flushes now.
        if (pendingRecords.size >= settings.batchThreshold() || agentLevel < 3) {
            // 目前agent仍然是老版本或者分批数量达到上限, 需要立即向后端转储
            AppLogger.debug(TAG, "addTraceInThread() tryProxyAddTrace2 invoke")
            val result = tryAddTraces()
            AppLogger.debug(TAG, "addTraceInThread tryProxyAddTrace2 returns $result")
            handler.removeMessages(MSG_ADDTRACE_LIST)

            // The queue is kept across the rebind so onServiceConnected can flush it; if the bind
            // cannot start, it is cleared.
            if (result == AddTraceResult.NEED_REBIND) {
                unbindService()
                // 这里开始进行绑定IUTraceInterface, 并设置标志为正在绑定
                if (!bindService2()) {
                    AppLogger.takeIf { it.isEnabled }
                        ?.debug(TAG, "addTraceInThread() clear mPendingRecords=${pendingRecords.map { record -> record.a() }}")
                    pendingRecords.clear()
                }
            } else {
                AppLogger.takeIf { it.isEnabled }
                    ?.debug(TAG, "addTraceInThread() clear mPendingRecords=${pendingRecords.map { it.a() }}")
                pendingRecords.clear()
            }
        } else if (pendingRecords.size == 1) {
            if (isShutdown()) {
                AppLogger.info(TAG, "addTraceInThread() isShutdown=true #1")
            } else {
                // 第一条记录到来时延迟发送
                handler.sendEmptyMessageDelayed(MSG_ADDTRACE_LIST, settings.flushDelayMillis())
            }
        }
    }

    /**
     * Reads the pending list without clearing it; each caller clears it afterwards.
     */
    private fun tryAddTraces(): AddTraceResult {
        val usePrintInfo = warnSampler.tryAcquire()
        if (proxy == null) {
            if (usePrintInfo) {
                AppLogger.info(TAG, "tryProxyAddTrace2 proxy is null. return NEED_REBIND")
            } else {
                AppLogger.debug(TAG, "tryProxyAddTrace2 proxy is null. return NEED_REBIND")
            }
            return AddTraceResult.NEED_REBIND
        }

        val p = proxy!!

        if (pendingRecords.isEmpty()) {
            if (usePrintInfo) {
                AppLogger.info(TAG, "tryProxyAddTrace2 mPendingRecords is empty, return NO_CACHE")
            } else {
                AppLogger.debug(TAG, "tryProxyAddTrace2 mPendingRecords is empty, return NO_CACHE")
            }
            return AddTraceResult.NO_CACHE
        }

        // 当agentLevel >= 3时, 优先调用批量接口, 不成功则降级为逐条调用
        if (agentLevel >= 3) {
            runCatching {
                AppLogger.takeIf { it.isEnabled }
                    ?.debug(TAG, "tryProxyAddTrace2 addTraces records=${pendingRecords.map { it.a() }}")
                val sizeInThisBatch = p.addTraces(pendingRecords.map { it.n() })
                val mesg = "tryProxyAddTrace2 addTraces returns $sizeInThisBatch"

                if (usePrintInfo) {
                    AppLogger.info(TAG, mesg)
                } else {
                    AppLogger.debug(TAG, mesg)
                }
                // A nonzero count counts as accepted; zero falls through to the downgrade.
                if (sizeInThisBatch != 0) {
                    return AddTraceResult.OK
                }
            }.exceptionOrNull()?.let {
                AppLogger.error(TAG, "tryProxyAddTrace, addTraces: ${it.message}")
                // REJECT leaves agentLevel unchanged and triggers no rebind.
                if (it is SecurityException) {
                    // 没有权限，不需要进行重连或其他操作
                    return AddTraceResult.REJECT
                }
            }
            agentLevel = 2
        }

        // At level 2, an addTrace2 result of 0 lowers the level to 1, and the same record is then
        // sent through addTrace in the same pass.
        for (record in pendingRecords) {
            val e = runCatching {
                if (agentLevel == 2) {
                    AppLogger.debug(TAG, "tryProxyAddTrace2 addTrace2 record=${record.a()}")
                    val traceRet = p.addTrace2(record.n())
                    val mesg = "tryProxyAddTrace2 addTrace2 returns $traceRet"
                    if (usePrintInfo) {
                        AppLogger.info(TAG, mesg)
                    } else {
                        AppLogger.debug(TAG, mesg)
                    }
                    if (traceRet == 0) {
                        agentLevel = 1
                    }
                }
                if (agentLevel == 1) {
                    // At level 1 only START, ERROR and END record types are forwarded; others are
                    // skipped without error.
                    val r: UTraceRecordV2? = if (record.m() == UTraceRecordV2.RecordType.START.value
                        || record.m() == UTraceRecordV2.RecordType.ERROR.value
                        || record.m() == UTraceRecordV2.RecordType.END.value
                    ) {
                        record
                    } else {
                        null
                    }
                    if (r != null) {
                        val mesg = "tryProxyAddTrace2 addTrace record=${r.a()}"

                        if (usePrintInfo) {
                            AppLogger.info(TAG, mesg)
                        } else {
                            AppLogger.debug(TAG, mesg)
                        }
                        // 老逻辑 只加start/end/error的日志
                        p.addTrace(r.o())
                    }
                }
            }.exceptionOrNull()

            // The first failing record ends the loop; records before it were already handed to the
            // proxy.
            if (e != null) {
                AppLogger.error(TAG, "tryProxyAddTrace, addTraces: ${e.message}")
                if (e is SecurityException) {
                    // 没有权限，不需要进行重连或其他操作
                    return AddTraceResult.REJECT
                } else {
                    // 认为连接出问题, 需要重连
                    return AddTraceResult.NEED_REBIND
                }
            }
        }
        return AddTraceResult.OK
    }

    /**
     * Returns true if a bind was started or fewer than three failures have been counted, so the
     * queue can wait for a later attempt.
     */
    private fun bindService2(): Boolean {
        if (isShutdown()) {
            AppLogger.info(
                TAG,
                "bindService() isShutdown=true"
            )
            return false
        }

        // Candidate packages are tried in listed order and the first whose service resolves is
        // used.
        val list = ServicePackages.getPackageNames()
            .map {
                Intent().setComponent(
                    ComponentName(
                        it,
                        "com.oplus.utrace.core.UTraceService"
                    )
                )
            }

        var intent: Intent? = null
        for (i in list) {
            AppLogger.debug(
                TAG,
                "当前尝试解析的intent为 $i"
            )

            if (canResolveService(i)) {
                intent = i
                break
            }
        }

        bindInfo = "binding:$intent"

        if (intent == null) {
            AppLogger.info(
                TAG,
                "当前没有与之匹配的intent，开始记录当前时间戳"
            )
            // No resolvable service counts as a failure; under three failures the queue is kept
            // and the next record tries again.
            return !recordExcpTimestamp()
        }

        AppLogger.info(
            TAG,
            "当前满足条件的intent为 $intent (version=1.4.7-8671218-20240809-163401) context=${UTraceApp.context}"
        )
        var ret = false
        runCatching {
            // When UTraceApp.context is null the block is skipped and ret still becomes true, with
            // binding left false.
            UTraceApp.context?.apply {
                // The flag is set and the idle unbind armed before binding, so a bind that never
                // connects is released when MSG_UNBIND fires.
                binding = true
                resetUnbindMessage2()
                if (!bindService(
                    intent,
                    connection,
                    Context.BIND_AUTO_CREATE
                )) {
                    throw IllegalStateException("bindService returned false")
                }
            }
            ret = true
        }.exceptionOrNull()?.let {
            // Undoes the bind state and timer set before the failed call, then counts the failure.
            binding = false
            handler.removeMessages(MSG_UNBIND)
            AppLogger.error(TAG, "bindService() exception=${it.message}", it)
            ret = !recordExcpTimestamp()
            bindInfo = "failure:$ret|$it"
        }

        return ret
    }

    /**
     * A null context or an unresolved intent gives false.
     */
    private fun canResolveService(intent: Intent): Boolean {
        val pm = UTraceApp.context?.packageManager
        val intentlist = pm?.resolveService(
            intent,
            PackageManager.GET_SERVICES
        )

        return intentlist?.serviceInfo != null
    }

    private fun unbindService() {
        AppLogger.debug(TAG, "unBindService()")
        bindInfo = "unbinding"

        handler.removeMessages(MSG_UNBIND)

        // State is cleared before unbinding so callers see no proxy even if the unbind call
        // throws; with nothing bound the platform call is skipped.
        val shouldUnbind = binding || proxy != null
        proxy = null
        binding = false

        if (!shouldUnbind) {
            return
        }

        runCatching {
            UTraceApp.context?.unbindService(connection)
        }.exceptionOrNull()?.let {
            AppLogger.error(TAG, "unBindService() error: ${it.message}.")
        }
    }

    /**
     * Removing before re-sending keeps at most one pending MSG_UNBIND, so the unbind fires
     * rebindInterval after the last reset.
     */
    private fun resetUnbindMessage2() {
        handler.removeMessages(MSG_UNBIND)
        if (isShutdown()) {
            AppLogger.info(
                TAG,
                "resetUnbindMessage() isShutdown=true"
            )
        } else {
            // 10秒不log新的log的话，解绑
            handler.sendEmptyMessageDelayed(MSG_UNBIND, rebindInterval)
        }
        AppLogger.debug(TAG, "resetUnbindMessage:Reset the MSG_UNBIND message")
    }

    /**
     * 刷新异常，返回是否达到3
     */
    @SuppressLint("SimpleDateFormat")
    private fun recordExcpTimestamp(): Boolean {
        // 计数不超过3
        if (exceptionCount < EXCP_MAX_CNT) {
            // Example: the first and second calls return false; the third stores and persists the
            // timestamp and returns true, as does every later call, which refreshes the timestamp.
            exceptionCount++
        }

        AppLogger.info(
            TAG,
            "setExcpTimestamp() excpCount=$exceptionCount"
        )

        if (exceptionCount < EXCP_MAX_CNT) {
            // 小于3 不往下走
            return false
        }

        excpTimestamp = System.currentTimeMillis();
        UTraceApp.context?.apply {
            AppLogger.info(TAG, "setExcpTimestamp() excpTS=${getExcpTimestamp()}")
            TracePreferences.putLong(
                this,
                KEY_EXCEPTION_TIMESTAMP,
                getExcpTimestamp()
            )
        }

        return true
    }

    /**
     * 判断是否处于绑定异常的时间窗内
     */
    @SuppressLint("SimpleDateFormat")
    private fun insideExpTimeWindow(): Boolean {
        // The stored value is loaded lazily on first use; without a context the check reports no
        // window and leaves the field at -1.
        if (excpTimestamp == -1L) {
            UTraceApp.context?.apply {
                setExcpTimestamp2(TracePreferences.getLong(this, KEY_EXCEPTION_TIMESTAMP))
            } ?: run {
                AppLogger.warn(
                    TAG,
                    "insideExpTimeWindow return false, context=null excpTS=${getExcpTimestamp()}"
                )
                return false
            }
        }

        if (excpTimestamp <= 0L) {
            // 还没有走异常流
            AppLogger.debug(
                TAG,
                "insideExpTimeWindow return false, excpTS=$excpTimestamp"
            )
            return false
        }

        val nowTime = System.currentTimeMillis()
        // 判断是否在同一个时间窗内
        val config = SdkConfigHolder.getExpiry()
        // Windows are fixed buckets from integer division, not expiry millis after the failure.
        // Example with expiry 1000: timestamp 2500 and now 2900 share bucket 2, so binding stays
        // blocked; at now 3100 the bucket is 3 and the window clears.
        val nowTimeEXP = nowTime / config
        val expTimeEXP = excpTimestamp / config

        // If the clock reads earlier than the stored timestamp, the window stays active.
        if (nowTime >= excpTimestamp && nowTimeEXP != expTimeEXP) {
            // 记录的时间和当前时间不在同一个时间窗内 清空异常时间戳
            clearExcpTimestamp()
            return false
        }

        val mesg = "insideExpTimeWindow return true. nowTime:$nowTime,excpTS:$excpTimestamp,nowTimeEXP:$nowTimeEXP,expTimeEXP:$expTimeEXP"
        AppLogger.debug(
            TAG, mesg
        )

        bindInfo = mesg

        return true
    }

    /**
     * Sets the timestamp to 0, not -1, so preferences are not read again.
     */
    private fun clearExcpTimestamp() {
        // 清空异常和计数
        exceptionCount = 0
        excpTimestamp = 0
        UTraceApp.context?.let {
            TracePreferences.remove(it, KEY_EXCEPTION_TIMESTAMP)
        }
    }

    fun getExcpTimestamp(): Long {
        return excpTimestamp
    }

    /**
     * Used by insideExpTimeWindow to load the persisted value into the field.
     */
    fun setExcpTimestamp2(timestamp: Long) {
        excpTimestamp = timestamp
    }

}
