package com.oplus.phonemanager.library.sdk_oplus_scan;

public final class R {
  private R() {}
}
