// Stand-in for the maker's cloud-scan SDK: which cloud-scan environment the app talks to.
package com.oplus.cloud.cloudscan.enums;

public enum EnvironmentType {
    RELEASE,
    PRE_RELEASE,
    TEST
}
