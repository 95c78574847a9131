// Stands in for the maker's in-device IPC library's (Epona) default provider, which answers requests that no component claims.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class DefaultProvider {
}
