package com.avast.android.sdk.antivirus.internal.update;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.avast.android.sdk.antivirus.partner.AvSdk;
import com.avast.android.sdk.antivirus.partner.ProgressObserver;
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateSettings;
import com.avast.android.sdk.antivirus.partner.update.UpdateResult;

/**
 * The virus definitions update service of the older SDK API: the update job
 * ({@link VirusDefinitionsUpdateScheduleService}) hands it the work, and it runs one update
 * through the SDK, which refuses it until its init (with the partner API key) has succeeded.
 */
@Deprecated
public class VirusDefinitionsUpdateService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (!AvSdk.isInitialized()) {
            SdkLogger.updateLog.warn("VirusDefinitionsUpdateService: SDK was not initialized, no update.");
            return;
        }
        UpdateResult result = AvSdk.update(getApplicationContext(), (ProgressObserver) null);
        UpdateSettings.get(getApplicationContext()).setLastUpdateTime(System.currentTimeMillis());
        SdkLogger.updateLog.debug("VirusDefinitionsUpdateService: update result %s", result.getResult());
    }
}
