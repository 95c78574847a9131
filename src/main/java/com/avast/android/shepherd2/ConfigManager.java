/*
 * Keeps the current remote config as a Gson JsonObject, first loaded from local storage and then
 * replaced whenever ShepherdConfigSource reports new JSON. It passes config loads and errors to
 * weakly held ConfigListeners. The singleton subscribes to the source in its constructor. Each
 * update parses the JSON, persists it, rebuilds configSnapshot if one exists, then notifies.
 * Callbacks run on a cached thread pool when ThreadUtils.canRunAsync() allows, otherwise inline on
 * the calling thread. It also converts the JSON tree into plain Java maps and builds a
 * test-variant string from the hardcoded tests in the Shepherd2 parameter bundles.
 */
package com.avast.android.shepherd2;

import android.content.Context;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.ShepherdConfigSource;
import com.avast.android.sdk.antivirus.partner.obfuscated.ErrorLogger;
import okhttp3.OkHttpClient;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImmutableParams;
import com.avast.android.sdk.antivirus.partner.obfuscated.Shepherd2ConfigStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShepherdConfigStorage;
import com.avast.android.sdk.antivirus.partner.obfuscated.GetpropUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ThreadUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConfigManager implements ShepherdConfigSource.ConfigSourceListener {
    /**
     * Holds WeakReference wrappers, so registering does not keep a listener alive. Collected
     * entries are pruned during notification, and any iteration must synchronize on this list.
     */
    public static final List listeners = Collections.synchronizedList(new LinkedList<>());
    public static ConfigManager instance = null;
    public static ShepherdConfigStorage settingsStore;
    public final Executor executor = Executors.newCachedThreadPool();
    public JsonObject config;
    /**
     * Stays null until something assigns it; once set, every config change rebuilds it from the
     * new map.
     */
    public ImmutableParams configSnapshot;

    public ConfigManager(Context context, OkHttpClient client) {
        this.config = Shepherd2ConfigStore.loadConfig(context);
        // The persisted config is loaded before subscribing, so a stored config is in place before
        // any update arrives.
        ShepherdConfigSource.getInstance(context, client).addListener(this);
    }

    public static synchronized ConfigManager getInstance(Context context, OkHttpClient client) {
        if (instance == null) {
            instance = new ConfigManager(context, client);
            settingsStore = ShepherdConfigStorage.getInstance(context);
            // Listeners added before the first getInstance call are told about the persisted
            // config at once.
            if (instance.config != null) {
                instance.notifyConfigListeners();
            }
        }
        return instance;
    }

    public static void addListener(final ConfigListener listener) {
        if (listener == null) return;
        // When an instance already exists, a new listener gets an immediate callback with the
        // current state; otherwise it waits for later notifications.
        listeners.add(new WeakReference<>(listener));
        if (instance == null)
            return;
        instance.runOnListenerExecutor(() -> {
            if (instance.config != null) {
                listener.onConfigLoaded(instance);
            } else {
                listener.onError(null, "Persisted config is not available");
            }
        });
    }

    @Override
    public void onError(Context context, Exception e, String msg) {
        notifyErrorListeners(e, msg);
    }

    @Override
    public void onConfigChanged(Context context, String json) {
        // Malformed JSON, or JSON that is not an object, throws here before saveConfig runs, so
        // the stored config is left unchanged.
        config = JsonParser.parseString(json).getAsJsonObject();
        Shepherd2ConfigStore.saveConfig(context, json);
        if (configSnapshot != null) {
            configSnapshot = new ImmutableParams(getConfigMap());
        }
        notifyConfigListeners();
    }

    public final Object toJavaValue(JsonElement jsonValue) {
        Object fieldValue = null;
        if (jsonValue.isJsonPrimitive()) {
            JsonPrimitive primitiveValue = jsonValue.getAsJsonPrimitive();
            if (primitiveValue.isBoolean()) {
                fieldValue = primitiveValue.getAsBoolean();
            } else if (primitiveValue.isString()) {
                fieldValue = primitiveValue.getAsString();
            } else if (primitiveValue.isNumber()) {
                // Every JSON number becomes a Double, so 3 comes back as 3.0; JSON null maps to
                // null.
                fieldValue = primitiveValue.getAsNumber().doubleValue();
            }
        } else if (jsonValue.isJsonObject()) {
            fieldValue = toJavaMap(jsonValue.getAsJsonObject());
        } else if (jsonValue.isJsonArray()) {
            JsonArray jsonArray = jsonValue.getAsJsonArray();
            // Arrays become Object[] with each element converted recursively, e.g. [1,"a"] gives
            // {1.0, "a"}.
            fieldValue = new Object[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                ((Object[]) fieldValue)[i] = toJavaValue(jsonArray.get(i));
            }
        }
        return fieldValue;
    }

    public final Map toJavaMap(JsonObject jsonObject) {
        if (jsonObject == null)  {
            return null;
        }
        Map newConfig = new HashMap();
        for (Map.Entry<String, JsonElement> field : jsonObject.entrySet()) {
            Object fieldValue = toJavaValue(field.getValue());
            newConfig.put(field.getKey(), fieldValue);
        }
        return newConfig;
    }

    public final void notifyErrorListeners(final Exception e, final String msg) {
        synchronized (listeners) {
            Iterator<WeakReference<ConfigListener>> it = listeners.iterator();
            while (it.hasNext()) {
                final ConfigListener l = it.next().get();
                if (l == null) {
                    it.remove();
                } else {
                    runOnListenerExecutor(() -> l.onError(e, msg));
                }
            }
        }
    }

    public final void runOnListenerExecutor(Runnable task) {
        // When asynchronous execution is not allowed, the callback runs on the current thread,
        // while the listener-list lock is still held.
        if (ThreadUtils.canRunAsync()) {
            executor.execute(task);
        } else {
            task.run();
        }
    }

    public final List collectHardcodedTests() {
        List hardcodedTests = new ArrayList();
        // Takes the shared bundle's tests first, then each SDK bundle's in HashMap iteration
        // order, with no de-duplication.
        ArrayList simpleTests = Shepherd2.getParams().getParcelableArrayList("intent.extra.common.HARDCODED_TESTS");
        if (simpleTests != null) {
            hardcodedTests.addAll(simpleTests);
        }
        for (Map.Entry<Shepherd2.Sdk, Bundle> sdkBundle : Shepherd2.getSdkParams().entrySet()) {
            List sdkSimpleTests = sdkBundle.getValue().getParcelableArrayList("intent.extra.common.HARDCODED_TESTS");
            if (sdkSimpleTests != null && !sdkSimpleTests.isEmpty()) {
                hardcodedTests.addAll(sdkSimpleTests);
            }
        }
        return hardcodedTests;
    }

    public final void notifyConfigListeners() {
        synchronized (listeners) {
            Iterator<WeakReference<ConfigListener>> it = listeners.iterator();
            while (it.hasNext()) {
                final ConfigListener l = it.next().get();
                if (l == null) {
                    it.remove();
                } else {
                    runOnListenerExecutor(() -> l.onConfigLoaded(ConfigManager.this));
                }
            }
        }
    }
    /**
     * Passes the joined hardcoded tests of all parameter bundles to the settings store.
     */
    public String getConfigJson() {
        // settingsStore is assigned only in getInstance, so that call must come first.
        return settingsStore.appendTestVariants(GetpropUtils.joinWithComma(collectHardcodedTests()));
    }

    /**
     * <p>Allows to get a boolean value from the current Shepherd2 config.</p>
     *
     */
    public boolean getBooleanOrDefault(String section, String key, boolean defaultValue) {
        // A missing config, a missing or non-object section, or a missing key all return the
        // default without logging.
        if ((this.config == null) || (!this.config.has(section)) || (!this.config.get(section).isJsonObject()) || (!this.config.getAsJsonObject(section).has(key))) {
            return defaultValue;
        }

        try {
            // Primitives do not throw: Gson parses their text, so "true" gives true and 1 gives
            // false. Objects, JSON null and arrays not holding exactly one element throw, are
            // logged, and fall back to the default.
            return this.config.getAsJsonObject(section).get(key).getAsBoolean();
        } catch (IllegalArgumentException | ClassCastException | UnsupportedOperationException | IllegalStateException e) {
            ErrorLogger.LOG.warnWithCause(e, "The field has different type than boolean");
        }

        return defaultValue;
    }

    public Map<String, Object> getConfigMap() {
        // Builds a new map on every call; returns null while no config is loaded.
        return this.toJavaMap(this.config);
    }

    public interface ConfigListener {
        void onError(final Exception e, final String msg);

        void onConfigLoaded(ConfigManager configManager);
    }
}
