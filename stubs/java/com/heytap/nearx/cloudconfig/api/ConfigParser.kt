// Stand-in for the maker's cloud-config SDK: names the config (code and version) that an entity class is read from.
package com.heytap.nearx.cloudconfig.api

interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>
}
