// Stand-in for the maker's common network library: a per-request switch that is on, off, or left to the default.
package com.heytap.common.bean

enum class BoolConfig {
    NONE, TRUE, FALSE
}
