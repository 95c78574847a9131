// Stands in for the maker's in-device IPC library's (Epona) description of a component that a repository holds.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class EventConfig {
}
