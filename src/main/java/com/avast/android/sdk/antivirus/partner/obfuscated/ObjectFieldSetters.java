/*
 * Static helpers that each write one collaborator straight into a ScanContext field: the
 * definitions updater, the update server resolver, the progress listener or the scan session. Each
 * replaces the field's previous value with the argument as given, null included.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanContext;
import com.avast.android.sdk.antivirus.partner.scan.UpdateServerResolver;
import com.avast.android.sdk.antivirus.partner.scan.VirusDefinitionsUpdater;

public abstract class ObjectFieldSetters {

    public static void setConfig(ScanContext object, VirusDefinitionsUpdater config) {
        object.config = config;
    }

    public static void setSettings(ScanContext object, UpdateServerResolver settings) {
        object.settings = settings;
    }

    public static void setListener(ScanContext object, ProgressListener listener) {
        object.listener = listener;
    }

    public static void setSession(ScanContext object, ScanSession session) {
        object.session = session;
    }

}
