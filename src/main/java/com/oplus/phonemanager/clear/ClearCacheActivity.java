/*
 * Shows cached trash items from a shared cleaning engine in an expandable list and lets the user
 * select, allowlist and delete them, with the header and bottom button tracking the current
 * selection. onCreateStatementView builds the views and adapter, then initData registers
 * scanCallback and copies the engine's two cache categories into trashInfoList, starting a deep
 * scan on a background task when nothing is loaded yet. The adapter reports events through the
 * ActionCallback methods, which keep totalSize, selectedSize, selectedCount and selectedTrashSet
 * in step with the engine's own items. Deletion goes from the confirm dialog to doCleanSelected
 * and two engine clean tasks, whose completions set two flags in scanCallback; notifyUpdateIfReady
 * reloads the list once both have arrived. Counters in statistics build up across the session and
 * are reported in onDestroy.
 */
package com.oplus.phonemanager.clear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.COUILinearLayoutManager;

import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData;
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils;
import androidx.activity.result.ActivityResultLauncher;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.ActionCallback;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper;
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearIconLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearCacheAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpStreamCallback;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.DialogCrossActivity;
import com.oplus.phonemanager.common.entity.DialogCrossData;
import com.oplus.phonemanager.common.utils.ShowBottomDividerUtilsKt;
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implements ActionCallback so the list adapter, which receives this activity in its constructor,
 * can report selection, deletion, allowlisting and group clicks back here.
 */
public class ClearCacheActivity extends BaseUserStatementActivity implements ActionCallback {
    private static final String TAG = "ClearCacheActivity";
    private Context context;
    /**
     * Sum of mSize over every loaded group; loadTrashData rebuilds it, and deletions and
     * allowlisting subtract from it.
     */
    private long totalSize = 0;
    /**
     * Bytes currently selected; the dialog texts, the header tip, the bottom button and the clean
     * statistics all read it.
     */
    private long selectedSize = 0;
    /**
     * Number of selected children, not groups; it drives the button text and enabled state and the
     * confirm dialog's singular or plural wording.
     */
    private long selectedCount = 0;
    private ClearEngineWrapper cleanEngine;
    private LoadingHelper loadingHelper = new LoadingHelper();
    /**
     * Holds clones of the engine's items, not the engine objects themselves. loadTrashData clears
     * and refills this same instance rather than replacing it, and this instance is also handed to
     * the adapter's constructor.
     */
    private ArrayList<SdkTrashInfo> trashInfoList = new ArrayList<>();
    /**
     * Holds selected items whose mAdviceDelete is false, plus every cautious child of groups from
     * the advice category. Its size, not selectedCount, picks the header tip and feeds
     * cleanCautiousCount.
     */
    private HashSet<SdkTrashInfo> selectedTrashSet = new HashSet<>();
    private ClearCacheAdapter trashAdapter;
    private COUIExpandableRecyclerView expandableRecyclerView;
    private COUIButton bottomMenuButton;
    private TextView headerText;
    private ShareDataHolder trashManager;
    private StatusBarScrollController scrollHelper;
    private ViewGroup bottomLayout;
    private View emptyView;
    private COUIEmptyStateView emptyStateView;
    private View headerLayout;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so every post below runs on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private int topMargin;
    /**
     * Both flags are written from engine callbacks that may arrive off the main thread and read in
     * notifyUpdateIfReady, hence volatile.
     */
    private volatile boolean scanEndReceived;
    private volatile boolean deleteEndReceived;
    private ActivityResultLauncher<DialogLaunchData> launcher;
    private RotatingLoadingDialog loadingDialog;
    /**
     * Session counters, added to by clicks, back presses and cleans, and reported once in
     * onDestroy.
     */
    private ClearEventStatistics.CacheStatistics statistics = new ClearEventStatistics.CacheStatistics();
    private ButtonWrap bottomBarHelper;

    /**
     * Sorts groups by mSize in descending order. For sizes 10 and 4, j is 6, so -1 is returned and
     * the 10 group comes first; equal sizes return 0.
     */
    private static class SizeComparator implements Comparator<SdkTrashInfo> {
        SizeComparator() {
        }

        @Override
        public int compare(SdkTrashInfo sdkTrashInfo, SdkTrashInfo sdkTrashInfo2) {
            long j = sdkTrashInfo.mSize - sdkTrashInfo2.mSize;
            if (j > 0) {
                return -1;
            }
            return j < 0 ? 1 : 0;
        }
    }

    /**
     * Scan-finish work for mode 2 is posted to the UI handler, because startDeepScan also calls setEnabled
     * directly from a background task.
     */
    private final NoOpStreamCallback scanCallback = new NoOpStreamCallback() {
        @Override
        public void setEnabled(int i, boolean z) {
            super.setEnabled(i, z);
            PhoneManagerLog.debug(ClearCacheActivity.TAG, "onScanFinish mode = " + i);
            // Callbacks for modes other than 2 only reach the superclass.
            if (i == 2) {
                ClearCacheActivity.this.getUiHandler().post(() -> {
                    onScanComplete();
                });
            }
        }

        // Reload runs first, because updateEmptyState and updateBottomBar both read the refreshed
        // trashInfoList and totals.
        private void onScanComplete() {
            ClearCacheActivity.this.reloadCategories();
            ClearCacheActivity.this.showLoadingView(false);
            ClearCacheActivity.this.updateEmptyState();
            ClearCacheActivity.this.updateBottomBar();
            // The adapter is created in setupRecyclerView and may be absent if this runs before
            // the layout is built.
            if (ClearCacheActivity.this.getTrashAdapter() != null) {
                ClearCacheActivity.this.getTrashAdapter().i();
            }
        }

        // The flag is set before super.setActive and before the mode check, so the setActive callback of any mode
        // counts toward notifyUpdateIfReady. Only mode 2 triggers the check.
        @Override
        public void setActive(int i, boolean z) {
            ClearCacheActivity.this.scanEndReceived = true;
            super.setActive(i, z);
            if (i == 2) {
                ClearCacheActivity.this.notifyUpdateIfReady();
            }
        }

        // Mirrors setActive for the second flag. The refresh fires on whichever of the two callbacks
        // arrives last.
        @Override
        public void setVisible(int i, boolean z) {
            ClearCacheActivity.this.deleteEndReceived = true;
            super.setVisible(i, z);
            if (i == 2) {
                ClearCacheActivity.this.notifyUpdateIfReady();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher is created before super.onCreate runs, so it already exists for the adapter
        // and dialogs built later.
        this.launcher = DialogLauncherFactory.create(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Package-private accessors used by the anonymous scan callback and the header layout
     * listener.
     */
    ClearCacheAdapter getTrashAdapter() {
        return this.trashAdapter;
    }

    COUIExpandableRecyclerView getExpandableRecyclerView() {
        return this.expandableRecyclerView;
    }

    View getHeaderLayout() {
        return this.headerLayout;
    }

    int getTopMargin() {
        return this.topMargin;
    }

    Handler getUiHandler() {
        return this.uiHandler;
    }

    void setTopMargin(int i) {
        this.topMargin = i;
    }

    @Override
    public void onItemDeleted(SdkTrashInfo sdkTrashInfo) {
        if (!isFinishing()) {
            // Only non-advice items are ever kept in selectedTrashSet, so only those need
            // removing.
            if (!sdkTrashInfo.mAdviceDelete) {
                this.selectedTrashSet.remove(sdkTrashInfo);
            }
            // Example: total 500, selected 200 across 3 items; deleting a selected item of 50
            // leaves total 450, selected 150 and count 2.
            this.totalSize -= sdkTrashInfo.mSize;
            if (sdkTrashInfo.mSelected) {
                this.selectedSize -= sdkTrashInfo.mSize;
                this.selectedCount--;
            }
            // Records the deleted size through AutoClearUtils, whether or not the item was
            // selected.
            AutoClearUtils.updateClearDB(sdkTrashInfo.mSize, this);
            updateEmptyState();
            updateBottomBar();
            Toast.makeText(this, getString(R.string.clear_trash_toast), Toast.LENGTH_LONG).show();
        }
        try {
            // trashInfoList holds clones, so the engine's own copy is looked up by type in mode 2
            // before it is passed to cleanTrashInfo.
            SdkTrashClearCategory category = this.cleanEngine.getClearInfo().getCategory(sdkTrashInfo.mType, 2);
            SdkTrashInfo trashInfo = null;
            if (category != null) {
                trashInfo = category.getTrashInfo(sdkTrashInfo);
            }
            if (trashInfo != null) {
                this.cleanEngine.cleanTrashInfo(trashInfo, 2, 1, 8);
            }
        } catch (Exception e) {
            // Errors from the engine lookup or clean are logged and not rethrown, so the UI
            // updates above stay in place.
            PhoneManagerLog.error(TAG, "onDeleteInfo() e:" + e);
        }
    }

    private void setLoadingVisible(Boolean show) {
        if (show) {
            this.loadingHelper.show();
        } else {
            this.loadingHelper.hide();
        }
    }

    private void showDeleteConfirmDialog() {
        // Only the NEUTRAL result is mapped, so the clean starts for that result alone; any other
        // result runs no action.
        HashMap<DialogCrossActivity.ResultType, ClickAction> actions = new HashMap<>();
        actions.put(DialogCrossActivity.ResultType.NEUTRAL, () -> {
            doCleanSelected();
        });
        // If no launcher exists, no dialog is shown and nothing is deleted.
        if (this.launcher != null) {
            // The list comes back in the order title, message, positive button text, which the
            // indices below depend on.
            ArrayList<String> titles = buildDeleteDialogTexts();
            DialogCrossActivity.Launcher.launchWithResult(this, new DialogCrossData(
                    DialogCrossActivity.StartType.ALL_BOTTOM,
                    /* title */ titles.get(0),
                    /* message */ titles.get(1),
                    null,
                    /* positive */ titles.get(2),
                    /* negative */ getString(com.oplus.phonemanager.common.R.string.common_card_cancel),
                    null, null, null, null
            ), launcher, actions, 0, TAG);
        }
    }

    @Override
    protected int getNavBarColorOverride() {
        return 0;
    }

    @Override
    protected int getNavBarColorDefault() {
        return 0;
    }

    @Override
    protected boolean shouldUseBlackNavBar() {
        return false;
    }

    /**
     * Left, right and bottom padding are reset to zero as well, not just the top.
     */
    private static void setPaddingTop(View target, int top) {
        target.setPadding(0, top, 0, 0);
    }

    private void initData() {
        // The activity is stored as the context used by toasts, formatting, size measurement and
        // the local broadcast.
        this.context = this;

        // Engine state comes from the shared holder, so scans and selections here act on the same
        // engine instance that getClearEngine returns for the application context.
        trashManager = ShareDataHolder.getInstance(
                getApplicationContext()
        );
        cleanEngine = this.trashManager.getClearEngine(getApplicationContext());
        // Registering scanCallback routes scan and clean completions here; onDestroy unregisters
        // it.
        cleanEngine.addListener(this.scanCallback);

        // The second-level cache category is passed as the advice argument and the system cache as
        // the cautious argument, the same order reloadCategories uses.
        SdkTrashClearCategory advice = this.cleanEngine.getClearInfo().getSecondLevelCacheCategory();
        SdkTrashClearCategory cautious = this.cleanEngine.getClearInfo().getSecondLevelSysCache();
        loadTrashData(cautious, advice);
        // Relies on initLayout having already created trashAdapter, which onCreateStatementView
        // ensures by calling it first.
        trashAdapter.i();

        // Only an empty result triggers a deep scan; the scan runs on a background task so the
        // main thread is not blocked, and showLoadingView moves the spinner change to the UI
        // thread.
        if (trashInfoList.isEmpty()) {
            showLoadingView(true);
            TaskExecutor.executeDeprecated(() -> {
                startDeepScan();
            });
        }

        // Snapshot of the first load; when a scan was started both values are still zero here.
        this.statistics.totalSize = this.totalSize;
        this.statistics.scanSelectSize = this.selectedSize;
    }

    private void setupRecyclerView() {
        // The header's measured height becomes the list's top margin, so the list starts below the
        // header.
        this.topMargin = DensityUtils.measureHeight(
                this.headerLayout,
                View.MeasureSpec.EXACTLY,
                (int) ScreenUtils.getScreenWidthDp(this.context)
        );
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) expandableRecyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = topMargin;
        }
        expandableRecyclerView.setClipToPadding(false);
        ViewCompat.setNestedScrollingEnabled(expandableRecyclerView, true);
        expandableRecyclerView.setVisibility(View.VISIBLE);

        // The adapter gets this activity as its callback, the shared list, the statistics object
        // and the dialog launcher.
        trashAdapter = new ClearCacheAdapter(this, trashInfoList, this, statistics, launcher);
        expandableRecyclerView.setAdapter(this.trashAdapter);
    }

    private void initViews() {
        View adviceContent = findViewById(R.id.clear_advice_content_layout);
        // Pads the content area by the combined bar height once it is known.
        AppBarUtil.setupOnUiThread(this, allBarHeight -> setPaddingTop(adviceContent, allBarHeight));
        findViewById(R.id.divider_line).setVisibility(View.INVISIBLE);
        // The loading helper is bound to this activity, then hidden until a scan needs it.
        this.loadingHelper.bind(this);
        this.loadingHelper.hide();
        this.bottomMenuButton = findViewById(R.id.bottom_menu_button);
        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.bottomMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // The id check means only the bottom button opens the delete confirmation.
                if (id == R.id.bottom_menu_button) {
                    requestDeleteConfirm(ClearCacheActivity.this);
                }
            }
        });
        this.bottomBarHelper = new ButtonWrap(this.bottomMenuButton, 0);
        this.expandableRecyclerView = findViewById(R.id.deep_clear_cache_expandlistview);
        this.expandableRecyclerView.setLayoutManager(new COUILinearLayoutManager(this));
        this.scrollHelper = new StatusBarScrollController(this, this.expandableRecyclerView);
        this.emptyView = findViewById(R.id.empty_view);
        this.emptyStateView = findViewById(com.oplus.phonemanager.common.R.id.common_empty_state_view);
        this.emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_content);
        this.headerLayout = findViewById(R.id.header_layout);
        // This listener is not removed, so on every layout pass the list's top margin is reset to
        // the header's current measured height, following changes in header text height.
        this.headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ClearCacheActivity.this.setTopMargin(ClearCacheActivity.this.getHeaderLayout().getMeasuredHeight());
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ClearCacheActivity.this.getExpandableRecyclerView().getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = ClearCacheActivity.this.getTopMargin();
                }
            }
        });
        // Runs after expandableRecyclerView and headerLayout are looked up, since it reads both.
        setupRecyclerView();
        this.headerText = findViewById(R.id.clear_header_text);
        View dividerLineBottomBtn = findViewById(R.id.divider_line_bottom_btn);
        // Links the bottom divider's visibility to the list's scrolling.
        ShowBottomDividerUtilsKt.showBottomDividerOnScroll(this.expandableRecyclerView, dividerLineBottomBtn);
    }

    private void initLayout() {
        initViews();
    }

    /**
     * True only while a loading dialog exists and reports itself active; back presses are ignored
     * in that state.
     */
    private boolean isLoadingShowing() {
        RotatingLoadingDialog dialog = this.loadingDialog;
        return dialog != null && dialog.isActive();
    }

    private void dismissLoadingDialog() {
        if (isLoadingShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Runs on a background task. If the engine reports mode 2 busy, the scan-finish callback is
     * invoked directly so the UI refresh still happens; otherwise a mode-2 scan is started with
     * scanCallback as its listener.
     */
    private void startDeepScan() {
        if (this.cleanEngine.isCleaning(2)) {
            PhoneManagerLog.debug(TAG, "initData isScanFinish");
            this.scanCallback.setEnabled(2, false);
            return;
        }
        PhoneManagerLog.debug(TAG, "initData scan MODE_DEEP");
        this.cleanEngine.scan2(2, this.scanCallback, false, false);
    }

    private ArrayList<String> buildDeleteDialogTexts() {
        String title;
        String message;
        // The long count is narrowed to int for the plural lookups.
        int i = (int) this.selectedCount;
        String normalSize = SizeFormatter.formatSize(this, this.selectedSize);
        ArrayList<String> texts = new ArrayList<>();
        String positive;

        // Single-item wording is checked first, so one selected item that is also the whole total
        // still gets the one-item texts.
        if (i == 1) {
            title = getString(R.string.app_delete_title_one);
            message = String.format(getString(R.string.app_delete_message_one), normalSize);
            positive = getString(R.string.clear_white_app_delete);
        } else if (this.selectedSize == this.totalSize) {
            title = getString(R.string.app_delete_title_all);
            message = String.format(getString(R.string.app_delete_message_all), normalSize);
            positive = getString(R.string.app_delete_button_title_all);
        } else {
            title = getResources().getQuantityString(R.plurals.app_delete_title_few, i, Integer.valueOf(i));
            message = getResources().getQuantityString(R.plurals.app_delete_message_few, i, Integer.valueOf(i), normalSize);
            positive = getString(R.string.clear_white_app_delete);
        }

        texts.add(title);
        texts.add(message);
        texts.add(positive);
        return texts;
    }

    private void showWhitelistToast(SdkTrashInfo info) {
        // Refreshes the header and button from the totals that removeTrashInfo has just adjusted.
        updateEmptyState();
        updateBottomBar();
        Context context2 = this.context;
        Toast.makeText(
                context2,
                context2.getString(R.string.clear_scene_app_add_whitelist_toast, info.mDesc),
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Runs on the TaskExecutor.executeDeprecated task from U, so the whitelist write happens off the main thread. The totals,
     * the selected set, the toast and views are updated through the UI handler. The selected size is reduced by each selected
     * child's selected size, not by the group's mSize.
     */
    private void removeTrashInfo(SdkTrashInfo info) {
        // The allowlist write finishes before the UI bookkeeping is posted.
        ClearDatabaseAccessor.getClearAllowedAppRepository().addAppToAllowlist(info.mPackageName);
        this.uiHandler.post(() -> {
            if (!info.mAdviceDelete) {
                this.selectedTrashSet.remove(info);
            }

            this.totalSize -= info.mSize;
            // Subtracts the group's selected child count, not one per group.
            this.selectedCount -= info.getSelectedCount();

            for (SdkTrashInfo child : info.getSelectedSubList()) {
                this.selectedSize -= child.getSelectedSize();
            }

            // Cautious children were put into selectedTrashSet when the advice category was
            // loaded, so the selected ones are dropped here along with their group.
            for (SdkTrashInfo cautious : info.getCautiousInfoList()) {
                if (cautious.mSelected) {
                    this.selectedTrashSet.remove(cautious);
                }
            }

            showWhitelistToast(info);
        });
    }

    private void onDeleteFinished() {
        // Runs on the UI thread through the post in notifyUpdateIfReady. It rebuilds the list from
        // the engine's state after the clean and then refreshes the views.
        reloadCategories();
        if (this.trashAdapter != null) {
            this.trashAdapter.i();
        }
        updateEmptyState();
        updateBottomBar();
        // Dismissing the deleting dialog fires its dismiss listener, which shows the size toast.
        dismissLoadingDialog();
    }

    public void loadTrashData(SdkTrashClearCategory cautiousTrash, SdkTrashClearCategory advicesTrash) {
        // All totals and both collections are reset first, so each call rebuilds the state
        // entirely from the two categories.
        this.selectedSize = 0;
        this.totalSize = 0;
        this.selectedCount = 0;
        this.selectedTrashSet.clear();
        this.trashInfoList.clear();
        if (cautiousTrash != null && !cautiousTrash.isEmpty()) {
            try {
                Iterator<SdkTrashInfo> it = cautiousTrash.mTrashInfoList.iterator();

                while (it.hasNext()) {
                    SdkTrashInfo next = it.next();
                    // Clones are stored so that the UI list and its flags are separate from the
                    // engine's items; selection changes reach the engine only through the explicit
                    // engine calls.
                    SdkTrashInfo clone = next.clone();
                    this.selectedSize += clone.getSelectedSize();
                    this.selectedCount += clone.getSelectedCount();
                    this.totalSize += clone.mSize;
                    this.trashInfoList.add(clone);
                    // From this category, only selected non-advice clones enter the selected set.
                    if (!clone.mAdviceDelete && clone.mSelected) {
                        this.selectedTrashSet.add(clone);
                    }
                }
            } catch (Exception e) {
                PhoneManagerLog.error(TAG, "exception : " + e);
            }
        }
        if (advicesTrash != null && !advicesTrash.isEmpty()) {
            try {
                Iterator<SdkTrashInfo> it = advicesTrash.mTrashInfoList.iterator();

                while (it.hasNext()) {
                    SdkTrashInfo next = it.next();
                    SdkTrashInfo clone = next.clone();
                    this.selectedSize += clone.getSelectedSize();
                    this.selectedCount += clone.getSelectedCount();
                    this.totalSize += clone.mSize;
                    // From advice groups, every cautious child is added to the set whether or not
                    // it is selected.
                    this.selectedTrashSet.addAll(clone.getCautiousInfoList());
                    this.trashInfoList.add(clone);
                }
            } catch (Exception e) {
                PhoneManagerLog.error(TAG, "exception : " + e);
            }
        }
        // Example: cautious group A of 100 with 100 selected in 1 child, and advice group B of 300
        // with nothing selected, give total 400, selected 100, count 1, and the order B then A.
        if (this.trashInfoList.size() > 1) {
            this.trashInfoList.sort(new SizeComparator());
        }
    }

    @Override
    public void onItemsSelectionChanged(ArrayList<SdkTrashInfo> children, int parentType, boolean checked) {
        // Batch toggle of a parent's children; with null children only the bottom bar refresh
        // below runs.
        if (children != null) {
            for (SdkTrashInfo child : children) {
                if (!child.mAdviceDelete) {
                    if (checked) {
                        this.selectedTrashSet.add(child);
                    } else {
                        this.selectedTrashSet.remove(child);
                    }
                }
            }

            // The parent's category is fetched once and each child is matched to the engine's copy
            // inside it.
            SdkTrashClearCategory currentCategory = this.cleanEngine.getClearInfo().getCategory(parentType, 2);
            int size = children.size();

            for (int i = 0; i < size; ++i) {
                SdkTrashInfo child = children.get(i);
                SdkTrashInfo clone = currentCategory != null ? currentCategory.getTrashInfo(child) : null;
                if (clone != null) {
                    // Only children whose engine selection differs from the new state are counted,
                    // so repeated toggles don't add twice.
                    if (clone.mSelected != checked) {
                        if (checked) {
                            // Clamping keeps the count from going below zero. For example, a count
                            // of 0 followed by an uncheck becomes max(0, 1) - 1 = 0.
                            this.selectedCount = Math.max(this.selectedCount, 0L);
                            this.selectedCount += 1L;
                            this.selectedSize += clone.mSize;
                        } else {
                            this.selectedCount = Math.max(this.selectedCount, 1L);
                            this.selectedCount -= 1L;
                            this.selectedSize -= clone.mSize;
                        }
                        // Pushes the per-child change into the engine.
                        this.cleanEngine.cleanTrashInfo(clone, 2, 2, 8);
                    }
                }
            }
        }

        // The bar refresh is posted so that it runs on the UI thread after the totals above
        // change.
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ClearCacheActivity.this.updateBottomBar();
            }
        });
    }

    public void notifyUpdateIfReady() {
        // Both completions must have arrived. The flags are cleared before the broadcast, so the
        // next clean has to deliver a new pair.
        if (this.scanEndReceived
                && this.deleteEndReceived) {
            this.scanEndReceived = false;
            this.deleteEndReceived = false;
            // Other local listeners receive "update_action" as each clean completes.
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("update_action"));
            this.uiHandler.post(() -> onDeleteFinished());
        }
    }

    /**
     * Whitelisting runs on the TaskExecutor.executeDeprecated task, not on the caller's thread; its bookkeeping is posted back
     * to the UI thread.
     */
    @Override
    public void onItemWhitelisted(SdkTrashInfo info) {
        TaskExecutor.executeDeprecated(() -> {
            this.removeTrashInfo(info);
        });
    }

    @Override
    public void onItemSelectionChanged(SdkTrashInfo info, boolean checked) {
        // Group-level toggle; the local set changes only for non-advice items.
        if (!info.mAdviceDelete) {
            if (checked) {
                this.selectedTrashSet.add(info);
            } else {
                this.selectedTrashSet.remove(info);
            }
        }

        SdkTrashClearCategory currentCategory = this.cleanEngine.getClearInfo().getCategory(info.mType, 2);
        SdkTrashInfo clone = currentCategory != null ? currentCategory.getTrashInfo(info) : null;
        if (clone != null) {
            // Example: a group of 100 MB with 30 MB selected in 2 of 5 children. Checking it adds
            // 3 to the count and 70 MB to the size; unchecking it subtracts 2 and 30 MB.
            if (checked) {
                this.selectedCount = Math.max(this.selectedCount, 0L);
                this.selectedCount += clone.getNotSelectedCount();
                this.selectedSize += clone.mSize - clone.getSelectedSize();
            } else {
                this.selectedCount = Math.max(this.selectedCount, 1L);
                this.selectedCount -= clone.getSelectedCount();
                this.selectedSize -= clone.getSelectedSize();
            }

            // Groups with mUIType 1 are changed through selectTrash, and all other groups through
            // cleanTrashInfo.
            if (clone.mUIType == 1) {
                this.cleanEngine.selectTrash(clone, checked, 2);
            } else {
                this.cleanEngine.cleanTrashInfo(clone, 2, 2, 8);
            }
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ClearCacheActivity.this.updateBottomBar();
            }
        });
    }

    @Override
    protected boolean isFullScreenSupported() {
        return false;
    }

    private void showDeletingDialog(int packageCount, long deleteSize) {
        // A second dialog is not built while one is active.
        if (!(this.loadingDialog != null && this.loadingDialog.isActive())) {
            RotatingLoadingDialog.Builder builder = new RotatingLoadingDialog.Builder(this, com.support.dialog.R.style.COUIAlertDialog_Rotating, this.launcher);
            builder.setTitle(R.string.clear_apk_to_delete);
            // packageCount and deleteSize are captured at call time, so the toast reports the
            // selection as it was before the clean changed the totals.
            builder.setOnDismissListener((DialogInterface dialog) -> {
                this.showApkDeleteToast(packageCount, deleteSize, dialog);
            });
            this.loadingDialog = builder.create().show();
        }
    }

    private void doCleanSelected() {
        // The dialog is shown on the UI thread first, then the engine work starts on a background
        // task.
        showDeletingDialog((int) selectedCount, this.selectedSize);
        TaskExecutor.executeDeprecated(() -> {
            this.updateCleanStatistics();
        });
    }

    private void showApkDeleteToast(int trashCount, long totalSize, DialogInterface dialog) {
        String unit = TrashClearUtils.formatFileSize(this.context, totalSize);
        // The count is used both as the plural quantity and as the first format argument, followed
        // by the formatted size.
        String toastText = getResources().getQuantityString(
                R.plurals.clear_apk_to_delete_toast,
                /* trashCount */ trashCount,
                /* trashCount */ trashCount,
                /* unit */ unit
        );
        Toast.makeText(this.context, toastText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGroupClicked(int groupIndex) {
        // Guards against an index past the end of the list, for example a click that arrives after
        // a reload has shrunk it.
        if (this.trashInfoList.size() <= groupIndex) {
            PhoneManagerLog.error(TAG, "onGroupClicked() return! groupPosition = " + groupIndex + ", size = " + this.trashInfoList.size());
            return;
        }
        SdkTrashInfo info = this.trashInfoList.get(groupIndex);
        // Groups with mUIType 1 open no detail dialog.
        if (info != null && info.mUIType != 1) {
            this.trashAdapter.showDetailDialog(info);
        }
    }

    /**
     * The two engine calls share scanCallback, so their completions feed the scan and delete
     * flags. Statistics add the selection as it stood when the clean began. Here cleanCautiousCount counts
     * selectedTrashSet entries, not selectedCount.
     */
    private void updateCleanStatistics() {
        this.cleanEngine.startCleanTask(2, 4, this.scanCallback, 8);
        this.cleanEngine.startCleanTask(2, 2, this.scanCallback, 8);
        // Adds the size selected at the time of the clean to the cleaned total, before any reload
        // changes selectedSize.
        this.statistics.cleanSize += this.selectedSize;
        this.statistics.cleanCautiousCount += this.selectedTrashSet.size();
        this.statistics.cleanClick++;
        // The same selected size is also recorded through AutoClearUtils.
        AutoClearUtils.updateClearDB(this.selectedSize, this);
    }

    @SuppressLint({"StringFormatMatcheds"})
    private void updateBottomBar() {
        // With nothing loaded, both the tip and the button are hidden and the header is not
        // re-measured.
        if (this.trashInfoList.isEmpty()) {
            this.headerText.setVisibility(View.GONE);
            this.bottomMenuButton.setVisibility(View.GONE);
            return;
        }
        this.headerText.setVisibility(View.VISIBLE);
        this.bottomMenuButton.setVisibility(View.VISIBLE);
        if (AppManagerUtils.isRtl()) {
            this.headerText.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        String selectedSizeText = TrashClearUtils.formatFileSize(this, this.selectedSize);
        String totalSizeText = TrashClearUtils.formatFileSize(this, this.totalSize);
        // The plural tip with an item count is used only when selectedTrashSet has entries;
        // otherwise the plain tip shows just the two sizes.
        int selectCount = this.selectedTrashSet.size();
        if (selectCount > 0) {
            headerText.setText(
                    Html.fromHtml(getResources().getQuantityString(
                            R.plurals.clear_app_cache_select_tip_4_new,
                            selectCount,
                            selectedSizeText,
                            totalSizeText,
                            selectCount
                    ))
            );
        } else {
            headerText.setText(getString(
                    R.string.clear_app_cache_select_tip_new,
                    selectedSizeText,
                    totalSizeText
            ));
        }
        bottomMenuButton.setText(getResources().getQuantityString(
                R.plurals.clear_deep_count_and_size,
                (int) this.selectedCount,
                NumberFormatUtils.formatLong(this.selectedCount),
                selectedSizeText
        ));
        // The button is enabled only when at least one child is selected.
        bottomMenuButton.setEnabled(this.selectedCount > 0);
        // The header is measured again because the new tip text can change its height, and the
        // list's top margin follows it.
        this.topMargin = DensityUtils.measureHeight(
                this.headerLayout,
                1073741824,
                (int) ScreenUtils.getScreenWidthDp(this.context)
        );

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) expandableRecyclerView.getLayoutParams();
        if (params != null) {
            params.topMargin = this.topMargin;
        }
    }

    @Override
    protected void onCreateStatementView() {
        // Order matters: initLayout creates the views and adapter, initData needs them to load and
        // refresh, and updateBottomBar needs the loaded totals.
        setContentView(R.layout.clear_deep_type_layout);
        initLayout();
        initData();
        updateBottomBar();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ButtonWrap helper = this.bottomBarHelper;


        if (helper != null) {
            // Forwards configuration changes to the bottom button wrapper so it can adjust.
            helper.onConfigurationChanged(configuration);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than home is reported as handled without doing anything.
        if (item.getItemId() != android.R.id.home) {
            return true;
        }
        statistics.outOptionCount++;
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back press is counted even when it is then ignored because the loading dialog is
        // showing.
        statistics.outBackCount++;
        if (!isLoadingShowing()) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                finish();
            }
        }
    }

    /**
     * Static entry point used by the anonymous click listener to open the confirm dialog.
     */
    private static void requestDeleteConfirm(ClearCacheActivity activity) {
        activity.showDeleteConfirmDialog();
    }

    /**
     * The engine callback is unregistered and pending UI posts are dropped before super.onDestroy,
     * so no queued refresh touches views after destruction. Statistics are reported here.
     */
    @Override
    protected void onDestroy() {
        if (this.scrollHelper != null) {
            this.scrollHelper.detach();
        }
        if (this.trashInfoList != null) {
            this.trashInfoList.clear();
        }
        if (this.cleanEngine != null) {
            this.cleanEngine.unregisterListener(this.scanCallback);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.statistics != null) {
            this.statistics.report(this);
        }
        // Clears the shared icon loader's cache before the activity is torn down.
        ClearIconLoader.getInstance().clearCache();
        super.onDestroy();
        // The bottom button wrapper is released after super.onDestroy.
        if (this.bottomBarHelper != null) {
            this.bottomBarHelper.release();
        }
    }

    private void showLoadingView(Boolean isShow) {
        // May be called from the background scan task; runOnUiThread runs the change at once on
        // the main thread or posts it from any other thread.
        PhoneManagerLog.debug(TAG, "showLoadingView isShow = " + isShow);
        this.runOnUiThread(() -> {
            setLoadingVisible(isShow);
        });
    }

    private void reloadCategories() {
        // Reads the same two categories as initData and passes them in the same order.
        SdkTrashClearCategory advice = this.cleanEngine.getClearInfo().getSecondLevelCacheCategory();
        SdkTrashClearCategory cautious = this.cleanEngine.getClearInfo().getSecondLevelSysCache();
        loadTrashData(cautious, advice);
    }

    private void updateEmptyState() {
        // With nothing to show, the header, list and bottom bar are hidden and the empty view is
        // shown with the no-application title.
        if (this.trashInfoList == null || this.trashInfoList.isEmpty()) {
            this.headerLayout.setVisibility(View.GONE);
            this.expandableRecyclerView.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyStateView.setTitleText(getString(R.string.clear_no_application));
            this.emptyStateView.l();
        } else {
            this.headerLayout.setVisibility(View.VISIBLE);
            this.expandableRecyclerView.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        // The scroll controller resumes before super.onResume and stops before super.onPause.
        if (this.scrollHelper != null) {
            this.scrollHelper.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (this.scrollHelper != null) {
            this.scrollHelper.stop();
        }
        super.onPause();
    }

}
