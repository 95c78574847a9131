// Stands in for the maker's in-device IPC library's (Epona) provider of the extra (non-framework) components.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ExtraProvider {
}
