// Stand-in for the maker's cloud-config SDK: the config service that delivers whole config files.
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.observable.Observable
import java.io.File

interface FileService {
    fun observeFile(configCode: String): Observable<File>
}
