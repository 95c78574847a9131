// Stands in for the maker's in-device IPC library's (Epona) listener of its calls, which the SDK manager keeps in a list.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface SdkListener {
}
