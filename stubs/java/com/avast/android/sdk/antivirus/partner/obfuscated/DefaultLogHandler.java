// Stands in for the maker's in-device IPC library's (Epona) default log sink (Android's log).
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class DefaultLogHandler implements LogHandler {
}
