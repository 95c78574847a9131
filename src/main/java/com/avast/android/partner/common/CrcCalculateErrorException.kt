/*
 * Unchecked exception carrying a message, for a failed CRC calculation.
 */
package com.avast.android.partner.common

class CrcCalculateErrorException(message: String): RuntimeException(message)
