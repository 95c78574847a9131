package com.oplus.phonemanager.library.cleanphotosdk_op;

public final class R {
  private R() {}
}
