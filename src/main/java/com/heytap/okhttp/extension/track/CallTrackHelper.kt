/*
 * Gathers timing and outcome data for one HTTP call from OkHttp-style event callbacks and sends it
 * as a single analytics event. callStart records device and network parameters. Each phase's start
 * callback stamps SystemClock.uptimeMillis(), and its end callback turns that stamp into a
 * duration kept both as the latest value and in a per-phase list, so retries show every attempt.
 * newStream opens a fresh StreamTrack and ConnectionTrack, which later connect and connection
 * callbacks fill in through the nullable current-record fields. callEnd or callFailed adds the
 * outcome and, through the pendingCallCount toggle, triggers reportEvent, which copies the
 * collected fields into the event builder.
 */
package com.heytap.okhttp.extension.track

import android.os.Build
import android.os.SystemClock
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsTracker
import com.avast.android.sdk.antivirus.partner.obfuscated.CallStatsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ConnectTrack
import com.avast.android.sdk.antivirus.partner.obfuscated.ConnectionTrack
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpCall
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpResponse2
import com.avast.android.sdk.antivirus.partner.obfuscated.JsonPayload
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger8
import com.avast.android.sdk.antivirus.partner.obfuscated.NetworkInfo2
import com.avast.android.sdk.antivirus.partner.obfuscated.Reporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ResponseSource
import com.avast.android.sdk.antivirus.partner.obfuscated.StreamTrack
import com.avast.android.sdk.antivirus.partner.obfuscated.StringPair
import com.avast.android.sdk.antivirus.partner.obfuscated.describe
import com.avast.android.sdk.antivirus.partner.obfuscated.errorCode
import com.avast.android.sdk.antivirus.partner.obfuscated.extractPath
import com.avast.android.sdk.antivirus.partner.obfuscated.toJsonValue
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.track.bean.CallStage
import okhttp3.Handshake
import okhttp3.Protocol
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * statHelper supplies the logger, context, config and network info used by init; all other state
 * lives in the mutable fields below and is changed only by the callbacks.
 */
class CallTrackHelper(private val statHelper: CallStatsReporter) {
    private val logger: Logger8

    private val eventBuilder: AnalyticsTracker

    private val networkInfo: NetworkInfo2?

    private val apkInfoLazy: Lazy<StringPair> = lazy { HeyCenter.getService(StringPair::class.java) }
    /**
     * Resolved through HeyCenter on first read, which happens in callStart; its second element is
     * sent as package_name.
     */
    private val apkInfo: StringPair?
        get() = apkInfoLazy.value

    private val TAG = "CallTrackHelper"

    /**
     * Counts failed connect attempts within the current stream only, because newStream resets it
     * to zero; totalFailedIpCount and totalConnCount keep counting across every stream of the
     * call.
     */
    private var connectFailCount: Int = 0
    private var totalFailedIpCount: Int = 0
    private var totalConnCount: Int = 0
    private var connectionTrack: ConnectionTrack? = null
    private var connectTrack: ConnectTrack? = null
    private var proxyInfo: JsonPayload? = null
    private var streamTrack: StreamTrack? = null
    private var isRace: Boolean = false
    private var reporter: Reporter? = null

    private var dnsStartTime: Long = 0
    private var dnsTime: Long = 0

    /**
     * Set by the first connectStart of a stream and cleared by newStream, so connectTime spans all
     * attempts of that stream; socketConnectStartTime is restamped for every attempt and times
     * only the current one.
     */
    private var connectStartTime: Long = 0
    private var connectTime: Long = 0

    private var socketConnectStartTime: Long = 0

    private var callStartTime: Long = 0

    private var streamStartTime: Long = 0

    private var requestHeadersStartTime: Long = 0
    private var requestBodyStartTime: Long = 0
    private var responseHeadersStartTime: Long = 0
    private var responseBodyStartTime: Long = 0

    private var secureConnectStartTime: Long = 0

    private var writeHeaderTime: Long = 0
    private var writeBodyTime: Long = 0
    private var readHeaderTime: Long = 0
    private var readBodyTime: Long = 0
    private var requestTime: Long = 0
    private var tlsTime: Long = 0

    private var tlsVersion: String? = null
    /**
     * Starts at -1 and is overwritten by secureConnectEnd with whatever resume value that callback
     * receives, possibly null.
     */
    private var tlsResume: Int? = -1

    /**
     * Each of these lists gains one entry per completed phase, so a call whose two streams both
     * finish writing headers has two entries in writeHeaderTimeList; reportEvent sends each list
     * in its toString form, for example [12, 30].
     */
    private var writeHeaderTimeList = mutableListOf<Long>()
    private var writeBodyTimeList = mutableListOf<Long>()
    private var readHeaderTimeList = mutableListOf<Long>()
    private var readBodyTimeList = mutableListOf<Long>()
    private var requestTimeList = mutableListOf<Long>()
    private var tlsTimeList = mutableListOf<Long>()
    private var connectTimeList = mutableListOf<Long>()

    /**
     * Incremented by each newStream, so it is 0 after the first stream and then equals the number
     * of further attempts.
     */
    private var retryCount = -1

    /**
     * Holds one ConnectionTrack per stream, appended by newStream and sent whole as conn_extra.
     */
    private val connExtraList = mutableListOf<ConnectionTrack>()

    /**
     * Holds one StreamTrack per stream; the last entry is the one being filled in, and it gets its
     * totalTime when the call ends or fails.
     */
    private val retryExtraList = mutableListOf<StreamTrack>()

    /**
     * Captured in callStart and copied into every ConnectionTrack that newStream creates, so
     * streams opened before callStart get the initial value.
     */
    private var carrier: String = ""

    /**
     * Names the last phase entered; connectFailed copies it into the failing ConnectTrack, so the
     * record shows which phase the failure followed.
     */
    private var stage: String = CallStage.UNKNWON.value()

    /**
     * Toggled with xor 1 by callEnd and callFailed. Starting at 1, the first end makes it 0 and
     * reports, a second end makes it 1 and reports nothing, and a third reports again.
     */
    private var pendingCallCount: Int = 1
    private var destIp: String = ""
    private var protocol: String = ""

    /**
     * Builds the final event from the fields collected so far and sends it; it runs only when
     * pendingCallCount reaches 0.
     */
    private fun reportEvent() {
        // The reporter is optional: without one the event is sent through the event builder alone.
        if (reporter?.isEnabled == false) {
            return
        }

        // Values are read at report time, so the single-value fields hold the most recent attempt
        // while the lists hold every attempt.
        eventBuilder.addParam("dns_time", dnsTime.toString())
                .addParam("connect_time", connectTime.toString())
                .addParam("connect_time_list", connectTimeList.toString().toJsonValue())
                .addParam("tls_time", tlsTime.toString())
                .addParam("tls_time_list", tlsTimeList.toString().toJsonValue())
                .addParam("write_header_time", writeHeaderTime.toString())
                .addParam("write_header_time_list", writeHeaderTimeList.toString().toJsonValue())
                .addParam("write_body_time", writeBodyTime.toString())
                .addParam("write_body_time_list", writeBodyTimeList.toString().toJsonValue())
                .addParam("request_time", requestTime.toString())
                .addParam("request_time_list", requestTimeList.toString().toJsonValue())
                .addParam("read_header_time", readHeaderTime.toString())
                .addParam("read_header_time_list", readHeaderTimeList.toString().toJsonValue())
                .addParam("read_body_time", readBodyTime.toString())
                .addParam("read_body_time_list", readBodyTimeList.toString().toJsonValue())
                .addParam("dest_ip", destIp)
                .addParam("protocol", protocol)
                .addParam("conn_extra", connExtraList.toString().toJsonValue())
                .addParam("is_race", isRace.toString())
                .addParam("total_failed_ip_count", totalFailedIpCount.toString())
                .addParam("total_conn_count", totalConnCount.toString())
                .addParam("retry_count", retryCount.toString())
                .addParam("is_reuse", (connectionTrack?.isReuse).toString())
                .addParam("tls_version", tlsVersion)
                .addParam("tap_glsb_key", networkInfo?.glsbKey)

        // isReuse != true also holds when connectionTrack is null, so tls_resume is left out only
        // for a connection marked as reused.
        if (connectionTrack?.isReuse != true) {
            eventBuilder.addParam("tls_resume", tlsResume?.toString())
        }

        reporter?.report()
        // reporter.report() runs only when a reporter is set, while trackEvent sends the event in
        // both cases.
        eventBuilder.trackEvent(20214, "10000", "10012")
    }

    /**
     *
     * @param call HttpCall
     * @return Unit
     */
    fun callEnd(call: HttpCall) {
        logger.log(TAG, "callEnd ${call.request.address}")
        // Closes out the current stream: its totalTime runs from the latest newStream to now. If
        // newStream never ran, lastOrNull gives null and the block is skipped.
        with(retryExtraList.lastOrNull()) {
            this?.apply {
                totalTime = SystemClock.uptimeMillis() - streamStartTime
                // On success retry_extra is attached only when there was more than one stream,
                // that is, when retryCount > 0.
                if (this@CallTrackHelper.retryCount > 0) {
                    eventBuilder.addParam("retry_extra", retryExtraList.toString().toJsonValue())
                }
            }
        }

        // call_time is measured from callStart; if callStart never ran, callStartTime is 0 and the
        // value equals the uptime itself.
        val cost = SystemClock.uptimeMillis() - callStartTime
        eventBuilder.addParam("call_success", java.lang.Boolean.TRUE.toString())
                .addParam("call_time", cost.toString())

        pendingCallCount = pendingCallCount xor 1
        if (pendingCallCount == 0) {
            reportEvent()
        }
    }

    /**
     *
     * @param call HttpCall
     * @param ioe Throwable
     * @return Unit
     */
    fun callFailed(call: HttpCall, ioe: Throwable) {
        logger.log(TAG, "callFailed ${call.request.address} ex ${ioe.describe()}")
        with(retryExtraList.lastOrNull()) {
            this?.apply {
                totalTime = SystemClock.uptimeMillis() - streamStartTime
                // On failure retry_extra is attached whenever at least one stream exists, even a
                // single one.
                eventBuilder.addParam("retry_extra", retryExtraList.toString().toJsonValue())
            }
        }

        val cost = SystemClock.uptimeMillis() - callStartTime
        eventBuilder.addParam("call_exception", ioe.toString())
                .addParam("response_code", ioe.errorCode())
                .addParam("call_success", java.lang.Boolean.FALSE.toString())
                .addParam("call_time", cost.toString())

        pendingCallCount = pendingCallCount xor 1
        if (pendingCallCount == 0) {
            reportEvent()
        }
    }

    fun callStart(call: HttpCall) {
        logger.log(TAG, "callStart:${call.request.address}")
        callStartTime = SystemClock.uptimeMillis()
        // Calling toString on the nullable chain turns a missing networkInfo or carrier into the
        // text "null" rather than failing.
        carrier = networkInfo?.carrierName.toString()
        eventBuilder.addParam("method", call.request?.method)
                .addParam("sdk_version", "4.9.3.8.1")
                .addParam("path", call.request?.address?.host?.extractPath())
                .addParam("package_name", apkInfo?.second)
                .addParam("os_version", Build.VERSION.RELEASE)
                .addParam("model", Build.MODEL)
                .addParam("network_type", networkInfo?.networkType)
                .addParam("network_connected", networkInfo!!.isConnected.toString())
                .addParam("carrier", carrier)
                .addParam("domain", call.request.address.domain)
    }

    fun connectEnd(call: HttpCall, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?) {
        logger.log(TAG, "connectEnd ${call.request.address}")
        this.protocol = protocol.toString()
        // Measured from the first connect attempt of the stream. For example, if attempt one
        // starts at 100 and fails and attempt two starts at 160 and ends at 200, connectTime is
        // 100 while this attempt's ConnectTrack duration is 40.
        connectTime = SystemClock.uptimeMillis() - connectStartTime
        connectTimeList.add(connectTime)
        totalConnCount++

        with(connectionTrack) {
            this?.apply {
                connectTime = this@CallTrackHelper.connectTime
                isConnected = true
                failCount = connectFailCount
            }
        }

        with(streamTrack) {
            this?.apply {
                // connectCount counts the attempts in this stream, the failures so far plus this
                // successful one; connectFailed sets it to the failure count alone.
                connectCount = connectFailCount + 1
            }
        }

        with(connectTrack) {
            this?.apply {
                duration = SystemClock.uptimeMillis() - socketConnectStartTime
            }
        }
    }

    fun connectFailed(call: HttpCall, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?, ioe: IOException) {
        logger.log(TAG, "connectFailed ${call.request.address} ex ${ioe.describe()}")
        if (protocol != null) {
            this.protocol = protocol.toString()
        }
        // A failure raises both the per-stream and the call-wide failure counts. It also raises
        // totalConnCount, which connectEnd raises for successes, so that value counts every
        // attempt.
        connectFailCount++
        totalFailedIpCount++
        totalConnCount++

        with(connectTrack) {
            this?.apply {
                duration = SystemClock.uptimeMillis() - socketConnectStartTime
                isConnected = false
                excpetionName = ioe.javaClass.name
                excpetionMessage = ioe.message
                causeName = ioe.cause?.javaClass?.name
                causeMessage = ioe.cause?.message
                stage = this@CallTrackHelper.stage
            }
        }

        with(streamTrack) {
            this?.apply {
                connectCount = connectFailCount
            }
        }

        with(connectionTrack) {
            this?.apply {
                isConnected = false
                failCount = connectFailCount
            }
        }
    }

    fun connectSocketEnd(call: HttpCall, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.log(TAG, "connectSocketEnd ${call.request.address}")
    }

    fun connectStart(call: HttpCall, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.log(TAG, "connectStart ${call.request.address}")
        // Recorded on each attempt, so after tries against several addresses it holds the last
        // one; connectionAcquired later replaces it with the address of the socket actually used.
        destIp = inetSocketAddress.address.hostAddress

        socketConnectStartTime = SystemClock.uptimeMillis()
        // only the first connect attempt of the stream marks the start
        if (connectStartTime == 0L) {
            connectStartTime = socketConnectStartTime
        }

        with(connectionTrack) {
            this?.apply {
                destIp = this@CallTrackHelper.destIp
                // Marks that this stream dialed a new connection. connectionAcquired copies
                // isFresh into isReuse, so isReuse stays true only when no connectStart ran after
                // newStream set isFresh to true.
                isFresh = false
                // A new ConnectTrack is made for each socket attempt and appended to the current
                // connection's connectTracks, so failed and successful attempts each keep their
                // own duration and error details; this happens only when a connectionTrack exists.
                with(ConnectTrack()) {
                    if (isRace) {
                        proxyInfo = this@CallTrackHelper.proxyInfo
                    }
                    connectionTrack?.connectTracks?.add(this)
                    connectTrack = this
                }
            }
        }

        with(streamTrack) {
            this?.apply {
                destIp = this@CallTrackHelper.destIp
            }
        }
        stage = CallStage.SOKCET_CONNECT.value()
    }

    fun connectionAcquired(call: HttpCall, connection: ResponseSource) {
        logger.log(TAG, "connectionAcquired ${call.request.address}")
        // Calling toString makes any missing piece of the socket address chain the text "null".
        destIp = connection.body?.socketAddress?.address?.hostAddress.toString()
        protocol = connection.protocol.toString()

        with(connectionTrack) {
            this?.apply {
                destIp = this@CallTrackHelper.destIp
                isConnected = true
                isReuse = isFresh
            }
        }

        with(streamTrack) {
            this?.apply {
                destIp = this@CallTrackHelper.destIp
            }
        }
    }

    fun connectionReleased(call: HttpCall, connection: ResponseSource) {
        logger.log(TAG, "connectionReleased ${call.request.address}")
    }

    fun dnsEnd(call: HttpCall, domainName: String, inetAddressList: List<InetAddress>) {
        logger.log(TAG, "dnsEnd ${call.request.address}")
        dnsTime = SystemClock.uptimeMillis() - dnsStartTime
    }

    fun dnsStart(call: HttpCall, domainName: String) {
        logger.log(TAG, "dnsStart ${call.request.address}")
        dnsStartTime = SystemClock.uptimeMillis()
        stage = CallStage.NDS.value()
    }

    /**
     * Returns the JDK name of the negotiated TLS version, or null when there was no handshake or
     * it has no version.
     */
    fun tlsVersionName(shake: Handshake?): String? {
        if (shake == null) return null
        return shake.tlsVersion()?.javaName()
    }

    fun newStream(call: HttpCall) {
        logger.log(TAG, "newSteam:${call.request.address}")
        retryCount++
        streamStartTime = SystemClock.uptimeMillis()

        connectFailCount = 0
        // Cleared so that the next connectStart stamps a fresh start for this stream's
        // connectTime.
        connectStartTime = 0

        val streamTrack = StreamTrack()
        // Both new records are appended to their lists and also held as the current ones, so later
        // callbacks update the same objects that reportEvent serializes.
        retryExtraList.add(streamTrack)
        this.streamTrack = streamTrack

        val connectionTrack = ConnectionTrack()
        connectionTrack.carrier = carrier
        connectionTrack.isReuse = false
        connectionTrack.isFresh = true
        connExtraList.add(connectionTrack)
        this.connectionTrack = connectionTrack
    }

    fun requestBodyEnd(call: HttpCall, byteCount: Long) {
        logger.log(TAG, "requestBodyEnd ${call.request.address}")
        // Measured from requestBodyStart; request_body_size carries the byteCount of the most
        // recent body written.
        writeBodyTime = SystemClock.uptimeMillis() - requestBodyStartTime
        writeBodyTimeList.add(writeBodyTime)
        eventBuilder.addParam("request_body_size", byteCount.toString())

    }

    fun requestBodyStart(call: HttpCall) {
        logger.log(TAG, "requestBodyStart ${call.request.address}")
        requestBodyStartTime = SystemClock.uptimeMillis()
        stage = CallStage.WRITE_BODY.value()
    }

    fun requestHeadersEnd(call: HttpCall, request: HttpRequest) {
        logger.log(TAG, "requestHeadersEnd ${call.request.address}")
        writeHeaderTime = SystemClock.uptimeMillis() - requestHeadersStartTime
        writeHeaderTimeList.add(writeHeaderTime)
    }

    fun requestHeadersStart(call: HttpCall) {
        logger.log(TAG, "requestHeadersStart ${call.request.address}")

        with(streamTrack) {
            this?.apply {
                destIp = this@CallTrackHelper.destIp
            }
        }

        requestHeadersStartTime = SystemClock.uptimeMillis()
        stage = CallStage.WRITE_HEADER.value()
    }

    fun responseBodyEnd(call: HttpCall, byteCount: Long) {
        logger.log(TAG, "responseBodyEnd ${call.request.address}")
        readBodyTime = SystemClock.uptimeMillis() - responseBodyStartTime
        readBodyTimeList.add(readBodyTime)
        eventBuilder.addParam("response_body_size", byteCount.toString())
    }

    fun responseBodyStart(call: HttpCall) {
        logger.log(TAG, "responseBodyStart ${call.request.address}")
        responseBodyStartTime = SystemClock.uptimeMillis()
        stage = CallStage.READ_BODY.value()
    }

    fun responseHeadersEnd(call: HttpCall, response: HttpResponse2) {
        logger.log(TAG, "responseHeadersEnd ${call.request.address}")
        readHeaderTime = SystemClock.uptimeMillis() - responseHeadersStartTime
        readHeaderTimeList.add(readHeaderTime)
        val ipSource = response.header("X-IP-Source", "")
        eventBuilder.addParam("response_code", response.code().toString())
        eventBuilder.addParam("X-IP-Source", ipSource)
    }

    fun responseHeadersStart(call: HttpCall) {
        logger.log(TAG, "responseHeadersStart ${call.request.address}")
        responseHeadersStartTime = SystemClock.uptimeMillis()
        // requestTime covers writing the headers and body and then waiting for the server. With
        // request headers starting at 1000 and response headers at 1250, it is 250. If no request
        // headers started in this stream, the earlier stamp or 0 is used.
        requestTime = responseHeadersStartTime - requestHeadersStartTime
        requestTimeList.add(requestTime)
        stage = CallStage.READ_HEADER.value()
    }

    fun secureConnectEnd(call: HttpCall, handshake: Handshake?, resume: Int?) {
        logger.log(TAG, "secureConnectEnd ${call.request.address}")
        tlsTime = SystemClock.uptimeMillis() - secureConnectStartTime
        tlsTimeList.add(tlsTime)
        tlsVersion = tlsVersionName(handshake)
        tlsResume = resume
    }

    fun secureConnectStart(call: HttpCall) {
        logger.log(TAG, "secureConnectStart ${call.request.address}")
        secureConnectStartTime = SystemClock.uptimeMillis()
        stage = CallStage.TLS_CONNECT.value()
    }

    /**
     * Runs after the property initializers above. logger is assigned first because
     * AnalyticsTracker.create takes it, and networkInfo is read only after statHelper.prepare().
     */
    init {
        logger = statHelper.logger()
        eventBuilder = AnalyticsTracker.create(statHelper.context(), statHelper.config(), logger)
        statHelper.prepare()
        networkInfo = statHelper.networkInfo()
    }
}
