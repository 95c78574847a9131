/*
 * Data-source contract with no members of its own; it only inherits from its parent interface.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface PartnerDataSource :
    MarkerInterface2
