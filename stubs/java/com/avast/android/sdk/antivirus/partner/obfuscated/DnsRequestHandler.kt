// Stand-in for the maker's HTTP DNS SDK: the app's HTTP transport that the SDK sends its requests through.
package com.avast.android.sdk.antivirus.partner.obfuscated

interface DnsRequestHandler {
    fun execute(request: RequestWrapper): ResponseWrapper
}
