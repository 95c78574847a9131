// Stand-in for the maker's cloud-config SDK: which config environment a controller reads.
package com.heytap.nearx.cloudconfig

enum class Env {
    TEST, RELEASE
}
