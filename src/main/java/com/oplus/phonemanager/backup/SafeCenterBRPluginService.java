/*
 * Backup-and-restore plugin service that inherits all behaviour from BRPluginService, adding
 * nothing.
 */
package com.oplus.phonemanager.backup;

import com.heytap.backup.sdk.component.BRPluginService;

public class SafeCenterBRPluginService extends BRPluginService {

}
