package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.IOException

/**
 * Interceptor that wraps request and response bodies for speed tracking.
 */
class AuthHeaderInterceptor(
    private val client: HttpClient
) : w03 {

    @Throws(IOException::class)
    override fun a(chain: w03.a): mu4 {
        // Skip if speed tracking is disabled
        if (!client.isSpeedTrackingEnabled()) {
            // With tracking off, the request passes through unchanged.
            return chain.a(chain.d())
        }

        // Get original request
        var request = chain.d()

        // Track upload speed for requests with body
        val requestBody = request.a()
        if (requestBody != null) {
            val speedRequestBody = SpeedRequestBody(
                delegate = requestBody,
                identifier = client.getTrackingInfo().getIdentifier(),
                deviceGuid = client.getTrackingInfo().getDeviceGuid()
            )

            // The request is rebuilt with the same request.l() value and the wrapped body, so only
            // the body changes.
            request = request.n().g(request.l(), speedRequestBody).b()
        }

        // Proceed with request
        var response = chain.a(request)

        // Track download speed
        val responseBody = response.d()
        // A response without a body is returned as it is.
        if (responseBody != null) {
            val speedResponseBody = SpeedTrackingResponseBody(
                delegate = responseBody,
                identifier = client.getTrackingInfo().getIdentifier(),
                deviceGuid = client.getTrackingInfo().getDeviceGuid()
            )

            // Only the body is swapped. Both wrappers take identifier and device GUID from the
            // client's tracking info.
            response = response.g0()
                .b(speedResponseBody)
                .c()
        }

        return response
    }
}
