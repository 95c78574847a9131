package com.oplus.phonemanager.library.cleansdk_op;

public final class R {
  private R() {}
}
