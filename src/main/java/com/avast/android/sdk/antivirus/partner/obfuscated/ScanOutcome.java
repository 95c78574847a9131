package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Intent;
import android.os.Bundle;

/**
 * What a background scan found and, when something needs the user, the notification that tells
 * of it: title, summary, icon, the button text and the page the notification opens.
 */
public class ScanOutcome {
    private String buttonText;
    private String copyWritingGroup = "";
    private Intent intent;
    private boolean needNotify;
    private int notificationIcon;
    private String notificationType;
    private Bundle extras;
    private long size;
    private String summary = "";
    private String title;
    private boolean redPoint = true;

    public String getButtonText() {
        return buttonText;
    }

    public String getCopyWritingGroup() {
        return copyWritingGroup;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getNotificationType() {
        return notificationType;
    }

    /**
     * What the notification carries so that the result can be rebuilt from it when it is sent.
     */
    public Bundle getExtras() {
        return extras;
    }

    public long getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public boolean needNotify() {
        return needNotify;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCopyWritingGroup(String copyWritingGroup) {
        this.copyWritingGroup = copyWritingGroup;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Whether the notification is shown as the scan ends; results rebuilt from a queued
     * notification's extras turn it off.
     */
    public boolean shouldShowNotification() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }
}
