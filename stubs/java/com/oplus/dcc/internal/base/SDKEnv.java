// Stand-in for the DCC SDK's environment choice (release or test servers).
package com.oplus.dcc.internal.base;

public enum SDKEnv {
    RELEASE,
    TEST
}
