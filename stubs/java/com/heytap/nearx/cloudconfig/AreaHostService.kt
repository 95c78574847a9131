// Stand-in for the maker's cloud-config SDK: the config service that lists server hosts.
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.observable.Observable

interface AreaHostService {
    /** The host listed for region. */
    fun observeHost(region: String?): Observable<AreaHostEntity>

    /** Every host listed. */
    fun observeHosts(): Observable<List<AreaHostEntity>>
}
