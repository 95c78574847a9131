/*
 * Sends each OkHttp call event to an optional delegate listener, an optional event dispatcher and
 * a tracking helper, then stamps the phase on the call's timeline from CallStatStore. Phase
 * durations are differences between the timeline's start and end stamps. They are kept in mutable
 * fields that every event this instance receives shares, and they are written into the CallStat
 * attached to the call. callStart must run first, because it creates and attaches that CallStat.
 * Without one, every event still forwards and stamps but skips the statistics. The buffered
 * durations are appended by addTimings on a non-redirect response, on failure, or on a retry with
 * several requests, and resetTimings clears them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.SystemClock
import com.heytap.common.Event
import com.heytap.common.bean.DnsType
import com.heytap.okhttp.extension.track.CallTrackHelper
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Handshake
import okhttp3.Protocol

/**
 * Each constructor collaborator may be null, and each call site skips a null one through safe
 * calls.
 */
class StatsEventListener(
    private val delegate: CallEventListener?,
    private val dispatcher: EventDispatcher?,
    private val statsHelper: CallStatsReporter?
) : CallEventListener() {

    /**
     * Lets dispatched events look up services by class among the request's tags. A new instance
     * wraps the call for every dispatch, and the lookup yields null when no tag of that class is
     * set.
     */
    class CallEventContext(private val call: Call) : ServiceLocator {
        override fun <T : Any?> getService(clazz: Class<out T?>): T? {
            return call.request().tag(clazz)
        }
    }

    /**
     * Last measured phase durations, in the timeline's time unit. A nonzero dnsDuration,
     * connectDuration or secureConnectDuration means the phase already ran once, so any repeat is
     * also sent to connectionTimings.
     */
    private var dnsDuration = 0L
    private var connectDuration = 0L
    private var secureConnectDuration = 0L
    private var requestDuration = 0L
    private var responseDuration = 0L
    /**
     * Gathers the repeated DNS, connect and TLS times of the current attempt. It is turned into a
     * string in attemptTimings and reset when a connection is acquired or a connect fails.
     */
    private val connectionTimings = ConnectionTimings()

    private fun getCallStat(call: Call): CallStat? {
        return CallStatStore.getCallStat(call)
    }

    /**
     * The check ignores case, and a null protocol gives false because the compared literal is
     * non-null.
     */
    private fun String?.isQuic(): Boolean {
        return this.equals("QUIC", ignoreCase = true)
    }

    /**
     * Appends one entry to each of the five lists, so they grow together. It runs on a final
     * response, on a failure, or on a retry with several requests.
     */
    private fun addTimings(callStat: CallStat) {
        callStat.timings().dnsTimes().add(dnsDuration)
        callStat.timings().connectTimes().add(connectDuration)
        callStat.timings().secureConnectTimes().add(secureConnectDuration)
        callStat.timings().requestTimes().add(requestDuration)
        callStat.timings().responseTimes().add(responseDuration)
    }

    /**
     * Starts a new measurement. Uptime is used for the start time, so wall-clock changes do not
     * affect it, and the protocol is cleared until the next connection reports one.
     */
    private fun resetTimings(callStat: CallStat) {
        dnsDuration = 0L
        connectDuration = 0L
        secureConnectDuration = 0L
        requestDuration = 0L
        responseDuration = 0L

        connectionTimings.reset()
        callStat.info().setProtocol("")
        callStat.details().setStartTime(SystemClock.uptimeMillis())
        callStat.details().setDnsTime(0L)
        callStat.details().setConnectTime(0L)
        callStat.details().setResponseTime(0L)
        callStat.details().notes().clear()
    }

    /**
     * Exists only when statsHelper is given, so the tracking helper and the stats reporter are
     * both present or both absent.
     */
    private val callTrackHelper = statsHelper?.let { CallTrackHelper(it) }

    private fun attachCallStat(call: Call, callStat: CallStat) {
        CallStatStore.setCallStat(call, callStat)
    }

    private fun createEventContext(call: Call): ServiceLocator {
        return CallEventContext(call)
    }

    /**
     * Finishes the statistics once response headers arrive. For example, a request started at 1000
     * with headers ending at 1250 gives responseDuration 250. A 3xx response leaves the CallStat
     * open so that the redirected hop can keep measuring.
     */
    override fun responseHeadersEnd(call: Call, response: HttpResponse2) {
        super.responseHeadersEnd(call, response)

        delegate?.responseHeadersEnd(call, response)
        dispatcher?.dispatch(Event.RESPONSE_HEADER_END, createEventContext(call), response)
        callTrackHelper?.u(call, response)

        // The end stamp has to be written before the timeline is read below, or
        // responseHeadersEndTime would be stale.
        CallStatStore.getTimeline(call)?.responseHeadersEnd()

        // This runs before the CallStat check, so the code is tracked even when no stats were
        // created.
        TrafficTracker.recordResponseCode(call.request(), HttpUtils.orZero(response.code()))

        val callStat = getCallStat(call) ?: return
        val responseCode = HttpUtils.orZero(response.code())
        statsHelper?.onResponseCode(callStat, responseCode)

        // responseDuration is set for every protocol, and only QUIC also stores it in details and
        // reports it.
        CallStatStore.getTimeline(call)?.let {
            if (callStat.info().protocol().isQuic()) {
                callStat.details().setResponseTime(it.responseHeadersEndTime() - it.requestStartTime())
                statsHelper?.onQuicResponse(callStat, true)
            }
            responseDuration = it.responseHeadersEndTime() - it.requestStartTime()
        }

        // The range is inclusive, so 300 and 399 are redirects, while 200 or 404 append timings
        // and mark the call finished.
        if (responseCode !in 300..399) {
            // No redirection. Add all the timings and notify about call end
            addTimings(callStat)
            statsHelper?.onCallFinished(callStat, true)
            callStat.setFinished(true)
        }
    }

    /**
     * requestDuration covers request start up to the first response header. For example, 1000 to
     * 1180 gives 180.
     */
    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)

        delegate?.responseHeadersStart(call)
        dispatcher?.dispatch(Event.RESPONSE_HEADER_START, createEventContext(call))
        callTrackHelper?.v(call)

        CallStatStore.getTimeline(call)?.responseHeadersStart()

        getCallStat(call) ?: return
        CallStatStore.getTimeline(call)?.let {
            requestDuration = it.responseHeadersStartTime() - it.requestStartTime()
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)

        delegate?.secureConnectStart(call)
        dispatcher?.dispatch(Event.SECURE_CONNECT_START, createEventContext(call))
        callTrackHelper?.x(call)

        CallStatStore.getTimeline(call)?.secureConnectStart()
    }

    /**
     * This is not an override, so the caller must invoke it in place of secureConnectEnd. Only the
     * tracking helper receives tlsResume, and the dispatcher gets a placeholder object when the
     * handshake is null.
     */
    fun secureConnectEndWithResume(call: Call, handshake: Handshake?, tlsResume: Int?) {
        super.secureConnectEnd(call, handshake)

        delegate?.secureConnectEnd(call, handshake)
        dispatcher?.dispatch(Event.SECURE_CONNECT_END, createEventContext(call), handshake ?: Any(), call.request().url().toString())
        callTrackHelper?.w(call, handshake, tlsResume)

        CallStatStore.getTimeline(call)?.secureConnectEnd()

        CallStatStore.getCallStat(call) ?: return
        CallStatStore.getTimeline(call)?.let {
            val duration = it.secureConnectEndTime() - it.secureConnectStartTime()
            // The first handshake is only stored. For example, after a first duration of 80, a
            // second one of 90 is added to connectionTimings and replaces the field value.
            if (secureConnectDuration > 0) {
                connectionTimings.addSecureConnectTime(duration)
            }
            secureConnectDuration = duration
        }
    }

    /**
     * Records the total call duration as callEnd minus callStart. For QUIC it goes to details, and
     * for other protocols to timings. Without a timeline, nothing is stored or reported.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)

        delegate?.callEnd(call)
        dispatcher?.dispatch(Event.CALL_END, createEventContext(call))
        callTrackHelper?.a(call)

        CallStatStore.getTimeline(call)?.callEnd()

        val callStat = getCallStat(call) ?: return

        if (callStat.info().protocol().isQuic()) {
            CallStatStore.getTimeline(call)?.let {
                callStat.details().setCallDuration(it.callEndTime() - it.callStartTime())
                statsHelper?.onQuicCallEnd(callStat, true)
            }
        } else {
            CallStatStore.getTimeline(call)?.let {
                callStat.timings().setCallDuration(it.callEndTime() - it.callStartTime())
                statsHelper?.onHttpCallEnd(callStat, true)
            }
        }
    }

    /**
     * Stamps callEnd on the timeline even on failure, so the timeline's end stamp is set whichever
     * way the call ends. It then reports the failure, finished=false, and the protocol-specific
     * end with false.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)

        delegate?.callFailed(call, ioe)
        dispatcher?.dispatch(Event.CALL_FAILED, createEventContext(call), ioe)
        callTrackHelper?.b(call, ioe)

        CallStatStore.getTimeline(call)?.callEnd()

        val callStat = getCallStat(call) ?: return
        statsHelper?.onCallFailed(callStat, ioe)

        CallStatStore.getTimeline(call)?.let {
            // The value is clamped at zero. For example, request start 1000 with headers start
            // 1300 gives 300, and headers start 900 gives 0.
            requestDuration = if (it.responseHeadersStartTime() >= it.requestStartTime()) {
                it.responseHeadersStartTime() - it.requestStartTime()
            } else {
                0
            }
            responseDuration = 0
            // Timings are appended only when a timeline exists, but the finish callbacks below run
            // either way.
            addTimings(callStat)
        }

        statsHelper?.onCallFinished(callStat, false)

        if (callStat.info().protocol().isQuic()) {
            statsHelper?.onQuicCallEnd(callStat, false)
        } else {
            statsHelper?.onHttpCallEnd(callStat, false)
        }
    }

    /**
     * Builds the CallStat from host, path and method. If statsHelper is null or returns null,
     * nothing is attached and later handlers return early.
     */
    override fun callStart(call: Call) {
        super.callStart(call)

        delegate?.callStart(call)
        dispatcher?.dispatch(Event.CALL_START, createEventContext(call))
        callTrackHelper?.c(call)

        CallStatStore.getTimeline(call)?.callStart()

        statsHelper?.createCallStat(call.request().url().host(), call.request().url().path(), call.request().method())?.let {
            attachCallStat(call, it)
        }
    }

    /**
     * A connect duration of 40 followed by a retried connect of 55 leaves 55 in the field and
     * details, while only 55 reaches connectionTimings.
     */
    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)

        delegate?.connectEnd(call, inetSocketAddress, proxy, protocol)
        dispatcher?.dispatch(Event.CONNECTION_END, createEventContext(call), inetSocketAddress, proxy, protocol ?: Any(), call.request().url().toString())
        callTrackHelper?.d(call, inetSocketAddress, proxy, protocol)

        CallStatStore.getTimeline(call)?.connectEnd()

        val callStat = CallStatStore.getCallStat(call) ?: return
        CallStatStore.getTimeline(call)?.let {
            val duration = it.connectEndTime() - it.connectStartTime()
            if (connectDuration > 0) {
                connectionTimings.addConnectTime(duration)
            }
            connectDuration = duration
            callStat.details().setConnectTime(duration)
        }
    }

    /**
     * Records a failed attempt. The IP comes from the store, or is empty when none is stored.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)

        delegate?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        dispatcher?.dispatch(Event.CONNECTION_FAILED, createEventContext(call), inetSocketAddress, proxy, ioe)
        callTrackHelper?.e(call, inetSocketAddress, proxy, protocol, ioe)

        CallStatStore.getTimeline(call)?.connectFailed()

        val callStat = CallStatStore.getCallStat(call) ?: return
        callStat.info().setIpAddress(CallStatStore.getIpAddress(call) ?: "")

        // This must run before the protocol is overwritten on the next lines, because afterwards
        // the check would see the failed attempt's protocol name or "HTTP".
        if (callStat.info().protocol().isQuic()) {
            callStat.details().setQuicConnectTime(CallStatStore.getQuicConnectTime(call) ?: 0L)
        }

        callStat.info().setProtocol(protocol?.name ?: "HTTP")
        // Saves this attempt's repeated timings and clears them, so the next attempt starts empty.
        callStat.timings().attemptTimings().add(connectionTimings.toString())
        connectionTimings.reset()

        statsHelper?.onConnectFailed(callStat, HttpUtils.orEmpty(inetSocketAddress.address?.hostAddress), DnsType.a(HttpUtils.orZero(CallStatStore.getDnsType(call))), ioe)
    }

    /**
     * Only forwards the event to the delegate and the tracking helper. No dispatcher event or
     * timeline stamp is made.
     */
    override fun connectAttempt(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectAttempt(call, inetSocketAddress, proxy)

        delegate?.connectAttempt(call, inetSocketAddress, proxy)
        callTrackHelper?.f(call, inetSocketAddress, proxy)
    }

    /**
     * Zeroes the stored connect time so that a value from an earlier attempt is not carried over.
     */
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)

        delegate?.connectStart(call, inetSocketAddress, proxy)
        dispatcher?.dispatch(Event.CONNECTION_START, createEventContext(call), inetSocketAddress, proxy)
        callTrackHelper?.g(call, inetSocketAddress, proxy)

        CallStatStore.getTimeline(call)?.connectStart()

        CallStatStore.setConnectTime(call, 0L)
    }

    /**
     * The route label is stored before dispatch, so services that dispatched events look up can
     * see it. The IP is empty when the socket address is unresolved.
     */
    override fun connectionAcquired(call: Call, connection: ResponseSource) {
        super.connectionAcquired(call, connection)

        delegate?.connectionAcquired(call, connection)
        CallStatStore.setLabel(call, connection.route().address().label())
        dispatcher?.dispatch(Event.CONNECTION_ACQUIRED, createEventContext(call), connection.route().socketAddress() ?: "")
        callTrackHelper?.h(call, connection)

        val ipAddress = HttpUtils.orEmpty(connection.route().socketAddress().address?.hostAddress)
        val callStat = getCallStat(call)

        if (callStat != null) {
            callStat.info().setIpAddress(ipAddress)
            callStat.info().setProtocol(HttpUtils.orEmpty(connection.protocol()?.name))
            // Closes the attempt, just as connectFailed does: it serialises then resets
            // connectionTimings.
            callStat.timings().attemptTimings().add(connectionTimings.toString())
            connectionTimings.reset()

            statsHelper?.onConnectionAcquired(
                callStat,
                HttpUtils.orEmpty(connection.route().socketAddress().address?.hostAddress),
                DnsType.a(HttpUtils.orZero(connection.route().dnsType())),
                connection.route().address().label(),
            )

            // InetAddress.getHostName may do a reverse lookup when the address carries no name. It
            // overwrites the domain set in dnsStart.
            connection.route().socketAddress().address?.hostName?.let {
                callStat.details().setHostName(it)
            }
        }

        // This is recorded even without a CallStat, and the IP may be empty.
        TrafficTracker.recordServerIp(call.request(), ipAddress)
    }

    /**
     * Only forwards the event, with no timeline stamp or statistics.
     */
    override fun connectionReleased(call: Call, connection: ResponseSource) {
        super.connectionReleased(call, connection)

        delegate?.connectionReleased(call, connection)
        dispatcher?.dispatch(Event.CONNECTION_RELEASED, createEventContext(call), connection)
        callTrackHelper?.i(call, connection)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)

        delegate?.dnsEnd(call, domainName, inetAddressList)
        dispatcher?.dispatch(Event.DNS_END, createEventContext(call), domainName, inetAddressList)
        callTrackHelper?.j(call, domainName, inetAddressList)

        CallStatStore.getTimeline(call)?.dnsEnd()

        val callStat = getCallStat(call) ?: return

        // The first DNS duration is only stored, and a later lookup in the same measurement is
        // also added to connectionTimings.
        CallStatStore.getTimeline(call)?.let {
            val duration = it.dnsEndTime() - it.dnsStartTime()
            if (dnsDuration > 0) {
                connectionTimings.addDnsTime(duration)
            }
            dnsDuration = duration
            callStat.details().setDnsTime(duration)
        }

    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)

        delegate?.dnsStart(call, domainName)
        dispatcher?.dispatch(Event.DNS_START, createEventContext(call), domainName)
        callTrackHelper?.k(call, domainName)

        CallStatStore.getTimeline(call)?.dnsStart()

        val callStat = getCallStat(call) ?: return
        // This holds the queried name until connectionAcquired may replace it with the resolved
        // host name.
        callStat.details().setHostName(domainName)
    }

    /**
     * Reports no dispatcher event. With one request nothing happens, and with two or more (for
     * example after a redirect) the timings so far are appended and a new measurement begins.
     */
    override fun resetOnRetry(call: Call) {
        super.resetOnRetry(call)

        delegate?.resetOnRetry(call)
        callTrackHelper?.n(call)

        val callStat = getCallStat(call) ?: return

        if (callStat.info().requests().size > 1) {
            // More than one request in this call: store the timings collected so far
            // and start a new measurement.
            addTimings(callStat)
            resetTimings(callStat)
        }
    }

    /**
     * Body and request-header handlers only forward the event and stamp the timeline, and no
     * duration in this class is computed from these stamps.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)

        delegate?.requestBodyEnd(call, byteCount)
        dispatcher?.dispatch(Event.REQUEST_BODY_END, createEventContext(call), byteCount)
        callTrackHelper?.o(call, byteCount)

        CallStatStore.getTimeline(call)?.requestBodyEnd()
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)

        delegate?.requestBodyStart(call)
        dispatcher?.dispatch(Event.REQUEST_BODY_START, createEventContext(call))
        callTrackHelper?.p(call)

        CallStatStore.getTimeline(call)?.requestBodyStart()
    }

    override fun requestHeadersEnd(call: Call, request: HttpRequest) {
        super.requestHeadersEnd(call, request)

        delegate?.requestHeadersEnd(call, request)
        dispatcher?.dispatch(Event.REQUEST_HEADER_END, createEventContext(call), request)
        callTrackHelper?.q(call, request)

        CallStatStore.getTimeline(call)?.requestHeadersEnd()
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)

        delegate?.requestHeadersStart(call)
        dispatcher?.dispatch(Event.REQUEST_HEADER_START, createEventContext(call))
        callTrackHelper?.r(call)

        CallStatStore.getTimeline(call)?.requestHeadersStart()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)

        delegate?.responseBodyEnd(call, byteCount)
        dispatcher?.dispatch(Event.RESPONSE_BODY_END, createEventContext(call), byteCount)
        callTrackHelper?.s(call, byteCount)

        CallStatStore.getTimeline(call)?.responseBodyEnd()
    }

    /**
     * This is the last pass-through handler, following the same forward-then-stamp order as the
     * others.
     */
    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)

        delegate?.responseBodyStart(call)
        dispatcher?.dispatch(Event.RESPONSE_BODY_START, createEventContext(call))
        callTrackHelper?.t(call)

        CallStatStore.getTimeline(call)?.responseBodyStart()
    }
}
