/*
 * Declares a PartnerDataSource subtype that adds no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ExtendedPartnerDataSource : PartnerDataSource
