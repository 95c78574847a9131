/*
 * Shows the scan results of one cleaner type as a scrolling list of categories and lets the user
 * clear them. After the user statement is accepted, initViews builds the views and may attach an
 * ad slot. It then creates the data set on a background executor, registers it with the shared
 * PreviewCacheManager, and on the UI thread lays out the scroll view and calls refreshData to
 * start the subclass loader. Scan callbacks record timing, store the total size in preferences and
 * rescan categories. Category clicks confirm through a cross-activity dialog, run the clean on a
 * worker thread, and post the UI refresh back through uiHandler, while the shown size animates
 * toward the subclass total.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.AlertDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction;
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseTaskGroup;
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanerScanListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.ContextActivityLauncher;
import com.avast.android.sdk.antivirus.partner.obfuscated.ContextNative;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntCallback2;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.PathSizeCalculator;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeChangeListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PageDataLoader;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerCategoryListener;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerItemListener;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerJumpCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerListCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerPreviewCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerScrollView;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.DialogCrossActivity;
import com.oplus.phonemanager.common.ad.AdHelper;
import com.oplus.phonemanager.common.ad.entity.AdvertPlatform;
import com.oplus.phonemanager.common.entity.DialogCrossData;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base screen for one cleaner type. Subclasses supply the data set, the loader, the total size and
 * the app tag. loadData() must leave dataLoader non-null, because refreshData() calls start() on it
 * straight after.
 */
public abstract class CleanerActivity extends BaseUserStatementActivity implements CleanerScanListener, IntCallback2,
        SizeChangeListener, CleanerItemListener {
    /**
     * Dialog id handled by onCreateDialog; any other id makes that method return null.
     */
    private static final int DLG_PROMPT_QUIT = R.id.dlg_prompt_quit;
    /**
     * Assigned by the subclass in loadData; stopWorker stops it only when it is non-null.
     */
    protected PageDataLoader dataLoader;
    /**
     * Built on the executor thread in initScanData, so it is null until that task runs; onPause
     * checks it before use for that reason.
     */
    protected CleanerDataSet dataSet;
    /**
     * Wall-clock time of the last text update made by the size animation; it keeps those updates
     * at least 100 ms apart.
     */
    private long lastUpdateTime;
    protected BaseTaskGroup resultRecorder;
    /**
     * Holds the most recently shown loading dialog; each showProgressDialog replaces it, and
     * dismissProgress closes it only while it is still active.
     */
    private RotatingLoadingDialog progressDialog;
    /**
     * Created in onCreate; progress dialogs launch through it, and both click handlers show their
     * confirmation dialog only when it is non-null.
     */
    private ActivityResultLauncher<DialogLaunchData> crossDialogHost;
    /**
     * The singleton from PreviewCacheManager.getInstance(), shared by every cleaner screen;
     * stopWorker clears that singleton when the screen stops.
     */
    protected PreviewCacheManager scanController;
    /**
     * Set in onScanStart; onTargetFinished subtracts it from the current time and reports the
     * result as scan_time.
     */
    private long scanStartTime;
    /**
     * Collects exit parameters (scan_from, scan_total_size, clear_real) and the back and home exit
     * counters, which are updated as the screen is used.
     */
    protected ClearEventStatistics.ExitStatistics statistics = new ClearEventStatistics.ExitStatistics();
    private CleanerScrollView scrollView;
    /**
     * Total size when the scan finished, reset after each direct clean; onPause subtracts the
     * current total from it to find how much was cleared.
     */
    private long totalSize;
    /**
     * The most recently started clean thread; while it is alive, back and home presses are counted
     * but do not close the screen.
     */
    private Thread worker;
    /**
     * Bound to the thread that constructs the activity, so runnables posted from workers and from
     * the executor run there; onDestroy removes any still pending.
     */
    private Handler uiHandler = new Handler();
    /**
     * Value the size animation last settled on; it is the start of the next animation and lets
     * animateSizeTo skip when nothing changed.
     */
    private float displayedSize = 0;
    /**
     * Stays null unless ads are enabled and the platform check in initViews passes; later ad steps
     * are skipped while it is null.
     */
    private AdLoader adLoader = null;

    /**
     * Cancels the notification with id 2 on this app's NotificationManager; initViews calls it
     * each time the views are built.
     */
    private void cancelNotification() {
        ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
    }

    /**
     * Runs on the TaskExecutor thread. The data set is registered with the shared manager before
     * the scroll view is built, so later scans see it. scan_from records the special_entrance_type
     * extra, or "0" when the extra is absent.
     */
    private void initScanData() {
        this.dataSet = this.createDataSet();
        this.scanController = PreviewCacheManager.getInstance();
        this.scanController.putDataSet(this.dataSet);
        this.statistics.putParam("scan_from", String.valueOf(IntentExtras.getIntExtra(this.getIntent(), "special_entrance_type", 0)));
    }

    /**
     * Must run on the UI thread after initScanData, because buildLayout reads dataSet. It ends
     * with refreshData, so the loader starts only after the layout exists.
     */
    private void setupScrollView() {
        this.scrollView.setOperateListener(this);
        this.scrollView.setSpanCount(this.getOrientationMode(), this.getFoldingHelper());
        this.scrollView.buildLayout(this.dataSet);
        ViewCompat.setNestedScrollingEnabled(this.scrollView, true);
        this.refreshData();
    }

    /**
     * Receives the margin through AppBarUtil.setupOnUiThread. It is applied only when the scroll
     * view's layout params support margins; with any other params type nothing changes.
     */
    private void setTopMargin(int topMargin) {
        if (this.scrollView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mPara = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();
            mPara.topMargin = topMargin;
            this.scrollView.setLayoutParams(mPara);
        }
    }

    /**
     * The progress dialog shows first. Categories are then disabled so a second clean cannot start
     * while the worker runs, and finishDirectClean enables them again. The thread holds only a
     * weak reference, so the activity can still be collected while it sleeps.
     */
    private void startDirectClean(final CleanerCategoryListener categoryListener,
                                  final CleanerDirectCategory.DirectCategoryState cState) {
        this.showProgressDialog();
        categoryListener.onCategoryChanged(cState);
        this.scrollView.updateDirectCategoryState(cState);
        this.scrollView.setCategoryEnable(false);
        this.worker = new CleanerActivity.DirectCleanThread(new WeakReference<>(this), cState, categoryListener);
        this.worker.start();
    }

    private void startPreviewClean(final CleanerPreviewCategory.PreviewItem pItem,
                                   final CleanerCategoryListener categoryListener, CleanerCategory.CategoryState pState) {
        PhoneManagerLog.debug("CleanerActivity", "onPreviewDelete = " + pItem.type);
        // Resets the change flag stored under a key built from the item type; for example, type 3
        // writes false to "special_app_data_change3".
        SharedPreferencesUtil.put(this, "special_app_data_change" + pItem.type, false);
        this.showProgressDialog();
        this.scrollView.updatePreviewCategoryState(pItem);
        this.scrollView.setCategoryEnable(false);
        // Unlike the direct path, the listener is told about the new state only after the view has
        // been updated and categories have been disabled.
        categoryListener.onCategoryChanged(pState);
        this.worker = new CleanerActivity.PreviewCleanThread(new WeakReference<>(this), pItem, categoryListener);
        this.worker.start();
    }

    /**
     * Formats the byte count with TrashClearUtils before showing it. Updates posted before
     * initViews has looked up the scroll view are dropped.
     */
    private void updateSizeText(long fileSize) {
        if (this.scrollView != null) {
            String size = TrashClearUtils.formatFileSize(this, fileSize);
            this.scrollView.setStageSize(size);
        }
    }

    /**
     * Looks up one fixed package name. NameNotFoundException means it is missing, so the method
     * returns true and onResume drops the jump categories.
     */
    private boolean isWechatNotInstalled() {
        try {
            this.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return false;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            PhoneManagerLog.warn("CleanerActivity", "wx is not installed!");
            return true;
        }
    }

    /**
     * Reports the entry event only when the launch intent carries silent_notification_type; the -1
     * default marks a launch from elsewhere. Any exception is logged and swallowed, so reporting
     * cannot stop initViews from finishing.
     */
    private void sendNotificationStatistics() {
        try {
            Intent intent = this.getIntent();
            if (intent == null) {
                return;
            }
            int type = IntentExtras.getIntExtra(intent, "silent_notification_type", -1);
            if (type == -1) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("notification_type", String.valueOf(type));
            StatisticsReporter.reportCustomEvent(this, "SafeCenter_QL", "event_id_enter_from_notification", map);
            PhoneManagerLog.debug("CleanerActivity",
                    "sendStatistics: printMapLog() eventId:  event_id_enter_from_notification, map: " + map);
        } catch (Exception e) {
            PhoneManagerLog.error("CleanerActivity", "sendStatistics: ", e);
        }
    }

    /**
     * Depends on crossDialogHost from onCreate. The dialog has an exit animation but no enter
     * animation, and it is stored so dismissProgress can close it after a clean.
     */
    private void showProgressDialog() {
        RotatingLoadingDialog.Builder builder = new RotatingLoadingDialog.Builder(this, R.style.COUIAlertDialog_Rotating, this.crossDialogHost);
        builder.getLaunchData().setHasActivityEnterAnim(false);
        builder.getLaunchData().setHasActivityExitAnim(true);
        builder.setTitle(R.string.clear_apk_to_delete);
        this.progressDialog = builder.create().show();
    }

    /**
     * Uses the jump info's extra title as the package and its extra summary as the class name of
     * an explicit component. If starting it throws and the fallback feature is on, the package's
     * launch intent is started instead; when the package has none, nothing opens.
     */
    private void openJumpTarget(CleanerJumpCategory.JumpInfo jumpInfo) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(jumpInfo.getExtraTitle(), jumpInfo.getExtraSummary()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (FeatureOption.useActivityLauncher()) {
                ContextActivityLauncher.startActivity(intent);
            } else {
                ContextNative.startActivity(intent);
            }
        } catch (Exception e) {
            PhoneManagerLog.warn("CleanerActivity", "Error occurred! e=" + StringUtils.sanitize(e.getMessage()));
            if (FeatureOption.isLaunchFallbackEnabled()) {
                Intent targetIntent = this.getPackageManager().getLaunchIntentForPackage(jumpInfo.getExtraTitle());
                if (targetIntent != null) {
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(targetIntent);
                }
            }
        }
    }

    /**
     * Picks the detail screen. More than one info opens the tabbed screen; a single info of
     * fragment type 2 opens the image grid; anything else opens the plain list. For example, two
     * infos always give CleanerDetailTabActivity. Null or empty infos open nothing. Request code
     * 12 brings the result back to onActivityResult.
     */
    private void openDetailList(CleanerListCategory.ListCategoryState listCategoryState, int index) {
        boolean isImage = false;
        Intent detailIntent;
        ArrayList<CleanerDataSet.DetailShowInfo> detailShowInfos = this.dataSet.getListDetailInfos(listCategoryState, index);
        if (detailShowInfos != null && !detailShowInfos.isEmpty()) {

            // Only the first info's fragment type decides image mode.
            if (detailShowInfos.get(0).mFragmentType == 2) {
                isImage = true;
            }

            Class<?> activityClass;
            if (detailShowInfos.size() > 1) {
                activityClass = CleanerDetailTabActivity.class;
            } else if (isImage) {
                activityClass = CleanerImageGridDetailActivity.class;
            } else {
                activityClass = CleanerDetailActivity.class;
            }
            detailIntent = new Intent(this, activityClass);

            // Sub types and names are read at the same index as the detail infos, so index must be
            // valid in both lists.
            ArrayList<Integer> types = listCategoryState.getSubTypes();

            detailIntent.putExtra("position_tag", index);
            detailIntent.putExtra("app_tag", this.getAppTag());
            if (detailShowInfos.size() > 1) {
                activityClass = CleanerDetailTabActivity.class;
            } else if (isImage) {
                activityClass = CleanerImageGridDetailActivity.class;
            } else {
                activityClass = CleanerDetailActivity.class;
            }
            detailIntent.putExtra("activity_name", activityClass.getName());
            String titleTag = listCategoryState.getNames().get(index);
            // An empty per-index name falls back to the category title.
            if (TextUtils.isEmpty(titleTag)) {
                titleTag = listCategoryState.title;
            }
            detailIntent.putExtra("title_tag", titleTag);
            detailIntent.putStringArrayListExtra("app_path", this.dataSet.getFilePaths());
            detailIntent.putParcelableArrayListExtra("detail_show_list_tag", detailShowInfos);
            // Sets this activity's class loader for unparceling the DetailShowInfo extras.
            detailIntent.setExtrasClassLoader(this.getClassLoader());
            // The sub type at this index is reported as click_type just before the detail screen
            // opens.
            this.statistics.reportSingle(this, this.getAppTag(), "click_type", String.valueOf(types.get(index)));
            this.startActivityForResult(detailIntent, 12);
        }
    }

    /**
     * Items with flags 1 open the scene screen, which gets no position_tag. Other items follow the
     * same choice as openDetailList, with position_tag taken from dataSet.getCount for the item's
     * type. Nothing opens when the detail infos are null or empty.
     */
    private void openPreviewDetail(CleanerPreviewCategory.PreviewItem pItem) {
        Class<?> activityClass;
        ArrayList<CleanerDataSet.DetailShowInfo> detailShowInfos = this.dataSet.getPreviewDetailInfos(pItem);
        Intent detailIntent;
        if (pItem.flags == 1) {
            if (detailShowInfos == null || detailShowInfos.isEmpty()) {
                return;
            }
            detailIntent = new Intent(this, CleanerSceneActivity.class);
            detailIntent.putExtra("app_tag", this.getAppTag());
            detailIntent.putExtra("activity_name", CleanerSceneActivity.class.getName());
            detailIntent.putExtra("title_tag", pItem.title);
            detailIntent.putStringArrayListExtra("app_path", this.dataSet.getFilePaths());
            detailIntent.putParcelableArrayListExtra("detail_show_list_tag", detailShowInfos);
            detailIntent.setExtrasClassLoader(this.getClassLoader());
            this.startActivityForResult(detailIntent, 12);
        } else {
            if (detailShowInfos != null && !detailShowInfos.isEmpty()) {
                boolean isImage = detailShowInfos.get(0).mFragmentType == 2;
                if (detailShowInfos.size() > 1) {
                    activityClass = CleanerDetailTabActivity.class;
                } else if (isImage) {
                    activityClass = CleanerImageGridDetailActivity.class;
                } else {
                    activityClass = CleanerDetailActivity.class;
                }

                detailIntent = new Intent(this, activityClass);
                // The tag comes from the data set's count for this type, not from a list index.
                detailIntent.putExtra("position_tag", this.dataSet.getCount(pItem.type));
                detailIntent.putExtra("app_tag", this.getAppTag());
                detailIntent.putExtra("activity_name", activityClass.getName());
                detailIntent.putExtra("title_tag", pItem.title);
                detailIntent.putStringArrayListExtra("app_path", this.dataSet.getFilePaths());
                detailIntent.putParcelableArrayListExtra("detail_show_list_tag", detailShowInfos);
                detailIntent.setExtrasClassLoader(this.getClassLoader());
                this.startActivityForResult(detailIntent, 12);
            }
        }
    }

    /**
     * Shorthand for posting with no delay.
     */
    private void postSizeUpdate(long finalSize) {
        postSizeUpdateDelayed(finalSize, 0);
    }

    /**
     * Always posts to uiHandler, so it is safe to call from animator callbacks; a delay of zero or
     * less posts at once.
     */
    private void postSizeUpdateDelayed(final long finalSize, long delayTime) {
        Runnable r = new Runnable() {
            public void run() {
                CleanerActivity.this.updateSizeText(finalSize);
            }
        };
        if (delayTime <= 0) {
            this.uiHandler.post(r);
        } else {
            this.uiHandler.postDelayed(r, delayTime);
        }
    }

    /**
     * Mode 1 passes the exit statistics to the scan, and every other mode passes null.
     * onTargetFinished uses mode 1; cleans and detail results use mode 2. The view reads the data
     * set 400 ms later; if scanController is null, only that delayed view update runs.
     */
    private void runScan(final int mode) {
        if (this.scanController != null) {
            this.scanController.scan(this.dataSet, mode, mode == 1 ? this.statistics : null);
        } else {
            PhoneManagerLog.debug("CleanerActivity", "scan controller is null");
        }
        this.uiHandler.postDelayed(new Runnable() {
            public void run() {
                CleanerActivity.this.scrollView.updateData(CleanerActivity.this.dataSet, mode);
            }
        }, 400L);
    }

    /**
     * Waits 100 ms, then interrupts a live worker; the clean threads catch the interrupt during
     * their 800 ms sleep and continue. The method then stops the loader and clears the shared
     * cache. It is called from onPause when finishing and again from onDestroy, so every step must
     * tolerate a repeat.
     */
    private void stopWorker() {
        try {
            if (this.worker != null && this.worker.isAlive() && !this.worker.isInterrupted()) {
                Thread.sleep(100L);
                this.worker.interrupt();
            }
        } catch (Exception e) {
            PhoneManagerLog.warn("CleanerActivity", "onPause() exception : " + e);
        }

        if (this.dataLoader != null) {
            // Stops the scan that refreshData() started on the loader.
            this.dataLoader.stop();
        }
        PreviewCacheManager.getInstance().clear();
    }

    /**
     * Called from onCreateStatementView. An ad loader is made only when ads are enabled and the
     * platform check is off, or the platform is not MAX, or the special MAX flag is on.
     */
    private void initViews() {
        this.setContentView(R.layout.clear_special_activity);
        this.scrollView = findViewById(R.id.cleaner_scroll_view);
        AppBarUtil.setupOnUiThread(this, this::setTopMargin);
        if (AdUtils.isAdEnabledLegacy(this.getApplicationContext())) {
            if (!FeatureOption.isMaxPlatformCheckEnabled() || (AdPlatformHelper.INSTANCE.getPlatform() != AdvertPlatform.MAX) || AdHelper.isRmMaxSpecialEnable(this.getApplicationContext())) {
                this.adLoader = new AdLoader(this.getApplicationContext(), AdSlotIds.getPrimaryAdId(), "deep_clean_placement");
            }
            if (this.adLoader != null) {
                this.adLoader.attach(this);
                // A horizontally padded container is passed to both the ad loader and the scroll
                // view, so the ad is shown inside the list.
                LinearLayout containerAll = new LinearLayout(this);
                int margin = this.getResources().getDimensionPixelSize(R.dimen.ad_view_container_margin_start);
                containerAll.setPadding(margin, 0, margin, 0);
                this.adLoader.setContainer(containerAll);
                this.scrollView.setAdContainer(containerAll);
            }
        }
        // Data set creation runs off the main thread; the view is set up afterwards on the UI thread.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                CleanerActivity.this.initScanData();
                CleanerActivity.this.uiHandler.post(new Runnable() {
                    public void run() {
                        CleanerActivity.this.setupScrollView();
                    }
                });
                // The ad load runs on the executor thread right after setup is posted, so it does
                // not wait for the layout.
                if (CleanerActivity.this.adLoader != null) {
                    CleanerActivity.this.adLoader.load();
                }
            }
        });
        this.sendNotificationStatistics();
        this.cancelNotification();
    }

    /**
     * The isActive check keeps a second dismiss from acting on a dialog that is already closed.
     */
    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isActive()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Rescans only the category of the checker's trash type in mode 1, passing -1 when the checker
     * is null. The matching item in the view is refreshed 400 ms later on the UI thread.
     */
    @Override
    public void onTaskUpdated(final SpecialClearTaskBase checker) {
        this.scanController.scanCategories(this.dataSet, 1, null, checker != null ? checker.getTrashType() : -1);
        this.uiHandler.postDelayed(new Runnable() {
            public void run() {
                CleanerActivity.this.scrollView.updateItemByType(CleanerActivity.this.dataSet, checker, 1);
            }
        }, 400L);
    }

    /**
     * Animates from displayedSize to finalSize over 300 ms, truncating each float frame to a long.
     * Going from 1000 to 4000, frames arrive often, but the throttle lets text through only every
     * 100 ms. onAnimationEnd always posts the exact 4000 and stores it. A cancelled animation
     * leaves displayedSize unchanged.
     */
    protected void animateSizeTo(final long finalSize) {
        // Compares the float with the long; an equal value means no animation and no text update.
        if (this.displayedSize == finalSize) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{this.displayedSize, (float) finalSize});
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Throttle text updates to at most one every 100 ms.
                long currentTime = System.currentTimeMillis();
                if (currentTime < CleanerActivity.this.lastUpdateTime + 100L) {
                    return;
                }
                CleanerActivity.this.lastUpdateTime = currentTime;
                Float f = (Float) animation.getAnimatedValue();
                CleanerActivity.this.postSizeUpdate(f.longValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a completed animation moves the start point for the next one.
                CleanerActivity.this.displayedSize = finalSize;
                CleanerActivity.this.postSizeUpdate(finalSize);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * The default empty suffix gives the key "Trash_size_new_"; subclasses can override it to keep
     * their totals under separate keys.
     */
    protected String getSizeKeySuffix() {
        return "";
    }

    /**
     * Subclasses build dataLoader inside loadData; start() is then called on it at once.
     */
    protected void refreshData() {
        this.loadData();
        this.dataLoader.start();
    }

    @Override
    public void onListItemClick(CleanerListCategory.ListCategoryState listCategoryState, int index) {
        openDetailList(listCategoryState, index);
    }

    /**
     * Ignored after destroy. The text update is posted 400 ms ahead, and displayedSize is set at
     * once so later animations start from the total without animating up to it. After a mode 1
     * rescan, the total is persisted under the size key.
     */
    @Override
    public void onTargetFinished() {
        if (this.isDestroyed()) {
            return;
        }
        this.statistics.reportSingle(this, this.getAppTag(), "scan_time", String.valueOf(System.currentTimeMillis() - this.scanStartTime));
        this.totalSize = this.getTotalSizeValue();
        PhoneManagerLog.debug("CleanerActivity", "onTargetFinished mTotalSize : " + this.totalSize);
        this.statistics.putParam("scan_total_size", String.valueOf(this.totalSize));
        this.postSizeUpdateDelayed(this.totalSize, 400L);
        this.displayedSize = this.totalSize;
        this.runScan(1);
        SharedPreferencesUtil.put(this, "Trash_size_new_" + this.getSizeKeySuffix(), this.totalSize);
    }

    /**
     * Acts only on request 12 with result code -1 (RESULT_OK) and a non-empty
     * activity_result_update_list. It then animates to the new total, persists it and rescans in
     * mode 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Integer> types;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == -1 && (types = data.getIntegerArrayListExtra("activity_result_update_list")) != null && !types.isEmpty()) {
            long currentSize = this.getTotalSizeValue();
            this.animateSizeTo(currentSize);
            SharedPreferencesUtil.put(this, "Trash_size_new_" + this.getSizeKeySuffix(), currentSize);
            this.runScan(2);
        }
    }

    /**
     * The back press is counted even when a running worker blocks the exit.
     */
    @Override
    public void onBackPressed() {
        ClearEventStatistics.ExitStatistics exitStatistics = this.statistics;
        exitStatistics.outBackCount++;
        if (this.worker == null || !this.worker.isAlive()) {
            super.onBackPressed();
        }
    }

    /**
     * Recomputes the grid span for the new orientation and folding state; it is skipped before the
     * scroll view exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.scrollView != null) {
            PhoneManagerLog.warn("CleanerActivity", "onConfigurationChanged setSpanCount " + this.getOrientationMode());
            this.scrollView.setSpanCount(this.getOrientationMode(), this.getFoldingHelper());
        }
    }

    /**
     * The dialog launcher is created here, before the statement view builds anything that uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.crossDialogHost = DialogLauncherFactory.create(this);
    }

    /**
     * The quit button's text includes the data set name; pressing it finishes the activity, and
     * the negative button only closes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (CleanerActivity.DLG_PROMPT_QUIT == id) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.COUIAlertDialog_Bottom);
            builder.setNeutralButton(this.getString(R.string.clear_scan_quit_cleaner, this.dataSet.getName()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CleanerActivity.this.finish();
                }
            });
            builder.setNegativeButton(R.string.clear_dialog_stop_scan_button_left_clear, null);
            return builder.create();
        } else {
            return null;
        }
    }

    protected abstract CleanerDataSet createDataSet();

    /**
     * Pending posts are removed before stopWorker, so queued view updates and delayed size texts
     * do not run during teardown.
     */
    @Override
    protected void onDestroy() {
        this.uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        this.stopWorker();
    }

    /**
     * Returns true for every item. The home item finishes the screen only when no worker is alive,
     * but it is counted either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            ClearEventStatistics.ExitStatistics localExitStatistics = this.statistics;
            ++localExitStatistics.outOptionCount;
            if (this.worker == null || !this.worker.isAlive()) {
                this.finish();
            }
        }
        return true;
    }

    /**
     * A null scanController counts the current size as 0. A positive difference means files went
     * away, so a media scan broadcast is sent for the data set's paths. For example, totalSize
     * 5,000,000 and a current 3,000,000 give clear_real "2000000" when the screen is finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long mSize = this.scanController != null ? this.getTotalSizeValue() : 0L;
        if (this.totalSize - mSize > 0L && this.dataSet != null) {
            MediaScanHelper.sendMediaScanBroadcast(this.getApplicationContext(), this.dataSet.getFilePaths());
        }

        if (this.isFinishing()) {
            long deltaSize = this.totalSize - mSize;
            if (deltaSize > 0L) {
                this.statistics.putParam("clear_real", String.valueOf(deltaSize));
            }
            this.stopWorker();
        }
    }

    protected abstract void loadData();

    /**
     * Checks on every resume, so jump categories are dropped if the package is removed while this
     * screen is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.scrollView != null && this.isWechatNotInstalled()) {
            this.scrollView.removeJumpCategories();
        }
    }

    /**
     * The state must be a PreviewItem, since it is cast without a check. Only the NEUTRAL result
     * runs the preview clean, and the summary is parsed as HTML for the dialog body.
     */
    @Override
    public void onCategoryClick(CleanerCategory.CategoryState state, CleanerCategoryListener listener) {
        CleanerPreviewCategory.PreviewItem pItem = (CleanerPreviewCategory.PreviewItem) state;
        HashMap<DialogCrossActivity.ResultType, ClickAction> actionMap = new HashMap<>();
        actionMap.put(DialogCrossActivity.ResultType.NEUTRAL, () -> {
            startPreviewClean(pItem, listener, state);
        });

        if (crossDialogHost != null) {
            DialogCrossActivity.Launcher.launchWithResult(this, new DialogCrossData(
                            DialogCrossActivity.StartType.ALL_BOTTOM,
                            null,
                            Html.fromHtml(pItem.summary),
                            null,
                            getString(R.string.clear_wechat_clean),
                            getString(R.string.clear_option_menu_cancel), 0,
                            null,
                            null, null),
                    crossDialogHost, actionMap, 0, "CleanerActivity");
        }
    }

    /**
     * Start point for the scan_time reported in onTargetFinished.
     */
    @Override
    public void onScanStart() {
        this.scanStartTime = System.currentTimeMillis();
    }

    /**
     * All view setup waits until the statement view is ready.
     */
    @Override
    protected void onCreateStatementView() {
        this.initViews();
    }

    /**
     * The state must be a DirectCategoryState. The NEUTRAL result starts the direct clean; without
     * a dialog host no dialog shows and nothing runs.
     */
    @Override
    public void onCategoryViewClick(CleanerCategory.CategoryState state, CleanerCategoryListener listener, View view) {
        CleanerDirectCategory.DirectCategoryState cState = (CleanerDirectCategory.DirectCategoryState) state;
        HashMap<DialogCrossActivity.ResultType, ClickAction> actionMap = new HashMap<>();
        actionMap.put(DialogCrossActivity.ResultType.NEUTRAL, () -> {
            startDirectClean(listener, cState);
        });

        if (crossDialogHost != null) {
            DialogCrossActivity.Launcher.launchWithResult(this,
                    new DialogCrossData(DialogCrossActivity.StartType.ALL_BOTTOM,
                            this.getString(R.string.clear_cache_data_button_title),
                            Html.fromHtml(cState.summary),
                            null,
                            this.getResources().getString(R.string.clear_apk_to_delete_dialog),
                            getString(com.oplus.phonemanager.common.R.string.common_card_cancel),
                            null,
                            null,
                            null,
                            null,
                            true, false), crossDialogHost, actionMap, 0, "CleanerActivity");
        }
    }

    /**
     * Ignores both arguments and animates to the subclass's full total, posted to the UI thread
     * because callers may run elsewhere.
     */
    @Override
    public void onSizeChanged(int index, long mSize) {
        this.uiHandler.post(new Runnable() {
            public void run() {
                CleanerActivity.this.animateSizeTo(CleanerActivity.this.getTotalSizeValue());
            }
        });
    }

    /**
     * Opens the detail screen first, then reports the item type as click_type.
     */
    @Override
    public void onPreviewClick(CleanerPreviewCategory.PreviewItem pItem) {
        this.openPreviewDetail(pItem);
        this.statistics.reportSingle(this, this.getAppTag(), "click_type", String.valueOf(pItem.type));
    }

    @Override
    public void accept(int checker) {
    }

    @Override
    public void onJumpClick(CleanerJumpCategory.JumpInfo jumpInfo) {
        this.openJumpTarget(jumpInfo);
    }

    /**
     * Also called from the preview clean thread, so implementations must not touch views.
     */
    protected abstract long getTotalSizeValue();

    protected abstract String getAppTag();

    /** Cleans the categories of a preview item in the background, then refreshes the UI. */
    private static class PreviewCleanThread extends Thread {
        /**
         * The thread body is a static method that holds only the weak reference, so the activity
         * is not kept alive by the running thread.
         */
        public PreviewCleanThread(final WeakReference<CleanerActivity> activityReference,
                                  final CleanerPreviewCategory.PreviewItem pItem, final CleanerCategoryListener listener) {
            super(() -> runPreviewClean(activityReference, pItem, listener));
        }

        /**
         * Runs on the UI thread. It closes the dialog, refreshes the category, animates to the new
         * total, enables categories again and rescans in mode 2.
         */
        private static void finishPreviewClean(CleanerActivity activity, CleanerCategoryListener listener) {
            activity.dismissProgress();
            listener.onRefresh();
            activity.animateSizeTo(activity.getTotalSizeValue());
            activity.scrollView.setCategoryEnable(true);
            activity.runScan(2);
        }

        /**
         * Drops to background priority 10 while clearing and restores 0 before posting. Each
         * non-null type from pItem.onRefresh() has its size reported before the category is
         * cleared, and the preview cache flag is reset. The total is persisted, then an 800 ms
         * pause keeps the progress dialog up at least that long.
         */
        private static void runPreviewClean(WeakReference<CleanerActivity> activityReference,
                                            final CleanerPreviewCategory.PreviewItem pItem, final CleanerCategoryListener listener) {
            try {
                Process.setThreadPriority(10);
            } catch (Exception e2) {
                PhoneManagerLog.warn("CleanerActivity", "Exception : " + e2);
            }
            CleanerActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            for (Integer element : pItem.onRefresh()) {
                if (element == null) {
                    continue;
                }
                long size = activity.scanController.getSize(element, pItem.extraCount);
                activity.statistics.reportClean(activity, activity.getAppTag(), String.valueOf(element), String.valueOf(size));
                activity.scanController.clearCategories(element, pItem.extraCount);

                SharedPreferencesUtil.put(activity, "preview_cache_invalid_key", false);
            }
            SharedPreferencesUtil.put(activity, "Trash_size_new_" + activity.getSizeKeySuffix(), activity.getTotalSizeValue());
            try {
                Thread.sleep(800L);
            } catch (InterruptedException e3) {
                PhoneManagerLog.warn("CleanerActivity", "exception : " + e3);
            }
            try {
                Process.setThreadPriority(0);
            } catch (Exception e) {
                PhoneManagerLog.warn("CleanerActivity", "Exception : " + e);
            }
            // Read again after the pause, because the activity may have been collected meanwhile;
            // the finish step is then skipped.
            CleanerActivity currentActivity = activityReference.get();
            if (currentActivity == null) {
                return;
            }
            currentActivity.uiHandler.post(() -> finishPreviewClean(currentActivity, listener));
        }
    }

    /** Cleans a direct category in the background, then refreshes the UI. */
    private static class DirectCleanThread extends Thread {
        public DirectCleanThread(final WeakReference<CleanerActivity> activityReference,
                                 final CleanerDirectCategory.DirectCategoryState cState, final CleanerCategoryListener listener) {
            super(() -> runDirectClean(activityReference, cState, listener));
        }

        /**
         * Also resets totalSize to the new total, so onPause's clear_real no longer includes what
         * this clean removed. The total is persisted through the application context.
         */
        private static void finishDirectClean(CleanerActivity activity, CleanerCategoryListener listener) {
            activity.dismissProgress();
            listener.onRefresh();
            activity.totalSize = activity.getTotalSizeValue();
            activity.animateSizeTo(activity.totalSize);
            SharedPreferencesUtil.put(activity.getApplicationContext(), "Trash_size_new_" + activity.getSizeKeySuffix(), activity.totalSize);
            activity.scrollView.setCategoryEnable(true);
            activity.runScan(2);
        }

        /**
         * Runs only when the manager has a scan result for the category type. It reports the
         * category's stored size, adds that size to the clear database and calls computeSize on
         * the result. The priority changes, 800 ms pause and weak-reference recheck match the
         * preview path.
         */
        private static void runDirectClean(WeakReference<CleanerActivity> activityReference,
                                           final CleanerDirectCategory.DirectCategoryState cState, final CleanerCategoryListener listener) {
            try {
                Process.setThreadPriority(10);
            } catch (Exception e) {
                PhoneManagerLog.warn("CleanerActivity", "Exception : " + e);
            }
            CleanerActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            // A null result skips reporting and the database update, but the UI still finishes
            // after the pause.
            PathSizeCalculator c = activity.scanController.getScanResult(cState.type);
            if (c != null) {
                activity.statistics.reportClean(activity, activity.getAppTag(), String.valueOf(cState.type), String.valueOf(cState.size));
                AutoClearUtils.updateClearDB(cState.size, activity.getApplicationContext());
                c.computeSize();
            }
            try {
                Thread.sleep(800L);
            } catch (InterruptedException e3) {
                PhoneManagerLog.warn("CleanerActivity", "Thread sleep exception : " + e3);
            }
            try {
                Process.setThreadPriority(0);
            } catch (Exception e) {
                PhoneManagerLog.warn("CleanerActivity", "Exception : " + e);
            }
            CleanerActivity currentActivity = activityReference.get();
            if (currentActivity == null) {
                return;
            }
            currentActivity.uiHandler.post(() -> finishDirectClean(currentActivity, listener));
        }
    }
}
