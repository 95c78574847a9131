/*
 * Holds engine definition metadata in a static singleton that is filled by initialize and read
 * through static getters. initialize reads the whole stream into memory, parses it as a properties
 * file, and publishes it only when every required key is present. It then sets the prevalence
 * threshold, using the optional P_REPSANDBOX_PREVALENCE value when it parses and the default
 * otherwise. The getters throw NullPointerException until a call to initialize has succeeded.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class EngineProperties extends Properties {
    public static final int MAX_BUFFER_SIZE = 8388608;
    public static final int MAX_DEPTH = 12;
    public static final int MAX_DEPTH_SETTING = 3;
    public static final int MAX_ENTRIES = 1000;
    public static final int MAX_FILE_SIZE = 33554432;
    public static final int MIN_THREADS = 1;
    /**
     * The archive scan asks for a collection after this many entries.
     */
    public static final int GC_INTERVAL = 100;
    public static final Set ADS_PREFIXES = Collections.unmodifiableSet(new HashSet(Collections.singletonList("ads:")));
    public static final Set FILE_PREFIXES = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[]{"android:", "elf:", "apk:", "filerep"})));
    /**
     * A loaded file missing any of these keys is rejected by initialize with "Incomplete data".
     */
    public static final HashSet REQUIRED_KEYS = new HashSet(3);
    public static EngineProperties instance = null;
    /**
     * The default threshold; each successful initialize restores it before reading the optional
     * override.
     */
    public static long prevalence = 10000;

    static {
        REQUIRED_KEYS.add("ADS_DEFINITION_COUNT");
        REQUIRED_KEYS.add("ADS_LAST_MODIFIED_TIMESTAMP");
        REQUIRED_KEYS.add("DEFINITION_COUNT");
        REQUIRED_KEYS.add("VPS_VERSION");
    }

    /**
     * Integer.parseInt is used, so a non-numeric stored value throws NumberFormatException even
     * after initialization.
     */
    public static int getAdsDefinitionCount() {
        if (instance != null) {
            return Integer.parseInt(instance.getProperty("ADS_DEFINITION_COUNT"));
        }
        throw new NullPointerException("Properties accessed before initialisation!");
    }

    public static int getDefinitionCount() {
        if (instance != null) {
            return Integer.parseInt(instance.getProperty("DEFINITION_COUNT"));
        }
        throw new NullPointerException("Properties accessed before initialisation!");
    }

    public static String getVpsVersion() {
        if (instance != null) {
            return instance.getProperty("VPS_VERSION");
        }
        throw new NullPointerException("Properties accessed before initialisation!");
    }

    public static void initialize(InputStream inputStream) throws InstantiationException {
        EngineLog.warning("Initialization from properties input stream");
        byte[] b = StreamUtils.readBytes(inputStream);
        // A null result from reading the stream is treated as unusable input and rejected before
        // any parsing.
        if (b == null) {
            throw new InstantiationException("Data is null");
        }
        EngineProperties engineProperties = new EngineProperties();
        try {
            engineProperties.load(new ByteArrayInputStream(b));
            // The candidate is published only after this check, so a rejected stream leaves the
            // earlier instance and prevalence untouched.
            if (engineProperties.stringPropertyNames().containsAll(REQUIRED_KEYS)) {
                instance = engineProperties;
                // Resetting here keeps a value parsed by an earlier initialize from carrying over
                // when the new file lacks the key or holds a bad value.
                prevalence = 10000;
                String property = instance.getProperty("P_REPSANDBOX_PREVALENCE");
                if (property != null) {
                    try {
                        // Parsed in base 10: "25000" gives 25000, while "abc" is only logged and
                        // leaves the threshold at 10000.
                        prevalence = Long.parseLong(property, 10);
                        return;
                    } catch (NumberFormatException e) {
                        EngineLog.verbose("Cannot parse prevalence value: %s", property);
                        return;
                    }
                }
                return;
            }
            throw new InstantiationException("Incomplete data");
        } catch (IOException e2) {
            // I/O failures from parsing are rethrown as InstantiationException, so callers handle
            // a single exception type.
            throw new InstantiationException("Cannot load properties file: " + e2.getMessage());
        }
    }
}
