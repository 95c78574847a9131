// Stands in for the OS's com.oplus.settings.OplusSettings config files: kept under the app's own "oplus_settings" folder, one folder a user.
package com.oplus.settings;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class OplusSettings {

    public static void writeConfigString(Context context, String path, int userId, String content) throws IOException {
        File file = new File(new File(context.getDir("oplus_settings", Context.MODE_PRIVATE), String.valueOf(userId)), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
