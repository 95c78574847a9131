package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class UnusedHolder {
}
