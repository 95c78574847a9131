/*
 * Hosts the secure-safe settings screen on top of BaseUserStatementActivity. onCreate picks the
 * toolbar title from the launch intent, pads the root layout by the app bar height, attaches a
 * single SecureSettingsFragment and registers a notification-permission launcher. Back and home
 * navigation first call jumpToOneKeyOpt, which can start one-key optimisation through a shared
 * EntryInfoViewModel instead of closing the screen. Permission denials are counted in shared
 * preferences, and every result is forwarded to the shortcut-entry switch.
 */
package com.oplus.phonemanager.settings;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import androidx.lifecycle.ViewModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.SecureSettingsFragment;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.phonemanager.common.notification.NotificationConfigHelperKt;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel;
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity;

public class SecureSafeMainSettingsActivity extends BaseUserStatementActivity {
    /**
     * Holds either a newly created SecureSettingsFragment or the one restored by tag, and is null
     * until onCreate runs setupSettingsFragment.
     */
    private Fragment settingsFragment = null;
    /**
     * Assigned in onCreate, so requestNotificationPermission must not be called before that, or
     * launch is called on a null field.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected void onCreateStatementView() {
    }

    @Override
    protected boolean isSecondaryStatementEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRemoveOnAgree() {
        return false;
    }

    /**
     * Only stateA is forwarded and stateB is ignored; nothing happens while the fragment is not a
     * SecureSettingsFragment.
     */
    @Override
    protected void onAdvanceFunctionChanged(boolean stateA, boolean stateB) {
        if (settingsFragment instanceof SecureSettingsFragment) {
            ((SecureSettingsFragment) settingsFragment).onAdvanceFunctionChanged(stateA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492917);

        // 根据启动来源选择标题
        Intent intent = getIntent();
        // A launch flagged with shouye_start gets one title resource and every other launch gets
        // the other; a missing extra counts as false.
        boolean shouyeStart = IntentExtras.getBooleanExtra(intent, "shouye_start", false);
        int title = shouyeStart ? 2131887869 : 2131887754;
        COUIToolbar toolbar = findViewById(2131297859);
        toolbar.setTitle(title);

        FrameLayout layoutRoot = findViewById(2131297619);
        // The padding is applied in the callback once AppBarUtil reports the bar height; for
        // example, a height of 160 gives the root a top padding of 160 pixels and zero on the
        // other sides.
        AppBarUtil.setupOnUiThread(this, (barHeight) -> applyTopPadding(layoutRoot, barHeight));

        setupSettingsFragment();
        // The launcher is registered inside onCreate, before the activity starts, because the
        // Activity Result API requires registration at that point.
        permissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(), this::onNotificationPermissionResult);
    }

    public void requestNotificationPermission() {
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * 设置Fragment
     */
    private void setupSettingsFragment() {
        // Reusing a fragment found by tag, for example after the activity is recreated, avoids a
        // second copy; either way the fragment is then put into the container under the same tag.
        if (getSupportFragmentManager().findFragmentByTag("settingsFragmentTag") == null) {
            settingsFragment = new SecureSettingsFragment();
        } else {
            settingsFragment =
                    getSupportFragmentManager().findFragmentByTag("settingsFragmentTag");
        }
        if (settingsFragment == null) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(2131297657, settingsFragment, "settingsFragmentTag")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // A true result means the back press was used to start one-key optimisation, so the
        // activity stays open.
        if (jumpToOneKeyOpt()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity only when no redirect happened; if jumpToOneKeyOpt returned
        // true, the item falls through to the superclass.
        if (item.getItemId() == android.R.id.home && !jumpToOneKeyOpt()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when the shared view model named main_entry_summary is an
     * EntryInfoViewModel whose selected entry id is 10, whose tool kit is explicitly not shown,
     * and the activity runs embedded. In that case it sets startOneKeyOpt to true for its
     * observers. A null id or a null toolKitShow gives false.
     */
    private boolean jumpToOneKeyOpt() {
        ViewModel scopedViewModel =
                DataInjectorUtils.getSharedVm("main_entry_summary");
        PhoneManagerLog.debug("SecureSafeMainSettingsActivity","jumpToOneKeyOpt viewModel=" + scopedViewModel);
        if (scopedViewModel!=null && scopedViewModel instanceof EntryInfoViewModel) {
            EntryInfoViewModel entryInfoViewModel =  (EntryInfoViewModel)scopedViewModel;
            Integer entryUniqueId = entryInfoViewModel.getSelectEntryUniqueId().getValue();
            Boolean toolKitShow = entryInfoViewModel.getToolKitShow().getValue();
            PhoneManagerLog.debug("SecureSafeMainSettingsActivity","jumpToOneKeyOpt entryUniqueId=" + entryUniqueId + ",toolKitShow=" + toolKitShow);
            if (entryUniqueId!=null && entryUniqueId == 10 && toolKitShow!=null && !toolKitShow && AppControlIntents.isEmbedded(this)) {
                entryInfoViewModel.getStartOneKeyOpt().setValue(true);
                return true;
            }
        }
        return false;
    }

    /*
     * 给根布局设置顶部内边距
     */
    private static void applyTopPadding(FrameLayout layoutRoot, int barHeight) {
        layoutRoot.setPadding(0,barHeight,0,0);
    }

    /**
     * A denial increments the stored count, starting from 0 when it is unset; for example, 2
     * becomes 3. In both cases the shortcut-entry switch is then set to match the grant result.
     */
    private void onNotificationPermissionResult(Boolean isGranted){
        if(!isGranted){
            int deniedCount =
                    SharedPreferencesUtil.getValue(
                            getApplicationContext(), "notification_permission_denied_count", 0);
            SharedPreferencesUtil.put(
                    getApplicationContext(),
                    "notification_permission_denied_count",
                    deniedCount + 1);
        }
        NotificationConfigHelperKt.setShortcutEntrySwitchOn(getApplicationContext(),isGranted);
    }
}
