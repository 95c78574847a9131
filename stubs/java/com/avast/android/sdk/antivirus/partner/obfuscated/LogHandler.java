// Stands in for the maker's in-device IPC library's (Epona) log sink.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface LogHandler {
}
