/*
 * Configures a BaseServiceFetcher typed to INotificationManager with the service name
 * "notification".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.INotificationManager;

public class NotificationManagerFetcher extends BaseServiceFetcher<INotificationManager> {
	public NotificationManagerFetcher() {
		serviceName = "notification";
	}
}
