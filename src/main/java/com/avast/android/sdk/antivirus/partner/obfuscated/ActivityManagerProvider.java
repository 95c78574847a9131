/*
 * Configures a BaseServiceFetcher for IActivityManager by setting the inherited serviceName to the
 * activity service name when constructed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.IActivityManager;
import android.content.Context;

public class ActivityManagerProvider extends BaseServiceFetcher<IActivityManager> {

    public ActivityManagerProvider() {

        //the name of the service
        serviceName = Context.ACTIVITY_SERVICE;
    }

}
