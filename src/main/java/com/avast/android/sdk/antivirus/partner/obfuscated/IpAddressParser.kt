/*
 * Turns an analytics config's dotted IPv4 text into the four-byte form carried by the proto
 * Connection message. Input that cannot be parsed leaves ip null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.analytics.sender.proto.Connection
import java.util.StringTokenizer
import okio.ByteString.Companion.toByteString

fun AnalyticsConfig.toProtoConnection(): Connection = Connection(
    ip = IpAddressParser.parseIpv4(this.ip)?.toByteString()
)

object IpAddressParser {

    // The length bounds are 7 and 15 characters, the shortest and longest dotted quad.
    private const val LOWEST_VALID_IPV4_STRING_LENGTH = "x.x.x.x".length
    private const val HIGHEST_VALID_IPV4_STRING_LENGTH = "xxx.xxx.xxx.xxx".length

    fun parseIpv4(ipv4: String?): ByteArray? {
        // A cheap length check rejects null, empty or overlong text before any tokenizing.
        if (ipv4 == null || ipv4.length !in LOWEST_VALID_IPV4_STRING_LENGTH..HIGHEST_VALID_IPV4_STRING_LENGTH) {
            return null
        }

        val tokenizer = StringTokenizer(ipv4, ".")
        // Exactly four dot-separated tokens are required; "1.2.3" gives three and returns null.
        if (tokenizer.countTokens() != 4) {
            return null
        }

        val address = ByteArray(4)
        for (i in 0..3) {
            address[i] = try {
                tokenizer.nextToken().toInt().toByte()
            } catch (e: NumberFormatException) {
                return null
            }
        }
        return address
    }
}
