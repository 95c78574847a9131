// Stand-in for the maker's cloud-config SDK: picks the config host by the device's region (no host is called here).
package com.heytap.nearx.cloudconfig

class DynamicAreaHost
