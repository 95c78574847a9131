/*
 * Builds and runs the settings screen from the settings XML: onCreatePreferences binds every
 * preference, removes those that a region, device type or feature check rules out, and then fills
 * the menu lists and their stored selections. A menu choice arrives through that menu's change
 * listener or through onActivityResult, becomes a list position and goes through
 * onSettingSelected. onSettingSelected writes main_settings, Settings.System or AutoUpdateConfigs
 * and updates the menu's summary. Switches go through onPreferenceChange or their own click
 * handlers. onResume re-reads outside state such as added shortcuts and cards, two callbacks push
 * additions in while the screen lives, and onDestroy unregisters them and reports the final
 * selections.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIMenuPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.customer.feedback.sdk.FeedbackHelper;
import com.oplus.phonemanager.R;
import com.oplus.phonemanager.common.DialogCrossActivity;
import com.oplus.phonemanager.common.ad.AdHelper;
import com.oplus.phonemanager.common.entity.DialogCrossData;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.feature.SecurityCheckFeature;
import com.oplus.phonemanager.common.helper.AppPinShortcutReceiver;
import com.oplus.phonemanager.common.notification.NotificationConfigHelperKt;
import com.oplus.phonemanager.common.notification.NotificationHelper;
import com.oplus.phonemanager.common.notification.NotificationRecorder;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.utils.RiskAppUtil;
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager;
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel;
import com.oplus.phonemanager.newrequest.notification.ToolbarNotificationHelperKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModel;
import com.oplus.phonemanager.settings.SecureSafeMainSettingsActivity;
import com.oplus.phonemanager.settings.SecureSettingsAboutActivity;
import com.oplus.phonemanager.settings.SettingsPrivacyActivity;
import com.oplus.phonemanager.virusdetect.config.RandomEngineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and change listener. The menus use onPreferenceClick, and the ad, special
 * cache, risk tips, tool box and clear dialog switches use onPreferenceChange. The remaining
 * preferences get lambdas or anonymous listeners in bindPreferences.
 */
public class SecureSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Keys of preferences in the settings XML. KEY_TOOL_BOX and KEY_CLEAR_DIALOG are also the
     * SharedPreferencesUtil keys under which those switch values are stored, so renaming either
     * changes which stored value is read.
     */
    private static final String KEY_ABOUT = "Settings_about";
    private static final String KEY_AD_SWITCH = "ad_switch";
    private static final String KEY_AUTO_CLEAN = "Settings_auto_clear";
    private static final String KEY_AUTO_CLEAN_RULE = "Settings_auto_clean_rule";
    private static final String KEY_AUTO_CLEAN_VIRUS_DATA = "Settings_auto_clean_virus_data";
    private static final String KEY_AUTO_EXAMINATION = "Settings_auto_examination";
    private static final String KEY_CLEAR_DIALOG = "Settings_clear_dialog_preference_new";
    private static final String KEY_FEEDBACK = "settings_feedback";
    private static final String KEY_GRAY_PRODUCT = "Settings_gray_product_auto_update_self";
    private static final String KEY_NOTIFICATION_SHORTCUT_ENTRY = "Settings_notification_shortcut_entry";
    private static final String KEY_NOTIFY_ENTITY_MENU = "Settings_notify_entity";
    private static final String KEY_OTHER_SAFE_CHECK = "Settings_other_safe_check";
    private static final String KEY_PREFERENCE_CLEAR_CARD = "settings_preference_clear_card";
    private static final String KEY_PREFERENCE_CLEAR_SHORT_CUT = "settings_preference_clear_short_cut";
    private static final String KEY_PREFERENCE_JUMP_CLEAR_CARD = "settings_preference_jump_clear_card";
    private static final String KEY_PREFERENCE_JUMP_CLEAR_SHORT_CUT = "settings_preference_jump_clear_short_cut";
    private static final String KEY_PREFERENCE_JUMP_SYSTEM_ACCELERATION_SHORT_CUT = "settings_preference_jump_system_acceleration_short_cut";
    private static final String KEY_PREFERENCE_SHORTCUT = "settings_preference_shortcut";
    private static final String KEY_PREFERENCE_SYSTEM_ACCELERATION_SHORT_CUT = "settings_preference_system_acceleration_short_cut";
    private static final String KEY_PRIVACY = "settings_privacy";
    private static final String KEY_RISK_APP_TIPS = "Settings_risk_app_tips";
    private static final String KEY_SETTING_CATEGORY_FEEDBACK = "setting_category_feedback";
    private static final String KEY_SETTING_CATEGORY_NOTIFICATION = "Settings_notification";
    private static final String KEY_SETTING_CATEGORY_TOOL = "Settings_tool";
    private static final String KEY_SPECIAL_CACHE_NOTIFY = "Settings_special_cache_notify";
    private static final String KEY_TOOL_BOX = "Settings_tool_box_preference_new";
    private static final String KEY_TOOL_COLLECT_PERSONAL_INFO = "settings_collect_personal_info";
    private static final String KEY_TOOL_THIRD_PARTY_INFO = "settings_third_party_info";
    private static final String KEY_VIRUS_SCAN_ENGINE = "Settings_virus_scan_engine";
    private static final String KEY_VIRUS_SCAN_PARENT = "Settings_virus_scan";
    private static final String TAG = "SecureSettingsFragment";
    /**
     * Request codes choose the case in onSettingSelected and the label list in
     * getLabelsForRequest. getLabelsForRequest matches the same numbers written as literals, so a
     * changed value must be changed there too.
     */
    private static final int REQUEST_CODE_AUTO_EXAMINATION_MENU = 1001;
    private static final int REQUEST_CODE_VIRUS_SCAN_ENGINE = 1003;
    private static final int REQUEST_CODE_AUTO_CLEAN_MENU = 1005;
    private static final int REQUEST_CODE_AUTO_CLEAN_RULE_MENU = 1006;
    private static final int REQUEST_CODE_AUTO_CLEAN_VIRUS_DATA_MENU = 1007;
    private static final int REQUEST_CODE_AUTO_CLEAN_GRAY_PRODUCT_UPDATE_MENU = 1008;
    private static final int REQUEST_CODE_OTHER_SAFE_CHECK = 1009;
    private static final int REQUEST_CODE_SHORTCUT_ENTRY = 1010;
    /**
     * When a result with this code comes back canceled, onActivityResult finishes the hosting
     * activity.
     */
    private static final int REQUEST_CODE_CLOSE_ON_CANCEL = 111;
    /** Engine id that is never offered in the scan engine menu. */
    private static final int UNLISTED_ENGINE_ID = 3;

    /** Whether the other-safe-check and notify-entity menus may be kept. */
    private boolean featureFlag = false;
    /** Current auto examination mode index. */
    private int autoExaminationIndex = 0;
    /** Current auto clear mode index. */
    private int autoClearIndex = 0;
    /**
     * Position of the selected engine in virusEngineIds, not an engine id. It is set by
     * loadSettingsData and onSettingSelected, and refreshMenus pushes it into the engine menu.
     */
    private int virusEngineIndex = 0;
    /** Current clean rule update index. */
    private int cleanRuleIndex = 0;
    /** Current virus-library update index. */
    private int virusDataIndex = 0;
    /** Current gray-product auto-update index. */
    private int grayUpdateIndex = 0;
    /** Whether the device region matched none of the known feedback regions. */
    private boolean defaultRegion = false;
    /** Resolved feedback region index (0=CN, 1=IN, 2=VN, 3=other listed regions). */
    private int regionIndex = -1;
    /** Whether this device is in China region. */
    private boolean chinaRegion = false;
    /** Selected index of the other-safe-check menu. */
    private int securityCheckIndex = 0;
    /** Selected index of the shortcut-entry-notification menu. */
    private int shortcutNotifyIndex = 0;

    private Activity activity;
    private SharedPreferences mainSettings;
    /**
     * Created in loadSettingsData from mainSettings. onSettingSelected writes through it without a
     * null check, so a menu result can be applied only after loadSettingsData has run.
     */
    private SharedPreferences.Editor prefEditor = null;

    private PreferenceScreen preferenceScreen;
    /**
     * Set in onCreatePreferences before bindPreferences, which looks up the menu preferences
     * through it.
     */
    private androidx.preference.PreferenceManager preferenceFinder;

    private COUIMenuPreference mPrefAutoExamination = null;
    private COUIMenuPreference mPrefAutoClear = null;
    private COUISwitchPreference specialCacheNotifySwitch = null;
    private PreferenceCategory virusScanCategory = null;
    private COUIMenuPreference virusScanEngineMenu = null;
    private COUIPreferenceCategory feedbackCategory;
    private COUIMenuPreference cleanRuleMenu = null;
    private COUIMenuPreference virusDataMenu = null;
    private COUIMenuPreference grayProductUpdateMenu = null;
    private COUIJumpPreference aboutJump = null;
    private COUIMenuPreference otherSafeCheckMenu = null;
    private COUIMenuPreference notifyEntityMenu = null;

    private COUISwitchPreference notificationShortcutSwitch = null;
    private COUISwitchPreference shortcutSwitch = null;
    private COUISwitchPreference clearCardSwitch = null;
    private COUISwitchPreference clearShortCutSwitch = null;
    private COUISwitchPreference systemAccelerationSwitch = null;
    private COUIJumpPreference clearCardJump = null;
    private COUIJumpPreference clearShortCutJump = null;
    private COUIJumpPreference systemAccelerationJump = null;
    private COUISwitchPreference toolBoxSwitch;
    private COUISwitchPreference riskAppSwitch = null;
    private COUISwitchPreference clearDialogSwitch;
    private COUISwitchPreference adSwitch;

    /**
     * Each value list and its label list share positions, so one menu position indexes both. The
     * label lists also become the menus' entries and entry values in updateMenuSummaries.
     */
    private ArrayList<Integer> autoExaminationValues = new ArrayList<>();
    private ArrayList<String> autoExaminationLabels = new ArrayList<>();
    private ArrayList<Integer> autoClearValues = new ArrayList<>();
    private ArrayList<String> autoClearLabels = new ArrayList<>();
    /**
     * Engine ids offered in the scan engine menu, parallel to virusEngineLabels. Both lists stay
     * empty when loadSettingsData hides the engine list.
     */
    private ArrayList<Integer> virusEngineIds = new ArrayList<>();
    private ArrayList<String> virusEngineLabels = new ArrayList<>();
    /**
     * Shared by the clean rule, virus data and gray product menus. The values are 0 to 2, and the
     * labels come from the auto_update_clean_rule_entries array. On foldable or tablet devices the
     * first label is dropped, so there the label list can be one shorter than the value list.
     */
    private ArrayList<Integer> cleanRuleValues = new ArrayList<>();
    private ArrayList<String> cleanRuleLabels = new ArrayList<>();
    private ArrayList<String> securityCheckLabels = new ArrayList<>();
    private ArrayList<String> shortcutNotifyLabels = new ArrayList<>();

    /**
     * Registered in bindPreferences and removed in onDestroy. When a pinned shortcut is reported
     * added, it locks the card shortcut switch. The null check covers builds where bindPreferences
     * removed that switch and cleared the field.
     */
    private final AppPinShortcutReceiver.Callback shortcutCallback = new AppPinShortcutReceiver.Callback() {
        @Override
        public void onShortcutAdded() {
            if (shortcutSwitch != null) {
                PhoneManagerLog.debug(TAG, "onReceive ShortcutCallback");
                shortcutSwitch.setEnabled(false);
            }
        }
    };

    /**
     * Registered in bindPreferences and unregistered in onDestroy. operationType picks the entry:
     * 0 is the clear shortcut, 1 the clear card and 2 the system acceleration shortcut. Each
     * switch that exists is checked and then disabled, the same locked state refreshMenus gives an
     * entry that is already added.
     */
    private final CardAddNotifier.Callback cardAddCallback = new CardAddNotifier.Callback() {
        @Override
        public void onCardAdded(int operationType) {
            PhoneManagerLog.debug(TAG, "onReceive CardAndShortCutAddCallBack type:" + operationType);
            if (FeatureOption.isShortcutSwitchStyle()) {
                if (operationType == 0 && clearShortCutSwitch != null) {
                    clearShortCutSwitch.setChecked(true);
                    clearShortCutSwitch.setEnabled(false);
                }
                if (operationType == 1 && clearCardSwitch != null) {
                    clearCardSwitch.setChecked(true);
                    clearCardSwitch.setEnabled(false);
                }
                if (operationType == 2 && systemAccelerationSwitch != null) {
                    systemAccelerationSwitch.setChecked(true);
                    systemAccelerationSwitch.setEnabled(false);
                }
            } else {
                // In the jump style only the two shortcut entries get a new summary, worked out
                // again from the shortcut managers. Type 1 has no branch here.
                if (operationType == 0 && clearShortCutJump != null) {
                    setJumpSummary(clearShortCutJump, !ShortcutHelper.isShortcutAdded(activity));
                }
                if (operationType == 2 && systemAccelerationJump != null) {
                    setJumpSummary(systemAccelerationJump,
                            !SystemAccelerationShortcutManager.isShortcutAdded(activity));
                }
            }
        }
    };

    /**
     * Created when the fragment is constructed, and passed to
     * DialogCrossActivity.Launcher.launchWithResult whenever a mobile-data confirmation dialog is
     * opened from onSettingSelected.
     */
    private ActivityResultLauncher<DialogLaunchData> dialogHost = DialogLauncherFactory.create(this);
    /**
     * Scoped to the host activity through ViewModelProvider, so the activity can observe
     * getFourthStep, which onPreferenceChange sets for the risk tips switch.
     */
    private CleanupState viewModel = null;

    // --- lifecycle ---

    /** Load preferences XML and resolve menu indexes. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is inflated before the null check. If getActivity() returns null, the
        // screen still shows, but nothing is bound and every field keeps its default.
        addPreferencesFromResource(R.xml.settings);
        if (getActivity() == null) {
            PhoneManagerLog.warn(TAG, "getActivity() is null!");
            return;
        }
        activity = getActivity();
        // NewInstanceFactory with the activity as owner means every fragment of the same activity
        // gets the same CleanupState instance.
        viewModel = new androidx.lifecycle.ViewModelProvider(getActivity(),
                new androidx.lifecycle.ViewModelProvider.NewInstanceFactory()).get(CleanupState.class);
        if (getPreferenceScreen() != null) {
            preferenceScreen = getPreferenceScreen();
        }
        if (getPreferenceManager() != null) {
            preferenceFinder = getPreferenceManager();
        }
        // featureFlag must be set before bindPreferences, which reads it to decide whether the
        // safe check and notify entity menus stay. autoClearIndex gets a default here that
        // loadSettingsData later replaces with the stored value.
        this.featureFlag = AdUtils.isBothFeaturesEnabled();
        this.autoClearIndex = AdHelper.getDefaultAutoClearIndex();
        // Order matters. bindPreferences fills the preference fields, and may null some of them,
        // before loadSettingsData builds the lists, writes summaries and creates prefEditor.
        bindPreferences();
        loadSettingsData();
    }

    /** Release helpers, unregister callbacks and report the final settings. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses helper state and dialogs, then removes both callbacks so the helpers no longer
        // hold this fragment. reportSettingsEvent runs last and reads the indexes as they stand at
        // teardown.
        ClearCardHelper.clearState();
        ClearWidgetHelper.dismissDialog();
        AppPinShortcutReceiver.Companion.removeCallback(shortcutCallback);
        CardAddNotifier.Companion.unregister(cardAddCallback);
        reportSettingsEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** Refresh switch states and menu selections from the stored configuration. */
    @Override
    public void onResume() {
        super.onResume();
        // Reads outside state again each time the screen returns, because shortcuts, cards and the
        // update modes can change while the user is elsewhere.
        specialCacheNotifySwitch.setChecked(ScanGuard.getSpecialCacheState(activity));
        this.cleanRuleIndex = AutoUpdateConfigs.resolveCleanRuleMode(activity);
        int count = cleanRuleLabels.size();
        // All three update modes are checked against the clean rule label count. For example, on a
        // tablet with two labels, a stored mode of 2 becomes 1 and is written back, so the summary
        // lookup stays inside the list.
        if (this.cleanRuleIndex >= count) {
            this.cleanRuleIndex = count - 1;
            AutoUpdateConfigs.setCleanRuleModeAndLegacy(activity, cleanRuleIndex, true);
        }
        cleanRuleMenu.setAssignment(cleanRuleLabels.get(this.cleanRuleIndex));
        this.virusDataIndex = AutoUpdateConfigs.getVirusDataMode(activity);
        if (this.virusDataIndex >= count) {
            this.virusDataIndex = count - 1;
            AutoUpdateConfigs.setVirusDataMode(activity, virusDataIndex, true);
        }
        virusDataMenu.setAssignment(cleanRuleLabels.get(this.virusDataIndex));
        this.grayUpdateIndex = AutoUpdateConfigs.getAutoUpdateValue(activity, "main_gray_product_auto_update");
        if (this.grayUpdateIndex >= count) {
            this.grayUpdateIndex = count - 1;
            AutoUpdateConfigs.setAutoUpdateValue(activity, grayUpdateIndex, "main_gray_product_auto_update", true);
        }
        grayProductUpdateMenu.setAssignment(cleanRuleLabels.get(this.grayUpdateIndex));
        // refreshMenus pushes the indexes into the menus and syncs the shortcut and notification
        // switches. updateCleanAndToolState then sets which update and feedback entries are
        // visible.
        refreshMenus();
        updateCleanAndToolState();
        if (riskAppSwitch != null) {
            riskAppSwitch.setChecked(RiskAppUtil.isRiskAppRuntimeTipsOn(activity, true));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getListView() != null) {
            // ScreenUtils.dip2px turns 30 dp into pixels for the bottom padding of the list.
            // Nested scrolling is turned off on the list.
            getListView().setPadding(0, 0, 0, ScreenUtils.dip2px(activity, 30.0F));
            getListView().setNestedScrollingEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false lets each menu run its own default click handling. A choice made there
        // comes back through the change listeners set in bindPreferences.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // While ClearUtil reports a recent call, every change is refused. The library then keeps
        // the switch at its old value and nothing is stored.
        if (ClearUtil.isCalledRecently()) {
            return false;
        }
        // Each case casts the new value to Boolean, so only two-state preferences may be bound to
        // this listener. An unknown key falls through and the change is still accepted.
        switch (preference.getKey()) {
            case KEY_AD_SWITCH:
                AdHelper.setAdEnabled(this.activity, (Boolean) value);
                break;
            case KEY_SPECIAL_CACHE_NOTIFY:
                ScanGuard.setSpecialCacheState(this.activity, (Boolean) value);
                break;
            case KEY_RISK_APP_TIPS:
                Boolean isOpen = (Boolean) value;
                // When the debouncer fires, nothing is stored, but the method still returns true,
                // so the switch shows the new value.
                if (!Debouncer.isDebounced()) {
                    // Turning the tips on while RiskAppUtil reports them as suppressed does not
                    // store anything. It only sets the shared view model's fourth step to TRUE for
                    // the activity to handle. onAdvanceFunctionChanged can later store the result
                    // and set the switch.
                    if (isOpen && RiskAppUtil.isRiskAppTipsSuppressed(this.activity)) {
                        viewModel.getFourthStep().setValue(Boolean.TRUE);
                    } else {
                        RiskAppUtil.setRiskAppRuntimeTipsStatus(activity, isOpen);
                    }
                }
                break;
            case KEY_TOOL_BOX:
                SharedPreferencesUtil.put(this.activity, KEY_TOOL_BOX, (Boolean) value);
                // The tool box value is also pushed to the shared EntryInfoViewModel registered as
                // main_entry_summary, when one exists. The instanceof test also rules out null.
                ViewModel sharedVm = DataInjectorUtils.getSharedVm("main_entry_summary");
                if (sharedVm != null && sharedVm instanceof EntryInfoViewModel) {
                    ((EntryInfoViewModel) sharedVm).getToolKitShow().setValue((Boolean) value);
                }
                break;
            case KEY_CLEAR_DIALOG:
                SharedPreferencesUtil.put(this.activity, KEY_CLEAR_DIALOG, (Boolean) value);
                break;
        }
        // Returning true tells the library to keep the new checked state.
        return true;
    }

    // --- activity result ---

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhoneManagerLog.debug(TAG, "onActivityResult()  requestCode = " + requestCode + ", data = "
                + data + ", resultCode = " + resultCode);
        // Only RESULT_OK results with data are applied. A missing setting_extra_back_index extra
        // reads as -1, which onSettingSelected drops.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                onSettingSelected(requestCode, data.getIntExtra("setting_extra_back_index", -1));
            }
        } else if (requestCode == REQUEST_CODE_CLOSE_ON_CANCEL && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
    }

    /** Handle preference change: update setting, or report statistics to server. */
    @SuppressLint("RestrictedApi")
    private void onSettingSelected(int requestCode, int chooseIndex) {
        PhoneManagerLog.debug(TAG, "doSettingSelect() requestCode = " + requestCode + ", chooseIndex = " + chooseIndex);
        // A negative position means no usable choice, for example a label the menu could not find.
        // Nothing changes in that case.
        if (chooseIndex < 0) {
            return;
        }
        // Choosing this index asks for confirmation before it is applied.
        int confirmIndex = FeatureOption.isFoldableOrTablet() ? 1 : 2;
        // Every case first checks that the position differs from the current one and is inside its
        // list, so choosing the same entry again does nothing.
        switch (requestCode) {
            case REQUEST_CODE_AUTO_EXAMINATION_MENU:
                if (chooseIndex != this.autoExaminationIndex && chooseIndex < this.autoExaminationValues.size()) {
                    // The stored value comes from autoExaminationValues at that position.
                    // begin_time is written in the same apply with the current time, so the stored
                    // mode and its start time change together.
                    this.prefEditor.putInt("auto_examination",
                            this.autoExaminationValues.get(chooseIndex).intValue());
                    this.prefEditor.putLong("begin_time", System.currentTimeMillis());
                    this.prefEditor.apply();
                    this.mPrefAutoExamination.setAssignment(this.autoExaminationLabels.get(chooseIndex));
                    this.autoExaminationIndex = chooseIndex;
                    if (isValidIndex(this.mPrefAutoExamination, chooseIndex)) {
                        this.mPrefAutoExamination.setValueIndex(this.autoExaminationIndex);
                    }
                }
                break;
            case REQUEST_CODE_AUTO_CLEAN_RULE_MENU:
                if (chooseIndex != this.cleanRuleIndex && chooseIndex < this.cleanRuleValues.size()) {
                    // confirmIndex is 1 on foldable or tablet devices and 2 otherwise. This
                    // matches the one-label shift that loadSettingsData applies to cleanRuleLabels
                    // on those devices. Choosing that position opens the confirmation dialog
                    // instead of applying the choice right away.
                    if (chooseIndex == confirmIndex) {
                        HashMap<DialogCrossActivity.ResultType, ClickAction> actionMap = new HashMap<>();
                        // The neutral action applies the chosen position, and the negative action
                        // re-applies the current one through resetCleanRule. If dialogHost is
                        // null, no dialog opens and the choice is not applied.
                        actionMap.put(DialogCrossActivity.ResultType.NEUTRAL, () -> applyCleanRuleChoice(chooseIndex));
                        actionMap.put(DialogCrossActivity.ResultType.NEGATIVE, () -> resetCleanRule());
                        if (dialogHost != null) {
                            DialogCrossData dialogData = new DialogCrossData(
                                    DialogCrossActivity.StartType.ALL_BOTTOM,
                                    activity.getString(R.string.update_on_wifi_title),
                                    activity.getString(R.string.auto_hint_update_on_wlan),
                                    null,
                                    activity.getString(R.string.allow_on_mobiledata),
                                    activity.getString(android.R.string.cancel),
                                    null, null, null, null);
                            DialogCrossActivity.Launcher.launchWithResult(activity, dialogData, dialogHost, actionMap, 0, TAG);
                        }
                    } else {
                        applyCleanRuleIndex(chooseIndex);
                    }
                    // The statistics use the raw position: 0 reports both, 1 reports WLAN, and
                    // anything else reports NONE. Reporting happens once the guard passes, even
                    // while the dialog is still waiting for an answer.
                    StatisticsReporter.reportClick(activity, "auto_update_clean_rule");
                    if (chooseIndex == 0) {
                        StatisticsReporter.reportClick(activity, "clean_rule_update_both");
                    } else if (chooseIndex == 1) {
                        StatisticsReporter.reportClick(activity, "clean_rule_update_WLAN");
                    } else {
                        StatisticsReporter.reportClick(activity, "clean_rule_update_NONE");
                    }
                }
                break;
            case REQUEST_CODE_AUTO_CLEAN_VIRUS_DATA_MENU:
                // Same flow as the clean rule case, but through applyVirusDataIndex and its own
                // dialog strings. The size check uses cleanRuleValues, because both menus share
                // those values.
                if (chooseIndex != this.virusDataIndex && chooseIndex < this.cleanRuleValues.size()) {
                    if (chooseIndex == confirmIndex) {
                        HashMap<DialogCrossActivity.ResultType, ClickAction> actionMap = new HashMap<>();
                        actionMap.put(DialogCrossActivity.ResultType.NEUTRAL, () -> applyVirusDataChoice(chooseIndex));
                        actionMap.put(DialogCrossActivity.ResultType.NEGATIVE, () -> resetVirusData());
                        if (dialogHost != null) {
                            DialogCrossData dialogData = new DialogCrossData(
                                    DialogCrossActivity.StartType.ALL_BOTTOM,
                                    activity.getString(R.string.update_on_wifi_title_virus),
                                    activity.getString(R.string.auto_hint_update_on_wlan_virus),
                                    null,
                                    activity.getString(R.string.allow_on_mobiledata),
                                    activity.getString(android.R.string.cancel),
                                    null, null, null, null);
                            DialogCrossActivity.Launcher.launchWithResult(activity, dialogData, dialogHost, actionMap, 0, TAG);
                        }
                    } else {
                        applyVirusDataIndex(chooseIndex);
                    }
                }
                // These statistics sit outside the guard, so they are sent for every non-negative
                // result, including choosing the entry that is already selected.
                StatisticsReporter.reportClick(activity, "auto_update_virus_data");
                if (chooseIndex == 0) {
                    StatisticsReporter.reportClick(activity, "virus_data_update_both");
                } else if (chooseIndex == 1) {
                    StatisticsReporter.reportClick(activity, "virus_data_update_WLAN");
                } else {
                    StatisticsReporter.reportClick(activity, "virus_data_update_NONE");
                }
                break;
            case REQUEST_CODE_AUTO_CLEAN_GRAY_PRODUCT_UPDATE_MENU:
                if (chooseIndex != this.grayUpdateIndex && chooseIndex < this.cleanRuleValues.size()) {
                    // Unlike the other two update menus, the gray product choice is applied at
                    // once, with no confirmation dialog.
                    AutoUpdateConfigs.setAutoUpdateValue(activity, this.cleanRuleValues.get(chooseIndex).intValue(),
                            "main_gray_product_auto_update", true);
                    this.grayProductUpdateMenu.setAssignment(this.cleanRuleLabels.get(chooseIndex));
                    this.grayUpdateIndex = chooseIndex;
                    if (isValidIndex(this.grayProductUpdateMenu, chooseIndex)) {
                        this.grayProductUpdateMenu.setValueIndex(this.grayUpdateIndex);
                    }
                }
                break;
            case REQUEST_CODE_AUTO_CLEAN_MENU:
                // Stores the value from autoClearValues under auto_clear. loadSettingsData later
                // uses that stored value directly as a label position.
                if (chooseIndex != this.autoClearIndex && chooseIndex < this.autoClearValues.size()) {
                    this.prefEditor.putInt("auto_clear", this.autoClearValues.get(chooseIndex).intValue());
                    this.prefEditor.apply();
                    this.mPrefAutoClear.setAssignment(this.autoClearLabels.get(chooseIndex));
                    this.autoClearIndex = chooseIndex;
                    if (isValidIndex(this.mPrefAutoClear, chooseIndex)) {
                        this.mPrefAutoClear.setValueIndex(this.autoClearIndex);
                    }
                }
                break;
            case REQUEST_CODE_SHORTCUT_ENTRY:
                // The stored int is the position itself, so it must stay 0 or 1 to match the two
                // labels loadSettingsData builds. NotificationSwitchHelper.applySwitch then
                // applies the new position.
                if (chooseIndex != this.shortcutNotifyIndex && chooseIndex < this.shortcutNotifyLabels.size()) {
                    this.shortcutNotifyIndex = chooseIndex;
                    this.prefEditor.putInt("shortcut_notification_switch", this.shortcutNotifyIndex);
                    this.prefEditor.apply();
                    this.notifyEntityMenu.setAssignment(this.shortcutNotifyLabels.get(chooseIndex));
                    if (isValidIndex(this.notifyEntityMenu, shortcutNotifyIndex)) {
                        this.notifyEntityMenu.setValueIndex(shortcutNotifyIndex);
                    }
                    NotificationSwitchHelper.applySwitch(this.shortcutNotifyIndex, this.activity);
                }
                break;
            case REQUEST_CODE_OTHER_SAFE_CHECK:
                if (chooseIndex != this.securityCheckIndex && chooseIndex < this.securityCheckLabels.size()) {
                    this.securityCheckIndex = chooseIndex;
                    // The system setting gets 0 for position 0 and 1 for any other position. For
                    // example, choosing position 1 writes 1. loadSettingsData reads that value
                    // back as the menu position.
                    Settings.System.putInt(activity.getContentResolver(), "phone_manager_securitycheck_state",
                            this.securityCheckIndex == 0 ? 0 : 1);
                    SecurityCheckFeature.INSTANCE.updateMarketRecommendState(this.activity);
                    this.otherSafeCheckMenu.setAssignment(this.securityCheckLabels.get(chooseIndex));
                    if (isValidIndex(this.otherSafeCheckMenu, this.securityCheckIndex)) {
                        this.otherSafeCheckMenu.setValueIndex(this.securityCheckIndex);
                    }
                }
                break;
            case REQUEST_CODE_VIRUS_SCAN_ENGINE:
                if (chooseIndex != this.virusEngineIndex && chooseIndex < this.virusEngineIds.size()) {
                    // Switching engines stores the new engine id, resets
                    // virus_db_checked_last_time to 0 and sets default_virus_scan_engine to 0, all
                    // in one apply. ScanEngineSupport is then told the new id directly.
                    this.prefEditor.putLong("virus_db_checked_last_time", 0L);
                    this.prefEditor.putInt("virus_scan_engine",
                            this.virusEngineIds.get(chooseIndex).intValue());
                    this.prefEditor.putInt("default_virus_scan_engine", 0);
                    this.prefEditor.apply();
                    ScanEngineSupport.setScanEngineId(this.virusEngineIds.get(chooseIndex).intValue());
                    if (this.virusScanEngineMenu != null) {
                        this.virusScanEngineMenu.setAssignment(this.virusEngineLabels.get(chooseIndex));
                    }
                    this.virusEngineIndex = chooseIndex;
                    if (isValidIndex(this.virusScanEngineMenu, this.virusEngineIndex)) {
                        this.virusScanEngineMenu.setValueIndex(this.virusEngineIndex);
                    }
                }
                break;
        }
    }

    // --- click handlers ---

    private boolean onAboutClick(Preference preference) {
        // Returns false, so the preference's own click handling still runs after the activity
        // starts.
        startActivity(new Intent(this.activity, SecureSettingsAboutActivity.class));
        return false;
    }

    private boolean onAddClearCardClick(Preference preference) {
        // Does nothing while the debouncer fires. When isClearCardAdded is false, it goes through
        // ClearWidgetHelper.addClearWidget. When it is true, it goes through
        // ClearCardHelper.addClearCard. Each path reports its own click event first.
        if (!Debouncer.isDebounced()) {
            if (!ClearCardHelper.isClearCardAdded(activity)) {
                StatisticsReporter.reportMainClick(requireContext(), "click_setting_add_clear_widget", "", false);
                ClearWidgetHelper.addClearWidget(activity, true, null, "click_setting_dialog_add_clear_widget", 1);
            } else {
                StatisticsReporter.reportMainClick(requireContext(), "click_setting_add_clear_card", "", false);
                ClearCardHelper.addClearCard(activity, false, null, null, "click_setting_dialog_add_clear_card", 3);
            }
        }
        return true;
    }

    private boolean onAddClearShortCutClick(Preference preference) {
        // Works only when pinned shortcuts are supported. An existing shortcut is not added again:
        // the failure is reported as num_max and a toast is shown instead.
        if (!Debouncer.isDebounced() && ShortcutHelper.isPinShortcutSupported(activity)) {
            if (!ShortcutHelper.isShortcutAdded(activity)) {
                StatisticsReporter.reportMainClick(requireContext(), "click_setting_add_clear_shortcut", "", false);
                ShortcutHelper.addShortcut(activity);
            } else {
                StatisticsReporter.reportFailure(activity, "settings_add_clear_shortcut_fail", "num_max");
                Toast.makeText(activity, R.string.shortcut_max_num, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    private boolean onAddSystemAccelerationClick(Preference preference) {
        // Same flow as the clear shortcut entry, but through SystemAccelerationShortcutManager
        // with argument 1, and with its own statistics keys.
        if (!Debouncer.isDebounced() && SystemAccelerationShortcutManager.isPinShortcutSupported(activity)) {
            if (!SystemAccelerationShortcutManager.isShortcutAdded(activity)) {
                StatisticsReporter.reportMainClick(requireContext(), "click_setting_add_system_opt_shortcut", "", false);
                SystemAccelerationShortcutManager.addShortcut(activity, 1);
            } else {
                StatisticsReporter.reportFailure(activity, "settings_add_system_opt_shortcut_fail", "num_max");
                Toast.makeText(activity, R.string.shortcut_max_num, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Shared by the direct path and the dialog actions. It stores the mode from cleanRuleValues,
     * sets the summary from cleanRuleLabels, and moves the menu selection only when the menu has
     * an entry at that position.
     */
    private void applyCleanRuleIndex(int index) {
        AutoUpdateConfigs.setCleanRuleModeAndLegacy(activity, cleanRuleValues.get(index), true);
        cleanRuleMenu.setAssignment(this.cleanRuleLabels.get(index));
        this.cleanRuleIndex = index;
        if (isValidIndex(this.cleanRuleMenu, this.cleanRuleIndex)) {
            this.cleanRuleMenu.setValueIndex(this.cleanRuleIndex);
        }
        PhoneManagerLog.debug(TAG, "setCleanRuleAutoUpdateConfig index = " + index);
    }

    private void applyCleanRuleChoice(int index) {
        applyCleanRuleIndex(index);
    }

    /**
     * Runs when the confirmation dialog is declined. It redraws the menu and re-applies the
     * current position, so the menu drops the position the user tapped.
     */
    private void resetCleanRule() {
        cleanRuleMenu.notifyChanged();
        applyCleanRuleIndex(this.cleanRuleIndex);
    }

    private boolean onClearCardClick(Preference preference) {
        // By the time the click listener runs, the library has already toggled the switch, so
        // isChecked is the new state. The dialog opens only when the switch was turned on and
        // clear cards are supported.
        boolean isChecked = this.clearCardSwitch.isChecked();
        PhoneManagerLog.debug(TAG, "onPreferenceClick mPrefClearCard isChecked:" + isChecked);
        if (isChecked && !Debouncer.isDebounced() && ClearCardHelper.isClearCardSupported(activity)) {
            ClearCardHelper.showClearCardDialog(activity, false,
                    dialog -> syncClearCardSwitch(dialog), null);
        }
        return true;
    }

    private boolean onClearShortCutClick(Preference preference) {
        boolean isChecked = this.clearShortCutSwitch.isChecked();
        PhoneManagerLog.debug(TAG, "onPreferenceClick mPrefClearShortCut isChecked:" + isChecked);
        // Asks for the shortcut only when the switch was just turned on. The switch is later
        // locked by refreshMenus or the card callback once the shortcut is reported added.
        if (isChecked && !Debouncer.isDebounced() && ShortcutHelper.isPinShortcutSupported(activity)) {
            ShortcutHelper.addShortcut(activity);
        }
        return true;
    }

    private boolean onCollectInfoClick(Preference preference) {
        Intent intent = new Intent();
        // Starts the personal info activity by explicit component name through AppControlIntents.
        // Returns false so the default click handling still runs.
        intent.setComponent(new ComponentName("com.oplus.phonemanager",
                "com.oplus.phonemanager.privacy.update.CollectPersonalInfoActivityNew"));
        AppControlIntents.startActivity(requireContext(), intent);
        return false;
    }

    private boolean onFeedbackClick(Preference preference) {
        // The feedback page is opened through TaskExecutor.executeDeprecated, not directly inside
        // the click listener.
        TaskExecutor.executeDeprecated(() -> openFeedback());
        return false;
    }

    private boolean onNotificationToggle(Preference preference, Object newValue) {
        boolean checked = (Boolean) newValue;
        // The switch state is stored first. Turning it on clears the shortcut entry closed record
        // and asks for notification permission, which casts the host to
        // SecureSafeMainSettingsActivity, so this fragment must live in that activity. Turning it
        // off sets up the toolbar notification again.
        NotificationConfigHelperKt.setShortcutEntrySwitchOn(this.activity, checked);
        if (checked) {
            NotificationRecorder.getInstance().resetShortcutEntryClosed(this.activity, false);
            ToolbarNotificationHelperKt.requestNotificationPermission((SecureSafeMainSettingsActivity) this.activity);
        } else {
            ToolbarNotificationHelperKt.initToolbarNotification(activity);
        }
        return true;
    }

    private boolean onPrivacyClick(Preference preference) {
        // Opens the privacy settings activity through AppControlIntents. Returns false, so default
        // handling continues.
        Intent intent = new Intent(requireContext(), SettingsPrivacyActivity.class);
        AppControlIntents.startActivity(requireContext(), intent);
        return false;
    }

    private boolean onShortcutClick(Preference preference) {
        boolean isChecked = this.shortcutSwitch.isChecked();
        PhoneManagerLog.debug(TAG, "onPreferenceClick mPrefShortcut isChecked:" + isChecked);
        if (isChecked && !Debouncer.isDebounced()) {
            // When the switch was just turned on and the debouncer allows it, this calls
            // CardFeatureGate.setCardEnabled with false and reports the add event.
            CardFeatureGate.setCardEnabled(this.activity, false);
            StatisticsReporter.reportEvent(getContext(), "event_id_settings_shortcut_add");
        }
        return true;
    }

    private boolean onSystemAccelerationClick(Preference preference) {
        boolean isChecked = this.systemAccelerationSwitch.isChecked();
        PhoneManagerLog.debug(TAG, "onPreferenceClick mPrefSystemAccelerationShortCut isChecked:" + isChecked);
        if (isChecked && !Debouncer.isDebounced() && SystemAccelerationShortcutManager.isPinShortcutSupported(activity)) {
            SystemAccelerationShortcutManager.addShortcut(activity, 1);
        }
        return true;
    }

    private boolean onThirdPartyInfoClick(Preference preference) {
        // Hands the third-party info page to StatementHelper. Returns false, so default handling
        // continues.
        StatementHelper.jumpThirdPartyInfo(requireContext());
        return false;
    }

    /**
     * Runs when the virus data dialog's neutral action is chosen, and applies the position the
     * user picked.
     */
    private void applyVirusDataChoice(int index) {
        applyVirusDataIndex(index);
    }

    /**
     * Runs when the virus data dialog is declined. It redraws the menu and re-applies the stored
     * position.
     */
    private void resetVirusData() {
        virusDataMenu.notifyChanged();
        applyVirusDataIndex(this.virusDataIndex);
    }

    /**
     * Mirrors applyCleanRuleIndex for the virus library mode. Note that the labels also come from
     * the shared cleanRuleLabels list.
     */
    private void applyVirusDataIndex(int index) {
        AutoUpdateConfigs.setVirusDataMode(activity, cleanRuleValues.get(index), true);
        virusDataMenu.setAssignment(cleanRuleLabels.get(index));
        this.virusDataIndex = index;
        if (isValidIndex(this.virusDataMenu, this.virusDataIndex)) {
            this.virusDataMenu.setValueIndex(this.virusDataIndex);
        }
        PhoneManagerLog.debug(TAG, "setVirusDataAutoUpdateConfig index = " + index);
    }

    // --- helpers ---

    /** Sync the risk app tips switch and its stored state with the given value. */
    public void onAdvanceFunctionChanged(boolean enabled) {
        // Called from outside this file. When the risk tips switch was removed, riskAppSwitch is
        // null and the call neither changes the switch nor stores anything.
        PhoneManagerLog.debug(TAG, "onAdvanceFunctionChanged:" + enabled);
        if (riskAppSwitch != null) {
            riskAppSwitch.setChecked(enabled);
            RiskAppUtil.setRiskAppRuntimeTipsStatus(activity, enabled);
        }
    }

    private void updateCleanAndToolState() {
        // The gray product menu is shown only when the feature is supported and no statement
        // prompt is pending.
        this.grayProductUpdateMenu.setVisible(FeatureOption.isGrayProductUpdateSupported()
                && !AppSettings.needsStatementPrompt(getContext()));
        // The feedback category is hidden when detectRegion matched no known region. That way
        // openFeedback is reached only with regionIndex set.
        if (this.defaultRegion || FeatureOption.isFeedbackUnsupported() || FeatureOption.isFeedbackRestricted()
                || AppSettings.needsStatementPrompt(getContext())) {
            this.feedbackCategory.setVisible(false);
        } else {
            this.feedbackCategory.setVisible(true);
        }
        // Outside the China region the clean rule and virus data menus keep whatever visibility
        // the XML gave them. Only the China region ties them to the statement prompt.
        if (!FeatureOption.isChinaRegion()) {
            return;
        }
        if (AppSettings.needsStatementPrompt(getContext())) {
            this.cleanRuleMenu.setVisible(false);
            this.virusDataMenu.setVisible(false);
        } else {
            this.cleanRuleMenu.setVisible(true);
            this.virusDataMenu.setVisible(true);
        }
    }

    /** Sync the clear card switch with whether the clear card is enabled. */
    private void syncClearCardSwitch(DialogInterface dialog) {
        // setEnabled gets the opposite of the enabled state and setChecked the state itself, as elsewhere for
        // these switches.
        clearCardSwitch.setEnabled(!ClearCardHelper.isClearCardEnabled(activity));
        // A dialog callback passed to ClearCardHelper.showClearCardDialog. The dialog argument
        // itself is not used.
        clearCardSwitch.setChecked(ClearCardHelper.isClearCardEnabled(activity));
    }

    /**
     * Each setValueIndex is guarded by isValidIndex, because some menus may be null after
     * bindPreferences or loadSettingsData, or have fewer entries than the stored position.
     */
    private void refreshMenus() {
        if (isValidIndex(mPrefAutoExamination, autoExaminationIndex)) {
            mPrefAutoExamination.setValueIndex(autoExaminationIndex);
        }
        if (isValidIndex(mPrefAutoClear, autoClearIndex)) {
            mPrefAutoClear.setValueIndex(autoClearIndex);
        }
        if (isValidIndex(virusScanEngineMenu, virusEngineIndex)) {
            virusScanEngineMenu.setValueIndex(virusEngineIndex);
        }
        if (isValidIndex(cleanRuleMenu, cleanRuleIndex)) {
            cleanRuleMenu.setValueIndex(cleanRuleIndex);
        }
        if (isValidIndex(virusDataMenu, virusDataIndex)) {
            virusDataMenu.setValueIndex(virusDataIndex);
        }
        if (isValidIndex(grayProductUpdateMenu, grayUpdateIndex)) {
            grayProductUpdateMenu.setValueIndex(grayUpdateIndex);
        }
        if (isValidIndex(otherSafeCheckMenu, securityCheckIndex)) {
            otherSafeCheckMenu.setValueIndex(securityCheckIndex);
        }
        if (isValidIndex(notifyEntityMenu, shortcutNotifyIndex)) {
            notifyEntityMenu.setValueIndex(shortcutNotifyIndex);
        }
        // shortcutSwitch is non-null only in the China region with card shortcut support, so this
        // branch matches how bindPreferences built that switch.
        if (FeatureOption.isChinaRegion() && FeatureOption.isCardShortcutSupported()) {
            if (shortcutSwitch != null) {
                shortcutSwitch.setEnabled(!CardFeatureGate.isCardEnabled(activity));
                shortcutSwitch.setChecked(CardFeatureGate.isCardEnabled(activity));
            }
        }
        // Locks each shortcut entry once it is added: the switch shows checked and is disabled, so
        // it cannot be turned off from here. For example, with two clear cards the count is above
        // 0, and the card switch becomes checked and disabled.
        if (FeatureOption.isShortcutSwitchStyle()) {
            if (clearCardSwitch != null && ClearCardHelper.isClearCardSupported(activity)) {
                // The card switch is on once at least one clear card exists, and setEnabled gets the
                // opposite value.
                boolean added = ClearCardHelper.getClearCardCount(activity) > 0;
                clearCardSwitch.setEnabled(!added);
                clearCardSwitch.setChecked(added);
            }
            if (clearShortCutSwitch != null && ShortcutHelper.isPinShortcutSupported(activity)) {
                clearShortCutSwitch.setEnabled(!ShortcutHelper.isShortcutAdded(activity));
                clearShortCutSwitch.setChecked(ShortcutHelper.isShortcutAdded(activity));
            }
            if (systemAccelerationSwitch != null && SystemAccelerationShortcutManager.isPinShortcutSupported(activity)) {
                systemAccelerationSwitch.setEnabled(!SystemAccelerationShortcutManager.isShortcutAdded(activity));
                systemAccelerationSwitch.setChecked(SystemAccelerationShortcutManager.isShortcutAdded(activity));
            }
        } else {
            // In the jump style, each summary is redone to read either "add" or "already added".
            if (this.clearShortCutJump != null && ShortcutHelper.isPinShortcutSupported(activity)) {
                setJumpSummary(this.clearShortCutJump, !ShortcutHelper.isShortcutAdded(activity));
            }
            if (this.systemAccelerationJump != null && SystemAccelerationShortcutManager.isPinShortcutSupported(activity)) {
                setJumpSummary(this.systemAccelerationJump, !SystemAccelerationShortcutManager.isShortcutAdded(activity));
            }
        }
        if (notificationShortcutSwitch != null) {
            // The notification switch shows checked only when all three hold: notifications may be
            // posted, a shortcut entry exists, and its stored switch is on. Any one failing
            // unchecks it.
            boolean show = true;
            if (!NotificationHelper.hasPostNotificationPermission(activity) || !NotificationConfigHelperKt.hasShortcutEntry(activity) || !NotificationConfigHelperKt.isShortcutEntrySwitchOn(activity)) {
                show = false;
            }
            notificationShortcutSwitch.setChecked(show);
        }
    }

    /** Labels of the menu that belongs to the given request code, as an array. */
    private String[] getLabelArray(int requestCode) {
        // Returns null for an unknown request code. Otherwise it copies the label list into a
        // fresh array.
        List<String> labels = getLabelsForRequest(requestCode);
        return labels != null ? labels.toArray(new String[0]) : null;
    }

    /**
     * The numbers match the REQUEST_CODE constants. The three update menus share one label list.
     */
    private List<String> getLabelsForRequest(int requestCode) {
        switch (requestCode) {
            case 1001:
                return this.autoExaminationLabels;
            case 1003:
                return this.virusEngineLabels;
            case 1005:
                return this.autoClearLabels;
            case 1006:
            case 1007:
            case 1008:
                return this.cleanRuleLabels;
            case 1009:
                return this.securityCheckLabels;
            case 1010:
                return this.shortcutNotifyLabels;
            default:
                return null;
        }
    }

    private boolean isValidIndex(COUIMenuPreference pref, int index) {
        // Accepts any index below the entry count. It does not check for negative indexes, which
        // callers handle before reaching here.
        return pref != null && pref.getEntries() != null && pref.getEntries().length > index;
    }

    /**
     * Engine id 11 gets the rs_engine label, and every other id gets the default engine label.
     */
    private int getDialogMessageId(int engineId) {
        switch (engineId) {
            case 11:
                return R.string.rs_engine;
            default:
                return R.string.avast_engine;
        }
    }

    /** Bind click listener on setting items. */
    private void bindFeedbackPreference(COUIJumpPreference pref) {
        // A missing feedback preference is logged and left without a listener instead of failing.
        if (pref == null) {
            PhoneManagerLog.warn(TAG, "clickPrefFeedback prefFeedback == null");
            return;
        }
        pref.setOnPreferenceClickListener(p -> onFeedbackClick(p));
    }

    /**
     * Each findPreference result is cast directly. Later lines call most of these preferences
     * without null checks, so the XML must define every key used here.
     */
    private void bindPreferences() {
        // Categories are looked up first, so that entries the checks below rule out can be removed
        // from their parent.
        PreferenceCategory baseCategory = (COUIPreferenceCategory) findPreference("Settings_base_item");
        COUIPreferenceCategory notificationCategory = (COUIPreferenceCategory) findPreference(KEY_SETTING_CATEGORY_NOTIFICATION);
        PreferenceCategory toolCategory = (COUIPreferenceCategory) findPreference(KEY_SETTING_CATEGORY_TOOL);
        COUIPreferenceCategory aboutCategory = (COUIPreferenceCategory) findPreference("setting_category_about");
        this.feedbackCategory = (COUIPreferenceCategory) findPreference(KEY_SETTING_CATEGORY_FEEDBACK);
        this.mPrefAutoExamination = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_AUTO_EXAMINATION);
        this.mPrefAutoClear = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_AUTO_CLEAN);
        this.virusScanEngineMenu = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_VIRUS_SCAN_ENGINE);
        this.cleanRuleMenu = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_AUTO_CLEAN_RULE);
        this.virusDataMenu = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_AUTO_CLEAN_VIRUS_DATA);
        this.grayProductUpdateMenu = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_GRAY_PRODUCT);
        this.virusScanCategory = (PreferenceCategory) findPreference(KEY_VIRUS_SCAN_PARENT);
        this.specialCacheNotifySwitch = (COUISwitchPreference) findPreference(KEY_SPECIAL_CACHE_NOTIFY);
        this.notificationShortcutSwitch = (COUISwitchPreference) findPreference(KEY_NOTIFICATION_SHORTCUT_ENTRY);
        this.otherSafeCheckMenu = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_OTHER_SAFE_CHECK);
        this.notifyEntityMenu = (COUIMenuPreference) this.preferenceFinder.findPreference(KEY_NOTIFY_ENTITY_MENU);
        // The safe check and notify entity menus are removed from the base category unless
        // featureFlag is set and feature three is off. They stay referenced and keep their
        // listeners after removal.
        if (!this.featureFlag || AdUtils.isFeatureThreeEnabled()) {
            baseCategory.removePreference(this.otherSafeCheckMenu);
            baseCategory.removePreference(this.notifyEntityMenu);
        }
        // The notification category is dropped in the China region, when notification settings are
        // hidden, or when there is no shortcut entry. The switch inside it is still set up and
        // read later.
        if (FeatureOption.isChinaRegion() || FeatureOption.isNotificationSettingsHidden()
                || !NotificationConfigHelperKt.hasShortcutEntry(activity)) {
            preferenceScreen.removePreference(notificationCategory);
        }
        // This uses the same test as refreshMenus, minus the shortcut entry check, which the
        // category removal above covers.
        boolean show = NotificationHelper.hasPostNotificationPermission(activity)
                && NotificationConfigHelperKt.isShortcutEntrySwitchOn(activity);
        this.notificationShortcutSwitch.setChecked(show);
        // The special cache switch is kept only when at least one of the three messaging apps
        // checked by AppLabels is installed.
        if (!AppLabels.isQqInstalled(activity) && !AppLabels.isWeChatInstalled(activity)
                && !AppLabels.isWhatsAppInstalled(activity)) {
            toolCategory.removePreference(this.specialCacheNotifySwitch);
        }

        this.toolBoxSwitch = (COUISwitchPreference) findPreference(KEY_TOOL_BOX);
        // The tool box and clear dialog switches default to on when nothing is stored yet.
        this.toolBoxSwitch.setChecked(
                SharedPreferencesUtil.getValue(getContext(), KEY_TOOL_BOX, true).booleanValue());
        this.toolBoxSwitch.setSummary(R.string.box_dialog_summary);

        this.clearDialogSwitch = (COUISwitchPreference) findPreference(KEY_CLEAR_DIALOG);
        this.clearDialogSwitch.setChecked(
                SharedPreferencesUtil.getValue(getContext(), KEY_CLEAR_DIALOG, true).booleanValue());
        this.clearDialogSwitch.setSummary("");
        this.clearDialogSwitch.setVisible(false);
        // The clear dialog switch starts hidden. It is shown only outside the China region, in the
        // jump style, and when is_t1_model is not set.
        if (!FeatureOption.isChinaRegion() && !FeatureOption.isShortcutSwitchStyle()
                && !SharedPreferencesUtil.getValue(activity, "is_t1_model", false).booleanValue()) {
            this.clearDialogSwitch.setVisible(true);
        }

        detectRegion();

        bindFeedbackPreference((COUIJumpPreference) findPreference(KEY_FEEDBACK));

        COUIJumpPreference privacyPref = (COUIJumpPreference) findPreference(KEY_PRIVACY);
        privacyPref.setOnPreferenceClickListener(p -> onPrivacyClick(p));

        this.adSwitch = (COUISwitchPreference) findPreference(KEY_AD_SWITCH);
        this.adSwitch.setChecked(
                AdHelper.isAdEnabled(getContext()));
        // The ad switch shows the stored ad state and is removed when ads cannot be switched on
        // this device.
        if (!AdHelper.isAdSwitchSupported(activity)) {
            toolCategory.removePreference(this.adSwitch);
        }

        COUIJumpPreference personalInfoPref = (COUIJumpPreference) findPreference(KEY_TOOL_COLLECT_PERSONAL_INFO);
        COUIJumpPreference thirdPartyInfoPref = (COUIJumpPreference) findPreference(KEY_TOOL_THIRD_PARTY_INFO);
        // The personal info and third-party entries get listeners only in the China region.
        // Elsewhere they are removed along with the tool box switch, which still keeps its field
        // and change listener.
        if (FeatureOption.isChinaRegion()) {
            personalInfoPref.setOnPreferenceClickListener(p -> onCollectInfoClick(p));
            thirdPartyInfoPref.setOnPreferenceClickListener(p -> onThirdPartyInfoClick(p));
        } else {
            toolCategory.removePreference(personalInfoPref);
            toolCategory.removePreference(thirdPartyInfoPref);
            toolCategory.removePreference(this.toolBoxSwitch);
        }

        this.riskAppSwitch = (COUISwitchPreference) findPreference(KEY_RISK_APP_TIPS);
        // When runtime risk tips are off, the switch is removed and the field is set to null. That
        // is why onResume and onAdvanceFunctionChanged check it for null.
        if (RiskAppUtil.isRiskAppRuntimeEnabled(activity)) {
            this.riskAppSwitch.setChecked(RiskAppUtil.isRiskAppRuntimeTipsOn(activity, true));
            this.riskAppSwitch.setOnPreferenceChangeListener(this);
        } else {
            toolCategory.removePreference(this.riskAppSwitch);
            this.riskAppSwitch = null;
        }

        this.aboutJump = (COUIJumpPreference) this.preferenceFinder.findPreference(KEY_ABOUT);
        // The about title is built by formatting about_summary with another string resource.
        this.aboutJump.setTitle(getString(R.string.about_summary,
                getString(R.string.if_network_unavailable_later_try_again_id)));
        this.aboutJump.setOnPreferenceClickListener(p -> onAboutClick(p));

        PreferenceCategory shortcutCategory = (PreferenceCategory) findPreference("settings_category_shortcut");
        this.shortcutSwitch = (COUISwitchPreference) findPreference(KEY_PREFERENCE_SHORTCUT);
        this.clearCardSwitch = (COUISwitchPreference) findPreference(KEY_PREFERENCE_CLEAR_CARD);
        this.clearShortCutSwitch = (COUISwitchPreference) findPreference(KEY_PREFERENCE_CLEAR_SHORT_CUT);
        this.systemAccelerationSwitch = (COUISwitchPreference) findPreference(KEY_PREFERENCE_SYSTEM_ACCELERATION_SHORT_CUT);
        this.clearCardJump = (COUIJumpPreference) findPreference(KEY_PREFERENCE_JUMP_CLEAR_CARD);
        this.clearShortCutJump = (COUIJumpPreference) findPreference(KEY_PREFERENCE_JUMP_CLEAR_SHORT_CUT);
        this.systemAccelerationJump = (COUIJumpPreference) findPreference(KEY_PREFERENCE_JUMP_SYSTEM_ACCELERATION_SHORT_CUT);

        // The menus get this fragment as their click listener and, further down, their own change
        // listeners, which turn the chosen label into a position.
        this.mPrefAutoExamination.setOnPreferenceClickListener(this);
        this.mPrefAutoClear.setOnPreferenceClickListener(this);
        this.specialCacheNotifySwitch.setOnPreferenceChangeListener(this);
        if (this.toolBoxSwitch != null) {
            this.toolBoxSwitch.setOnPreferenceChangeListener(this);
        }
        if (this.clearDialogSwitch != null) {
            this.clearDialogSwitch.setOnPreferenceChangeListener(this);
        }
        if (this.adSwitch != null) {
            this.adSwitch.setOnPreferenceChangeListener(this);
        }
        this.virusScanEngineMenu.setOnPreferenceClickListener(this);
        this.cleanRuleMenu.setOnPreferenceClickListener(this);
        this.virusDataMenu.setOnPreferenceClickListener(this);
        this.grayProductUpdateMenu.setOnPreferenceClickListener(this);
        this.otherSafeCheckMenu.setOnPreferenceClickListener(this);
        this.notifyEntityMenu.setOnPreferenceClickListener(this);

        // The card shortcut switch is kept only on a domestic build with card shortcut support. If
        // the card is already enabled, it starts checked and setEnabled gets false.
        if (!FeatureOption.isChinaRegion()) {
            // The card shortcut switch is removed outside the China region or without card
            // shortcut support. Its field is cleared so the callbacks and refreshMenus skip it.
            shortcutCategory.removePreference(this.shortcutSwitch);
            this.shortcutSwitch = null;
        } else if (!FeatureOption.isCardShortcutSupported()) {
            shortcutCategory.removePreference(this.shortcutSwitch);
            this.shortcutSwitch = null;
        } else if (CardFeatureGate.isCardEnabled(activity)) {
            this.shortcutSwitch.setChecked(true);
            this.shortcutSwitch.setEnabled(false);
        }

        // Has to run after the menu fields are bound and before loadSettingsData, which overwrites
        // these summaries with the stored selections.
        syncMenuSummaries();

        // Both registrations are undone in onDestroy. The card callback is registered even when
        // every shortcut entry is later removed, because its own null checks handle that case.
        AppPinShortcutReceiver.Companion.addCallback(shortcutCallback);
        if (this.shortcutSwitch != null) {
            this.shortcutSwitch.setOnPreferenceClickListener(p -> onShortcutClick(p));
        }
        CardAddNotifier.Companion.register(cardAddCallback);

        // Outside the China region the entries follow the shortcut style. In the switch style the
        // jump entries go away and each supported switch is configured. In the jump style the
        // switches go away and each supported jump entry is configured. In the China region all
        // six are removed.
        if (!FeatureOption.isChinaRegion()) {
            if (FeatureOption.isShortcutSwitchStyle()) {
                shortcutCategory.removePreference(this.clearCardJump);
                shortcutCategory.removePreference(this.clearShortCutJump);
                shortcutCategory.removePreference(this.systemAccelerationJump);
                if (ClearCardHelper.isClearCardSupported(activity)) {
                    boolean added = ClearCardHelper.getClearCardCount(activity) > 0;
                    this.clearCardSwitch.setEnabled(!added);
                    this.clearCardSwitch.setChecked(added);
                    this.clearCardSwitch.setTitle(R.string.clear_card_title);
                    this.clearCardSwitch.setOnPreferenceClickListener(p -> onClearCardClick(p));
                } else {
                    shortcutCategory.removePreference(this.clearCardSwitch);
                    this.clearCardSwitch = null;
                }

                if (ShortcutHelper.isPinShortcutSupported(activity)) {
                    this.clearShortCutSwitch.setEnabled(!ShortcutHelper.isShortcutAdded(activity));
                    this.clearShortCutSwitch.setChecked(ShortcutHelper.isShortcutAdded(activity));
                    this.clearShortCutSwitch.setTitle(R.string.clear_shortcut_title);
                    this.clearShortCutSwitch.setOnPreferenceClickListener(p -> onClearShortCutClick(p));
                } else {
                    shortcutCategory.removePreference(this.clearShortCutSwitch);
                    this.clearShortCutSwitch = null;
                }

                if (SystemAccelerationShortcutManager.isPinShortcutSupported(activity)) {
                    this.systemAccelerationSwitch.setEnabled(!SystemAccelerationShortcutManager.isShortcutAdded(activity));
                    this.systemAccelerationSwitch.setChecked(SystemAccelerationShortcutManager.isShortcutAdded(activity));
                    this.systemAccelerationSwitch.setTitle(R.string.system_opt_title);
                    this.systemAccelerationSwitch.setOnPreferenceClickListener(p -> onSystemAccelerationClick(p));
                } else {
                    shortcutCategory.removePreference(this.systemAccelerationSwitch);
                    this.systemAccelerationSwitch = null;
                }
            } else {
                shortcutCategory.removePreference(this.clearCardSwitch);
                shortcutCategory.removePreference(this.clearShortCutSwitch);
                shortcutCategory.removePreference(this.systemAccelerationSwitch);
                // The clear card jump is hidden when the feature says so, or on foldable or tablet
                // devices when ClearCardHelper reports status -4.
                boolean cardFilterOut = FeatureOption.isClearCardEntryHidden()
                        || (FeatureOption.isFoldableOrTablet()
                        && ClearCardHelper.getClearCardStatus(requireContext()) == -4);
                if (cardFilterOut) {
                    shortcutCategory.removePreference(this.clearCardJump);
                    this.clearCardJump = null;
                } else {
                    this.clearCardJump.setTitle(R.string.add_clear_card);
                    StatisticsReporter.reportFunctionExposure(requireContext(), "click_setting_add_clear_card", 1);
                    this.clearCardJump.setOnPreferenceClickListener(p -> onAddClearCardClick(p));
                }

                if (ShortcutHelper.isPinShortcutSupported(activity)) {
                    this.clearShortCutJump.setTitle(R.string.add_clear_shortcut);
                    setJumpSummary(this.clearShortCutJump, !ShortcutHelper.isShortcutAdded(activity));
                    StatisticsReporter.reportFunctionExposure(requireContext(), "click_setting_add_clear_shortcut", 1);
                    this.clearShortCutJump.setOnPreferenceClickListener(p -> onAddClearShortCutClick(p));
                } else {
                    shortcutCategory.removePreference(this.clearShortCutJump);
                    this.clearShortCutJump = null;
                }

                if (SystemAccelerationShortcutManager.isPinShortcutSupported(activity)
                        && !FeatureOption.isSystemOptShortcutHidden()) {
                    this.systemAccelerationJump.setTitle(R.string.add_system_opt_shortcut);
                    setJumpSummary(this.systemAccelerationJump, !SystemAccelerationShortcutManager.isShortcutAdded(activity));
                    StatisticsReporter.reportFunctionExposure(requireContext(), "click_setting_add_system_opt_shortcut", 1);
                    this.systemAccelerationJump.setOnPreferenceClickListener(p -> onAddSystemAccelerationClick(p));
                } else {
                    shortcutCategory.removePreference(this.systemAccelerationJump);
                    this.systemAccelerationJump = null;
                }
            }
        } else {
            shortcutCategory.removePreference(this.clearCardSwitch);
            shortcutCategory.removePreference(this.clearShortCutSwitch);
            shortcutCategory.removePreference(this.systemAccelerationSwitch);
            this.clearCardSwitch = null;
            this.clearShortCutSwitch = null;
            this.systemAccelerationSwitch = null;

            shortcutCategory.removePreference(this.clearCardJump);
            shortcutCategory.removePreference(this.clearShortCutJump);
            shortcutCategory.removePreference(this.systemAccelerationJump);
            this.clearCardJump = null;
            this.clearShortCutJump = null;
            this.systemAccelerationJump = null;
        }

        // If every entry was removed, the now empty shortcut category is removed from the screen
        // as well.
        if (shortcutCategory.getPreferenceCount() == 0) {
            preferenceScreen.removePreference(shortcutCategory);
        }

        // All eight menu change listeners follow the same pattern: they look up the chosen value's
        // position and pass it to onSettingSelected, then return true so the library stores the
        // value.
        this.mPrefAutoExamination.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The lookup works because updateMenuSummaries sets each menu's entry values to
                // its labels. The new value is therefore the chosen label, and its position
                // matches the parallel value list.
                int index = mPrefAutoExamination.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_AUTO_EXAMINATION_MENU, index);
                return true;
            }
        });

        this.mPrefAutoClear.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = mPrefAutoClear.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_AUTO_CLEAN_MENU, index);
                return true;
            }
        });

        this.virusScanEngineMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The engine menu can be removed and nulled by loadSettingsData after this
                // listener is set, so the field is checked each time.
                if (virusScanEngineMenu != null) {
                    int index = virusScanEngineMenu.findIndexOfValue((String) newValue);
                    onSettingSelected(REQUEST_CODE_VIRUS_SCAN_ENGINE, index);
                }
                return true;
            }
        });

        this.cleanRuleMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = cleanRuleMenu.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_AUTO_CLEAN_RULE_MENU, index);
                return true;
            }
        });

        this.virusDataMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = virusDataMenu.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_AUTO_CLEAN_VIRUS_DATA_MENU, index);
                return true;
            }
        });

        this.grayProductUpdateMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = grayProductUpdateMenu.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_AUTO_CLEAN_GRAY_PRODUCT_UPDATE_MENU, index);
                return true;
            }
        });

        this.otherSafeCheckMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = otherSafeCheckMenu.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_OTHER_SAFE_CHECK, index);
                return true;
            }
        });

        this.notifyEntityMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index = notifyEntityMenu.findIndexOfValue((String) newValue);
                onSettingSelected(REQUEST_CODE_SHORTCUT_ENTRY, index);
                return true;
            }
        });

        // The notification switch uses its own handler instead of onPreferenceChange, because it
        // does not go through the recent-call guard.
        this.notificationShortcutSwitch.setOnPreferenceChangeListener(this::onNotificationToggle);
    }

    /**
     * Copies each menu's entry into its assignment, so the summaries match the XML defaults before the stored
     * values are applied in loadSettingsData.
     */
    private void syncMenuSummaries() {
        // getEntry returns the XML default here, because the real entries and stored positions are
        // set later in loadSettingsData.
        this.mPrefAutoExamination.setAssignment(this.mPrefAutoExamination.getEntry());
        this.mPrefAutoClear.setAssignment(this.mPrefAutoClear.getEntry());
        if (this.virusScanEngineMenu != null) {
            this.virusScanEngineMenu.setAssignment(this.virusScanEngineMenu.getEntry());
        }
        this.cleanRuleMenu.setAssignment(this.cleanRuleMenu.getEntry());
        this.virusDataMenu.setAssignment(this.virusDataMenu.getEntry());
        this.grayProductUpdateMenu.setAssignment(this.grayProductUpdateMenu.getEntry());
        this.otherSafeCheckMenu.setAssignment(this.otherSafeCheckMenu.getEntry());
        this.notifyEntityMenu.setAssignment(this.notifyEntityMenu.getEntry());
    }

    /**
     * Every matched region clears defaultRegion, so defaultRegion is true only when the default
     * branch runs.
     */
    private void setRegionIndex(int index) {
        this.regionIndex = index;
        this.defaultRegion = false;
    }

    private void detectRegion() {
        // The region comes from a system property with an empty default. A missing or unlisted
        // code lands in the default branch and hides the feedback category.
        String regionCode = SystemPropertiesFeature.getPropertyOrDefault("persist.sys.oplus.region", "");
        PhoneManagerLog.warn(TAG, "getFbAreaCode regionMark=" + regionCode);
        // Codes map to feedback regions. For example, CN gives 0 and also sets chinaRegion, IN
        // gives 1, VN gives 2, and every other listed code gives 3.
        switch (regionCode) {
            case "AE":
            case "AU":
            case "BD":
            case "CHL":
            case "DZ":
            case "EG":
            case "HK":
            case "ID":
            case "IQ":
            case "JO":
            case "JP":
            case "KE":
            case "KH":
            case "KZ":
            case "LB":
            case "LK":
            case "MA":
            case "MM":
            case "MX":
            case "MY":
            case "NG":
            case "NP":
            case "NZ":
            case "PER":
            case "PG":
            case "PH":
            case "PK":
            case "PS":
            case "SA":
            case "SG":
            case "TH":
            case "TN":
            case "TW":
            case "UA":
            case "ZA":
                setRegionIndex(3);
                break;
            case "CN":
                this.chinaRegion = true;
                setRegionIndex(0);
                break;
            case "IN":
                setRegionIndex(1);
                break;
            case "VN":
                setRegionIndex(2);
                break;
            default:
                this.defaultRegion = true;
                break;
        }
    }

    /** Open feedback page when it is clicked. */
    private void openFeedback() {
        FeedbackHelper feedbackHelper = FeedbackHelper.getInstance(requireContext());
        // A null helper ends the method before anything is set.
        if (feedbackHelper == null) {
            return;
        }
        try {
            if (FeatureOption.isFoldableOrTablet()) {
                feedbackHelper.setCommonOrientationType(2);
            }
            FeedbackHelper.setUserPrivacyBehaviorAgree(true, true);
            FeedbackHelper.setAppNameResId(R.string.feedback_title);
            // The region index is passed straight through as the data saved country. When
            // regionIndex is still -1, no country is set.
            switch (this.regionIndex) {
                case 0:
                    FeedbackHelper.setDataSavedCountry(0);
                    break;
                case 1:
                    FeedbackHelper.setDataSavedCountry(1);
                    break;
                case 2:
                    FeedbackHelper.setDataSavedCountry(2);
                    break;
                case 3:
                    FeedbackHelper.setDataSavedCountry(3);
                    break;
            }
            String deviceUid = DeviceIdHelper.getDeviceUid(requireContext());
            PhoneManagerLog.debug(TAG, "clickPrefFeedback onPreferenceClick duid=" + deviceUid);
            FeedbackHelper.setId(deviceUid);
            feedbackHelper.openFeedback(activity);
            // The scene info names are logged only after the statement has been accepted.
            if (AppSettings.isStatementAccepted(requireContext())) {
                SceneInfoKt.logInfoName("devices_duid_feedback", 22);
                SceneInfoKt.logInfoName("devices_version_feedback", 14);
                SceneInfoKt.logInfoName("media_picture_feedback", 23);
                SceneInfoKt.logInfoName("media_video_feedback", 24);
                SceneInfoKt.logInfoName("devices_brand_feedback", 17);
                SceneInfoKt.logInfoName("devices_model_feedback", 19);
            }
            feedbackHelper.fbLogD("feedback_success");
        } catch (Exception e) {
            PhoneManagerLog.warn(TAG, "clickPrefFeedback onPreferenceClick exception : " + e);
            feedbackHelper.fbLogE("feedback_failed");
        }
    }

    private void setJumpSummary(COUIJumpPreference jumpPreference, boolean needAdd) {
        // needAdd true means the shortcut is missing, so the summary offers to add it. False shows
        // the already-added text.
        String summary = needAdd ? getContext().getString(R.string.add_shortcut_summary)
                : getContext().getString(R.string.already_shortcut_summary);
        jumpPreference.setAssignment(summary);
    }

    private void loadSettingsData() {
        // Stored values for auto examination and auto clear are 0, 1 and 2, equal to their
        // positions. Both menus share the same three labels.
        this.autoExaminationValues.add(0);
        this.autoExaminationValues.add(1);
        this.autoExaminationValues.add(2);
        this.autoClearValues.add(0);
        this.autoClearValues.add(1);
        this.autoClearValues.add(2);

        String labelAlways = getResources().getString(R.string.examine_always);
        String labelDaily = getResources().getString(R.string.examine_daily);
        String labelNever = getResources().getString(R.string.examine_never);
        this.autoExaminationLabels.add(labelAlways);
        this.autoExaminationLabels.add(labelDaily);
        this.autoExaminationLabels.add(labelNever);
        this.autoClearLabels.add(labelAlways);
        this.autoClearLabels.add(labelDaily);
        this.autoClearLabels.add(labelNever);

        String labelOn = getResources().getString(R.string.ao_alway_on);
        String labelOff = getResources().getString(R.string.ao_error_again);
        this.securityCheckLabels.add(labelOn);
        this.securityCheckLabels.add(labelOff);
        this.shortcutNotifyLabels.add(labelOn);
        this.shortcutNotifyLabels.add(labelOff);

        // Initialize virus scan engine entries
        int storedEngineId = VirusRomUpdateUtil.getStoredEngine(activity);
        EngineManager.EngineItem engineItem = EngineManager.getCurrentEngineItem(activity);
        // The engine list stays empty when the stored engine is UNLISTED_ENGINE_ID or the CN
        // region is reported. Otherwise it gets the primary engine, then each secondary engine,
        // always skipping UNLISTED_ENGINE_ID. For example, primary 11 with secondaries 3 and 7
        // gives ids 11 and 7.
        boolean engineListHidden = storedEngineId == UNLISTED_ENGINE_ID || RandomEngineUtil.isCnRegion();
        if (!engineListHidden) {
            if (engineItem.getPrimaryEngine() != UNLISTED_ENGINE_ID) {
                this.virusEngineIds.add(Integer.valueOf(engineItem.getPrimaryEngine()));
                this.virusEngineLabels.add(getResources().getString(getDialogMessageId(engineItem.getPrimaryEngine())));
            }
            if (engineItem.getSecondaryEngines() != null && engineItem.getSecondaryEngines().length > 0) {
                for (int engId : engineItem.getSecondaryEngines()) {
                    if (engId != UNLISTED_ENGINE_ID) {
                        this.virusEngineIds.add(Integer.valueOf(engId));
                        this.virusEngineLabels.add(getResources().getString(getDialogMessageId(engId)));
                    }
                }
            }
        }
        PhoneManagerLog.debug(TAG, "mVirusIdList " + this.virusEngineIds + " mVirusStringList:" + this.virusEngineLabels);
        // With zero or one engine the menu has nothing to choose between. It is removed only in
        // the CN region. Elsewhere it stays with the lists it has.
        if (this.virusEngineIds.size() <= 1) {
            PreferenceCategory basePrefCategory = (PreferenceCategory) findPreference("Settings_base_item");
            if (RandomEngineUtil.isCnRegion() && this.virusScanEngineMenu != null) {
                basePrefCategory.removePreference(this.virusScanEngineMenu);
                this.virusScanEngineMenu = null;
            }
        }

        this.cleanRuleValues.add(0);
        this.cleanRuleValues.add(1);
        this.cleanRuleValues.add(2);
        String[] cleanRuleLabelArray = getResources().getStringArray(R.array.auto_update_clean_rule_entries);
        // Copies each label from the resource array in order.
        if (cleanRuleLabelArray.length > 0) {
            for (int i = 0; i < cleanRuleLabelArray.length; i++) {
                this.cleanRuleLabels.add(cleanRuleLabelArray[i]);
            }
        }
        // On foldable or tablet devices the first label is removed. The remaining labels then sit
        // one position earlier than their values, which confirmIndex in onSettingSelected takes
        // into account.
        if (FeatureOption.isFoldableOrTablet() && this.cleanRuleLabels.size() > 0) {
            this.cleanRuleLabels.remove(0);
        }

        // Mode 0 is Context.MODE_PRIVATE. prefEditor is created from this store, so
        // onSettingSelected's writes land in main_settings.
        this.mainSettings = activity.getSharedPreferences("main_settings", 0);
        this.prefEditor = this.mainSettings.edit();

        // A nonzero disable_virus_scan_engine removes the whole virus scan category, and the
        // selected engine is not looked up.
        if (this.mainSettings.getInt("disable_virus_scan_engine", 0) != 0 && this.virusScanCategory != null) {
            this.preferenceScreen.removePreference(this.virusScanCategory);
        } else if (this.virusEngineIds.size() > 0) {
            int selectedIndex = -1;
            for (int i = 0; i < this.virusEngineIds.size(); i++) {
                if (storedEngineId == this.virusEngineIds.get(i).intValue()) {
                    selectedIndex = i;
                    if (this.virusScanEngineMenu != null) {
                        this.virusScanEngineMenu.setAssignment((CharSequence) this.virusEngineLabels.get(i));
                    }
                    break;
                }
            }
            // A stored engine that is not in the list falls back to the first engine and is
            // written back. For example, with ids 11 and 7, a stored 7 selects position 1, while a
            // stored 5 selects position 0 and stores 11.
            if (selectedIndex == -1 || selectedIndex >= this.virusEngineLabels.size()) {
                if (this.virusScanEngineMenu != null) {
                    this.virusScanEngineMenu.setAssignment((CharSequence) this.virusEngineLabels.get(0));
                }
                if (this.prefEditor != null) {
                    this.prefEditor.putInt("virus_scan_engine",
                            this.virusEngineIds.get(0).intValue());
                    this.prefEditor.apply();
                }
                selectedIndex = 0;
            }
            this.virusEngineIndex = selectedIndex;
        }

        // The stored mode is used directly as a label position, so it must be 0, 1 or 2, as
        // onSettingSelected writes.
        int savedExamMode = this.mainSettings.getInt("auto_examination", 0);
        this.mPrefAutoExamination.setAssignment(this.autoExaminationLabels.get(savedExamMode));
        this.autoExaminationIndex = savedExamMode;

        int savedClearMode = this.mainSettings.getInt("auto_clear", AdHelper.getDefaultAutoClearIndex());
        this.mPrefAutoClear.setAssignment(this.autoClearLabels.get(savedClearMode));
        this.autoClearIndex = savedClearMode;

        // The system setting is used as a position into the two labels, so it must be 0 or 1,
        // which are the only values onSettingSelected writes.
        this.securityCheckIndex = Settings.System.getInt(activity.getContentResolver(),
                "phone_manager_securitycheck_state", 0);
        this.otherSafeCheckMenu.setAssignment(this.securityCheckLabels.get(this.securityCheckIndex));
        this.shortcutNotifyIndex = this.mainSettings.getInt("shortcut_notification_switch", 0);
        this.notifyEntityMenu.setAssignment(this.shortcutNotifyLabels.get(this.shortcutNotifyIndex));

        updateMenuSummaries();
        updateCleanAndToolState();
    }

    private void updateMenuSummaries() {
        if (this.virusScanEngineMenu != null) {
            // Entries and entry values are both set to the label arrays, so a chosen value can be
            // mapped back to its position in the change listeners.
            this.virusScanEngineMenu.setEntries(getLabelArray(REQUEST_CODE_VIRUS_SCAN_ENGINE));
            this.virusScanEngineMenu.setEntryValues(getLabelArray(REQUEST_CODE_VIRUS_SCAN_ENGINE));
        }
        this.mPrefAutoExamination.setEntries(getLabelArray(REQUEST_CODE_AUTO_EXAMINATION_MENU));
        this.mPrefAutoClear.setEntries(getLabelArray(REQUEST_CODE_AUTO_CLEAN_MENU));
        this.cleanRuleMenu.setEntries(getLabelArray(REQUEST_CODE_AUTO_CLEAN_RULE_MENU));
        this.virusDataMenu.setEntries(getLabelArray(REQUEST_CODE_AUTO_CLEAN_VIRUS_DATA_MENU));
        this.grayProductUpdateMenu.setEntries(getLabelArray(REQUEST_CODE_AUTO_CLEAN_GRAY_PRODUCT_UPDATE_MENU));
        this.mPrefAutoExamination.setEntryValues(getLabelArray(REQUEST_CODE_AUTO_EXAMINATION_MENU));
        this.mPrefAutoClear.setEntryValues(getLabelArray(REQUEST_CODE_AUTO_CLEAN_MENU));
        this.cleanRuleMenu.setEntryValues(getLabelArray(REQUEST_CODE_AUTO_CLEAN_RULE_MENU));
        this.virusDataMenu.setEntryValues(getLabelArray(REQUEST_CODE_AUTO_CLEAN_VIRUS_DATA_MENU));
        this.grayProductUpdateMenu.setEntryValues(getLabelArray(REQUEST_CODE_AUTO_CLEAN_GRAY_PRODUCT_UPDATE_MENU));
        this.notifyEntityMenu.setEntries(getLabelArray(REQUEST_CODE_SHORTCUT_ENTRY));
        this.otherSafeCheckMenu.setEntries(getLabelArray(REQUEST_CODE_OTHER_SAFE_CHECK));
        this.otherSafeCheckMenu.setEntryValues(getLabelArray(REQUEST_CODE_OTHER_SAFE_CHECK));
        this.notifyEntityMenu.setEntryValues(getLabelArray(REQUEST_CODE_SHORTCUT_ENTRY));
    }

    /** Report the final settings values as one statistics event. */
    private void reportSettingsEvent() {
        // Each position is turned back into its stored value before reporting. For example,
        // autoClearIndex 1 reports "1". Virus data is reported through cleanRuleValues, because
        // the two menus share one value list. The switches report 1 for checked and 0 for
        // unchecked.
        Map<String, String> kvMap = new HashMap<>();
        kvMap.put("key_auto_examination_frequency", String.valueOf(this.autoExaminationValues.get(this.autoExaminationIndex)));
        kvMap.put("key_auto_clear_up_frequency", String.valueOf(this.autoClearValues.get(this.autoClearIndex)));
        kvMap.put("key_auto_update_clean_rule", String.valueOf(this.cleanRuleValues.get(this.cleanRuleIndex)));
        kvMap.put("key_auto_update_virus_data", String.valueOf(this.cleanRuleValues.get(this.virusDataIndex)));
        if (this.toolBoxSwitch != null) {
            kvMap.put("key_security_tool_state", String.valueOf(this.toolBoxSwitch.isChecked() ? 1 : 0));
        }
        if (this.clearDialogSwitch != null) {
            kvMap.put("key_clear_dialog_state", String.valueOf(this.clearDialogSwitch.isChecked() ? 1 : 0));
        }
        StatisticsReporter.reportKvMap(getContext(), "event_id_phone_manager_settings", kvMap);
    }
}
