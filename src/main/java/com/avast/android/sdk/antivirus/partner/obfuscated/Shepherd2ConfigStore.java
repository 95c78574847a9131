/*
 * Saves a config JSON string to a file in the app's private shepherd2 directory and reads it back
 * as a Gson JsonObject. Both methods locate the file through getConfigFile, so save and load use
 * the same path. Write failures are only logged; on load, unreadable files are kept but unparsable
 * ones are deleted.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Persists the received shepherd2 config to disk.
 */
public abstract class Shepherd2ConfigStore {

    public static File getConfigFile(Context applicationContext) {
        // getDir creates the directory if needed; mode 0 is MODE_PRIVATE.
        File dir = applicationContext.getDir("shepherd2", 0);
        return new File(dir, "shepherd2.config");
    }

    public static void saveConfig(Context applicationContext, String jsonObject) {
        // A null context or null or empty text is ignored, so an empty string never overwrites a
        // saved config.
        if (applicationContext == null || TextUtils.isEmpty(jsonObject)) {
            return;
        }
        File configFile = getConfigFile(applicationContext);
        try {
            SdkFileUtils.writeText(configFile, jsonObject);
        } catch (IOException ex) {
            ErrorLogger.LOGGER.errorWithCause(ex, "Unable to store shepherd2 config file");
        }
    }

    public static JsonObject loadConfig(Context applicationContext) {
        if (applicationContext == null) {
            return null;
        }

        File configFile = getConfigFile(applicationContext);
        if (!configFile.exists()) {
            return null;
        }

        try (FileInputStream fis = new FileInputStream(configFile)) {

            byte[] arr = StreamUtils.readBytes(fis);
            String json = new String(arr, StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(json);
            // An empty file parses to JsonNull, and a non-object such as an array also fails here
            // with IllegalStateException, handled below.
            return element.getAsJsonObject();

        } catch (IOException e) {
            ErrorLogger.LOGGER.errorWithCause(e, "Failed to load persisted config:" + e.getMessage());
            return null;

        } catch (JsonSyntaxException | IllegalStateException e){
            ErrorLogger.LOGGER.errorWithCause(e, "Failed to load persisted config:" + e.getMessage());
            // Deleting the corrupt file means the next load returns null instead of failing again.
            SdkFileUtils.deleteRecursively(configFile);
            return null;
        }
    }
}
