/*
 * Supplies the application-management card entry: its title, key, icon resource, order, whether it
 * is shown and what a click opens. A click opens the app manager activity when AppManagerUtils
 * reports support. Otherwise, or when that activity is missing, it falls back to the system app
 * list. execute rewrites the text style held in stateHolder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.oplus.phonemanager.R;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class ApplicationManageEntry extends CleanCardItem {
    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.entry_application_management_title);
    }

    @Override
    public String getKey() {
        return "ENTRY_application_management";
    }

    @Override
    public int getType() {
        return R.drawable.icon_app_icon_launcher;
    }

    @Override
    public int getOrder() {
        return 4;
    }

    @Override
    public boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // settingsVisible is read on its own so it is always logged; in the next line && stops at
        // the first false, so the cloud switch is only queried outside the China region with
        // settings visible.
        boolean settingsVisible = isSettingsVisible(context);
        boolean result = !FeatureOption.isChinaRegion() && settingsVisible && isCloudSwitchOn(context);
        PhoneManagerLog.info("ApplicationManageEntryInfo", "result:" + result + "\nnotChinaRegion：" + !FeatureOption.isChinaRegion() + "\nsettingsVisible：" + settingsVisible);
        return result;
    }

    private boolean isCloudSwitchOn(Context context) {
        if (context == null) {
            return false;
        }
        boolean isCloudSwitchOn = AppSettings.isAppManageSwitchOn(context);
        PhoneManagerLog.info("ApplicationManageEntryInfo", "CloudSwitch:" + isCloudSwitchOn);
        return isCloudSwitchOn;
    }

    private boolean isSettingsVisible(Context context) {
        // -1 marks the first key as unset, and only then is the second key read, defaulting to 1.
        // With neither key set the entry counts as visible; a first key of 0 hides it without the
        // second being read.
        int isRecommendAppEntryShow = Settings.Secure.getInt(context.getContentResolver(), "oplus_customize_settings_recommend_app_visibility", -1);
        if (isRecommendAppEntryShow == -1) {
            isRecommendAppEntryShow = Settings.Secure.getInt(context.getContentResolver(), "coloros_settings_recommend_app_visibility", 1);
        }
        return isRecommendAppEntryShow == 1;
    }

    @Override
    public void reportClick(Context context) {
        // When isRefreshNeeded reports false, the click is dropped and logged as too quick, and
        // nothing opens.
        if (!isRefreshNeeded()) {
            PhoneManagerLog.info("ApplicationManageEntryInfo", "entry return because of click too quick!");
            return;
        }
        markShown();
        markShown();
        boolean isAppManagerInstall = AppManagerUtils.isAppManagerSupported(context);
        if (!isAppManagerInstall) {
            openAppSettings(context);
            return;
        }
        // Only ActivityNotFoundException is caught; it is logged with a sanitized message and
        // leads to the same system app list as the unsupported case.
        try {
            Intent intent = new Intent("oplus.intent.action.APP_MANAGER_ACTIVITY");
            intent.putExtra("enter_from", "FakeActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PhoneManagerLog.error("ApplicationManageEntryInfo", "ActivityNotFoundException : " + StringUtils.sanitize(e.toString()));
            openAppSettings(context);
        }
    }

    private void openAppSettings(Context context) {
        // Pinned to the settings package, carrying this app's package name twice plus a title
        // resource; FLAG_ACTIVITY_CLEAR_TOP reuses an existing target instead of stacking another.
        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
        intent.setPackage("com.android.settings");
        intent.putExtra("navigate_parent_package", context.getPackageName());
        intent.putExtra("navigate_title_id", R.string.cc_notify_developer_recommend_title);
        intent.putExtra("from_package", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppControlIntents.startActivity(context, intent);
    }

    @Override
    public boolean isDismissible() {
        // Uses the application context, so dismissibility follows app-manager support alone.
        return AppManagerUtils.isAppManagerSupported(BaseApplication.Companion.getAppContext());
    }

    @Override
    public void execute(Context context) {
        // Edits the held style in place, blanking the target to a single space and setting the
        // title color, then posts it back through stateHolder.
        CleanCardItem.TextStyle textStyle = stateHolder.getValue();
        textStyle.target = " ";
        textStyle.titleRes = R.color.card_text_color;
        stateHolder.postValue(textStyle);
    }
}
