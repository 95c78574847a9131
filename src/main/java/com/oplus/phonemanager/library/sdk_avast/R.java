package com.oplus.phonemanager.library.sdk_avast;

public final class R {
  private R() {}
}
