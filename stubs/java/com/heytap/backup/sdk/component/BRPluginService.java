// Stand-in for the maker's backup SDK: the service through which the backup app runs this app's plugins.
package com.heytap.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.plugin.BRPlugin;
import com.heytap.backup.sdk.component.plugin.BackupPlugin;
import com.heytap.backup.sdk.component.plugin.RestorePlugin;

public class BRPluginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new PluginBinder();
    }

    /**
     * Runs the plugin class named pluginClass once through its whole life: create, prepare,
     * backup or restore, destroy. Returns the result bundle of onDestroy.
     */
    public Bundle runPlugin(String pluginClass, BREngineConfig config, BRPluginHandler handler, Bundle param)
            throws ReflectiveOperationException {
        BRPlugin plugin = (BRPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        plugin.onCreate(this, handler, config);
        try {
            plugin.onPrepare(param);
            if (plugin instanceof BackupPlugin) {
                ((BackupPlugin) plugin).onBackup(param);
            } else if (plugin instanceof RestorePlugin) {
                ((RestorePlugin) plugin).onRestore(param);
            }
            return plugin.onDestroy(param);
        } finally {
            plugin.closeFiles();
        }
    }

    /** What the backup app holds once bound. */
    public class PluginBinder extends Binder {
        public BRPluginService getService() {
            return BRPluginService.this;
        }
    }
}
