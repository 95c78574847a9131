/*
 * Shows the cleanup advice stage as expandable category groups, with a header that shows selected
 * and total sizes and a bottom button that starts the cleanup. On creation it registers a listener
 * with the shared clear engine, reads the phase-1 summary, and builds either the group list or an
 * empty state from that summary. The listener shows a loading dialog when the phase-1 cleanup
 * stops and, once a phase-1 timestamp arrives, schedules a delayed refresh of the categories and
 * header. All view updates go through one handler, which is cleared on destroy together with the
 * listener, and the accumulated statistics are reported at that point.
 */
package com.oplus.phonemanager.clear.advice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.COUILinearLayoutManager;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAdviceAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearIconLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.Debouncer;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData;
import androidx.activity.result.ActivityResultLauncher;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpStreamCallback;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanTarget;
import androidx.lifecycle.ViewModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.apk.ClearApkViewModel;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.utils.ShowBottomDividerUtilsKt;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.util.List;

/**
 * 本类用于显示扫描到的优化建议的垃圾清理类型，并显示分组及其选中功能
 */
public class ClearAdviceActivity extends BaseActivity {
    private static final String TAG = "ClearAdviceActivity";
    /**
     * 优化建议阶段的扫描汇总
     */
    private ScanTarget clearSummary;
    /**
     * 优化建议的垃圾清理类型分组列表
     */
    private COUIExpandableRecyclerView adviceListView;
    /**
     * Created only when the summary has at least one item; stays null in the empty case, so its
     * users check it for null.
     */
    private ClearAdviceAdapter adviceAdapter;

    // 顶部提示区
    private View headerTipView;
    private TextView headerText;
    private TextView supportText;

    // 例外空数据视图
    private View emptyView;
    private COUIEmptyStateView emptyStateView;

    //分割线
    private View dividerLine;

    //底部菜单
    private ViewGroup bottomLayout;
    private COUIButton bottomMenuButton;
    private ButtonWrap bottomMenuHelper;
    /**
     * Bound to the looper of the thread that builds the activity. It carries every header refresh
     * and the delayed post-cleanup refresh, so removing its callbacks cancels all pending UI work.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private Context appContext;

    private ShareDataHolder clearManagerFactory;
    /**
     * Engine taken from the shared holder. The same instance receives the listener, serves the
     * summary and categories, and runs the cleanup.
     */
    private ClearEngineWrapper clearManager;
    /**
     * Entry source read from the launch intent; passed to the widget manager after each cleanup
     * refresh.
     */
    private String openFrom;
    /**
     * Accumulates sizes and click and back counts over the activity's life; reported once in
     * onDestroy.
     */
    private ClearEventStatistics.AdviceStatistics clearStats = new ClearEventStatistics.AdviceStatistics();
    /**
     * Holds the instance returned by show(); it is null when the builder produced no dialog.
     */
    private RotatingLoadingDialog loadingDialog;
    private ActivityResultLauncher<DialogLaunchData> dialogManager;

    /**
     * Only phase 1 is acted on here; events for other phases just reach the base callback.
     */
    private final NoOpStreamCallback clearListener = new NoOpStreamCallback() {
        // Starts true so summaries arriving before any cleanup refresh the header at once. It is
        // false between stop and the next timestamp.
        private boolean done = true;

        // Always stores a non-null phase-1 summary, but redraws only when no cleanup is running;
        // during a cleanup the final redraw is left to finishWithDelay.
        @Override
        public void dispatchEvent(int phase, ScanTarget summary, int category) {
            super.dispatchEvent(phase, summary, category);
            if (phase == 1 && summary != null) {
                clearSummary = summary;
                if (done) {
                    updateSummaryViews();
                }
            }
        }

        // A phase-1 timestamp ends the cleanup: redraws are allowed again and the delayed refresh
        // is scheduled.
        @Override
        public void setTimestamp(int phase, long timestamp, boolean busy) {
            super.setTimestamp(phase, timestamp, busy);
            if (phase == 1) {
                done = true;
                finishWithDelay();
            }
        }

        @Override
        public void setActive(int phase, boolean active) {
            super.setActive(phase, active);
        }

        // Blocks summary redraws and shows the dialog through runOnUiThread, so it is also handled
        // when called off the main thread.
        @Override
        public void stop(int phase) {
            super.stop(phase);
            if (phase == 1) {
                done = false;
                showLoadingDialogOnUiThread();
            }
        }

        @Override
        public void setVisible(int phase, boolean visible) {
            super.setVisible(phase, visible);
        }
    };

    /**
     * initData must run first because initViews reads clearSummary for the button text and for the
     * list or empty-state choice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_advice_layout);
        initData();
        initViews();
    }

    /**
     * After 500 ms the adapter reloads its categories, the header and button are redrawn from the
     * latest stored summary, and the dialog is dismissed. Because this runs on the shared handler,
     * unregisterListeners cancels it if the activity is destroyed first.
     */
    private void finishWithDelay() {
        // 清理后优化建议界面需要更新，延时方式更新
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adviceAdapter != null) {
                        adviceAdapter.reloadCategories();
                    }
                    updateSummaryViews();
                    dismissLoadingDialog();
                    ClearBoostWidgetManager.handleOpenPage(ClearAdviceActivity.this, openFrom);
                }
        }, 500L);
    }

    /**
     * Called from onDestroy so that neither engine callbacks nor queued runnables touch views
     * afterwards.
     */
    private void unregisterListeners() {
        // remove listener
        clearManager.unregisterListener(clearListener);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only resets a dialog that is still active, so a second call is harmless.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isActive()) {
            loadingDialog.reset();
        }
    }

    private void initData() {
        appContext = this;
        dialogManager = DialogLauncherFactory.create(this);
        clearManagerFactory = ShareDataHolder.getInstance(this);
        clearManager = clearManagerFactory.getClearEngine(this);
        clearManager.addListener(clearListener);
        // The summary for mode 1 seeds the stats total size. It must be non-null, since its fields
        // are read here without a check.
        clearSummary = clearManager.getClearInfo().getSummary(1);
        clearStats.totalSize = clearSummary.totalSize;

        openFrom = IntentExtras.getStringExtra(getIntent(), "open_clear_from");
    }

    private void initViews() {
        View view = findViewById(R.id.content_container);
        // The toolbar reports a padding value that becomes the top padding of the content
        // container, and its navigation click goes through onBackPressed so the result extras are
        // set.
        AppBarUtil.setupActivityToolbar(this, padding -> applyTopPadding(view, padding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.dividerLine = findViewById(R.id.divider_line);
        dividerLine.setVisibility(View.INVISIBLE);

        adviceListView = findViewById(R.id.clear_advice_list_view);
        View bottomDividerLine = findViewById(R.id.divider_line_bottom_btn);
        // Shows the divider above the bottom button only while the list is scrolled.
        ShowBottomDividerUtilsKt.showBottomDividerOnScroll(adviceListView, bottomDividerLine);
        ViewCompat.setNestedScrollingEnabled(adviceListView, true);
        emptyView = findViewById(R.id.empty_view);
        emptyStateView = findViewById(R.id.empty_state_view);
        initEmptyView();
        headerTipView = findViewById(R.id.header_tip_view);
        // 底部菜单按钮
        bottomMenuButton = findViewById(R.id.bottom_menu_button);
        bottomLayout = findViewById(R.id.bottom_layout);
        supportText = findViewById(R.id.clear_advice_support);
        // Sets the initial label and enabled state from the summary; updateSummaryViews later
        // repeats both with the latest values.
        bottomMenuButton.setText(getString(R.string.clear_menu_clearup,
                TrashClearUtils.formatFileSize(appContext, clearSummary.selectedSize)));
        bottomMenuButton.setEnabled(clearSummary.selectedSize > 0);
        bottomMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks from any other view, then drops rapid repeats through the
                // debouncer.
                if (v.getId() != R.id.bottom_menu_button) {
                    return;
                }
                if (Debouncer.isDebounced()) return;
                // If the shared "apk_vm" model is present and is a ClearApkViewModel, its advice
                // APKs are handed to the engine before the cleanup starts.
                ViewModel apkViewModel = DataInjectorUtils.getSharedVm("apk_vm");
                if (apkViewModel instanceof ClearApkViewModel) {
                    ((ClearApkViewModel) apkViewModel).clearAdviceApks(clearManager);
                }

                startClearTask();
                // Statistics and the auto-clear database both record the selected size as read at
                // click time, for example 12 MB selected adds 12 MB to cleanSize and one click.
                clearStats.cleanSize += clearSummary.selectedSize;
                clearStats.cleanClick++;
                AutoClearUtils.updateClearDB(clearSummary.selectedSize, ClearAdviceActivity.this);
            }
        });
        bottomMenuHelper = new ButtonWrap(bottomMenuButton, 0);
        // A summary with zero items goes straight to the empty state, and no adapter or group
        // listeners are set up.
        if (clearSummary.totalCount > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            supportText.setVisibility(View.GONE);
            adviceAdapter = new ClearAdviceAdapter(this, clearManager, clearStats);
            adviceListView.setLayoutManager(new COUILinearLayoutManager(this));
            adviceListView.setAdapter(adviceAdapter);
            // Expanding a group checks its category and collapsing unchecks it, keeping selection
            // in step with the expanded state.
            adviceListView.setOnGroupExpandListener((groupPosition) -> onGroupExpanded(groupPosition));
            adviceListView.setOnGroupCollapseListener((groupPosition) -> onGroupCollapsed(groupPosition));
            // A group click toggles the category's checked state and returns false, so the click
            // is not reported as consumed.
            adviceListView.setOnGroupClickListener((parent, v, groupPosition, id) ->
                    onGroupClicked(parent, v, groupPosition, id));
            // Child clicks go to the adapter; the result is false when no adapter exists.
            adviceListView.setOnChildClickListener(new COUIExpandableRecyclerView.d() {
                @Override
                public boolean a(COUIRecyclerView parent, View v, int groupPosition, int childPosition, long id) {
                    return adviceAdapter != null && adviceAdapter.handleChildClick(v, groupPosition, childPosition);
                }
            });
        } else {
            // 无任何可清理建议项
            emptyView.setVisibility(View.VISIBLE);
            emptyStateView.l();
            adviceListView.setVisibility(View.GONE);
            headerTipView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            supportText.setVisibility(View.GONE);
        }
        // Found after the branch; updateSummaryViews only posts to the handler, so the header is
        // filled on a later loop pass.
        headerText = findViewById(R.id.clear_header_text);
        updateSummaryViews();
        supportText.setText(ClearEngineFactory.getSupportText(appContext));
    }

    /**
     * Replaces all padding with top padding only; the left, right and bottom values are set to
     * zero.
     */
    private static void applyTopPadding(View view, int padding) {
        view.setPadding(0, padding, 0, 0);
    }

    private void onGroupExpanded(int groupPosition) {
        adviceAdapter.setCategoryChecked(groupPosition, true);
    }

    private void onGroupCollapsed(int groupPosition) {
        adviceAdapter.setCategoryChecked(groupPosition, false);
    }

    private boolean onGroupClicked(COUIExpandableRecyclerView parent, View v, int groupPosition, long id) {
        adviceAdapter.toggleCategoryChecked(groupPosition);
        return false;
    }

    // 清理进行中，禁用按钮并显示加载对话框
    private void showLoadingDialog() {
        // The button is disabled even when a dialog is already active, so a repeated stop still
        // blocks further clicks.
        bottomMenuButton.setEnabled(false);
        if (loadingDialog != null && loadingDialog.isActive()) {
            return;
        }
        RotatingLoadingDialog.Builder b =
                new RotatingLoadingDialog.Builder(this, com.support.dialog.R.style.COUIAlertDialog_Rotating, dialogManager);
        b.setTitle(getString(R.string.clear_clean_up_is_going_list));
        RotatingLoadingDialog dialog = b.create();
        // When the builder yields no dialog, the field is cleared so later isActive checks are
        // skipped.
        if (dialog == null) {
            loadingDialog = null;
            return;
        }
        loadingDialog = dialog.show();
    }

    // 下方子分类是否没有可清理垃圾
    private boolean hasNoTrash() {
        // Returns true when the mode-1 category list is null, empty, or every count is zero or
        // below. For example, counts 0, 0 and 3 give false.
        List<SdkTrashClearCategory> categories = clearManager.getClearInfo().getCategoriesByMode(1);
        if (categories != null) {
            for (SdkTrashClearCategory category : categories) {
                if (category.mCount > 0) {
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    /**
     * These overrides give a zero nav bar color, no black nav bar and no full-screen support to
     * the base activity.
     */
    @Override
    protected int getNavBarColorOverride() { return 0; }

    @Override
    protected int getNavBarColorDefault() { return 0; }

    @Override
    protected boolean shouldUseBlackNavBar() { return false; }

    @Override
    protected boolean isFullScreenSupported() { return false;}

    /**
     * Reuses the shared empty layout with the common empty title, but hides its recommendation
     * text and button.
     */
    private void initEmptyView() {
        emptyStateView.setTitleText(com.oplus.phonemanager.common.R.string.common_empty_content);
        TextView recommendText = emptyView.findViewById(R.id.recommend_text);
        Button recommendButton = emptyView.findViewById(R.id.recommend_button);
        recommendText.setVisibility(View.GONE);
        recommendButton.setVisibility(View.GONE);
    }

    private void showLoadingDialogOnUiThread() {
        Runnable runnable = () -> showLoadingDialog();
        runOnUiThread(runnable);
    }

    /**
     * Runs the engine cleanup in mode 1, the same mode used for the summary and the category list.
     */
    private void startClearTask() {
        clearManager.cleanUp2(appContext, 1, 3, 2);
    }

    /**
     * Posts to the handler so the redraw runs on its looper even when called from an engine
     * callback, and it reads clearSummary only when the runnable runs, not when it is posted.
     */
    private void updateSummaryViews() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (clearSummary == null) {
                    return;
                }
                // 前导 U+202D（LRO，从左到右覆盖）方向控制字符
                StringBuffer  clearDesc= new StringBuffer("\u202D");
                // Once no category has items, the list, header, bottom bar and support text are
                // replaced by the empty state. Nothing in this method brings them back.
                if (hasNoTrash()) {
                    // 显示无垃圾图标
                    headerTipView.setVisibility(View.GONE);
                    adviceListView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    supportText.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyStateView.l();
                }
                // Keeps the button in step with the summary; with zero bytes selected it is
                // disabled.
                if (bottomMenuButton != null) {
                   bottomMenuButton.setText(getString(R.string.clear_menu_clearup,
                            TrashClearUtils.formatFileSize(appContext, clearSummary.selectedSize)));
                   bottomMenuButton.setEnabled(clearSummary.selectedSize > 0);
                }

                if (headerText != null) {
                    // In right-to-left layouts the text gets the leading override character and
                    // the two size arguments swap order: total then selected, instead of selected
                    // then total.
                    if (AppManagerUtils.isRtl()) {
                        headerText.setText(clearDesc.append(ClearAdviceActivity.this.getString(R.string.clear_stage_title_sub
                                , TrashClearUtils.formatFileSize(appContext, clearSummary.totalSize)
                                , TrashClearUtils.formatFileSize(appContext, clearSummary.selectedSize))));
                    } else {
                        headerText.setText(ClearAdviceActivity.this.getString(R.string.clear_stage_title_sub
                                , TrashClearUtils.formatFileSize(appContext, clearSummary.selectedSize)
                                , TrashClearUtils.formatFileSize(appContext, clearSummary.totalSize)));
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Counted before the dialog check, so back presses that are blocked during a cleanup
            // are counted too.
            clearStats.outBackCount++;
            if (loadingDialog != null && loadingDialog.isActive()) {
                return;
            }
            Intent backIntent = new Intent();
            // The returned size is the cleaned size plus the cleaned item size. If that is 0 but
            // something is still selected, for example 5 MB, -1 is returned instead; with 3 MB
            // cleaned, 3 MB is returned.
            long result = clearStats.cleanSize + clearStats.cleanItemSize;
            if (result == 0 && clearSummary.selectedSize > 0) {
                result = -1;
            }
            backIntent.putExtra("clearSize", result);
            this.setResult(RESULT_OK, backIntent);
            super.onBackPressed();
        } catch (Exception e) {
            // Any failure while building the result is only logged, so the back press is then
            // ignored.
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the button helper, which exists only after initViews.
        if (bottomMenuHelper != null) {
            bottomMenuHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops callbacks and queued runnables before the stats are reported
        // and the icon cache is cleared. The button helper is released only after the base
        // destroy.
        unregisterListeners();
        clearStats.report(this);
        ClearIconLoader.getInstance().clearCache();
        super.onDestroy();
        if (bottomMenuHelper != null) {
            bottomMenuHelper.release();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes without setting a result, unlike the back path.
        if (item.getItemId() == android.R.id.home) {
            // action bar home button clicked
            clearStats.outOptionCount++;
            finish();
        }
        // Every menu item is reported as handled, including ones other than home.
        return true;
    }
}
