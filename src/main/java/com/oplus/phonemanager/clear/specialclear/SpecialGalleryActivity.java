/*
 * Full-screen image browser for one special-cleanup category. It loads the category's preview
 * result from the shared cache, pages through one time group's paths in a ViewPager2, and lets the
 * user toggle selection of the current image and delete the selected set. Selection lives in the
 * static SpecialSelection store, keyed by category type. This activity keeps running counts
 * (selectedCount, selectedSize) that drive the bottom-menu title and the delete dialog text.
 * Deletion runs showDeleteDialog, then onDeleteConfirmed, then startSafeVerification2, which
 * either asks for device credentials or calls startDelete, whose DeleteTask removes files off the
 * main thread and rebuilds the pager. PathViewModel holds the current path, index and title
 * string, and an observer copies the title to the toolbar.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyguardCompat;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileDeleter;
import com.avast.android.sdk.antivirus.partner.obfuscated.PathViewModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCardStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialSelection;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.clear.widget.GalleryActivity;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.ArrayList;

/**
 * 专项清理图片浏览界面
 */
@SuppressLint("ScreencaptureDetector")
public class SpecialGalleryActivity extends GalleryActivity {

    private static final String TAG = "SpecialGalleryActivity";

    /**
     * Category key read from the "special_type" extra (default 0); it scopes every
     * SpecialSelection query, the cached preview result and the data-set handler used for
     * deletion.
     */
    private int specialType;
    private SpecialPreviewResultWrapper previewResult;
    private PreviewCacheManager cleanerManager;
    private MenuItem selectMenuItem; //底部选项菜单：勾选
    private MenuItem deleteMenuItem; //底部选项菜单：删除
    /**
     * Item count passed in by the caller as "total_count"; getSelectionState and buildDeleteTexts
     * compare selectedCount with it to tell "all selected" from "some selected".
     */
    private long totalCount;
    /**
     * Byte total of the selection: seeded from the "selected_size" extra, adjusted by each toggle,
     * raised by onDeleteConfirmed and zeroed by resetSelection; buildDeleteTexts formats it for
     * the dialog.
     */
    private long selectedSize;
    private int selectedCount;
    private GalleryAdapter adapter;
    /**
     * Paths currently paged. setupPager replaces it with the preview list and DeleteTask removes
     * deleted entries, but the pager only sees such changes once a new GalleryAdapter is set,
     * because the adapter copies the list.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Size of the image on screen, taken when the delete dialog opens; used as the dialog size
     * when nothing is selected and added to selectedSize by onDeleteConfirmed.
     */
    private long averageSize;
    private int appCode;
    private String fileName;
    private ActivityResultLauncher<DialogLaunchData> dialogHelper;
    /**
     * Read from "time_group"; chooses which expired-trash path list is paged, is passed to both
     * delete routes and takes part in needsSafeVerification.
     */
    private int timeGroup;
    private PathViewModel viewModel;
    /**
     * Either of these two flags being true makes updateResult report RESULT_OK to the caller.
     */
    private boolean isDeleting;
    private boolean hasChanged;
    /**
     * Set to this in initData; dialogs, image loading and DeleteTask all use it, so initData must
     * run before any of them.
     */
    private Context activityContext;
    private RotatingLoadingDialog loadingDialog;

    /**
     * Target of the title observer registered in initViews; the null check covers a toolbar the
     * base class has not provided.
     */
    private void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    private void onDeleteConfirmed() {
        // With no selection of this type, the dialog was about the image on screen, so it is
        // selected here and its size added. Example: nothing selected while viewing a 2 MB image,
        // so that image becomes the selection and selectedSize grows by 2 MB before verification
        // starts.
        if (SpecialSelection.countSelected(specialType) <= 0) {
            SpecialSelection.select(imagePath, specialType);
            selectedSize += averageSize;
        }
        startSafeVerification2(fileName);
    }

    /**
     * Called before leaving by back or home, so the caller learns whether any selection was
     * toggled or a delete started.
     */
    private void updateResult() {
        if (!hasChanged && !isDeleting) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK);
        }
    }

    private void showDeleteDialog() {
        // Reset first: if getFileSizeByPath throws, the assignment below never happens and
        // averageSize stays 0.
        averageSize = 0L;
        try {
            averageSize = DuplicateFileFinder.getFileSizeByPath(imagePath);
            // A non-positive size falls back to 10000 so the dialog never shows an empty size for
            // the current image.
            if (averageSize <= 0) {
                averageSize = 10000;
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
        DialogBuilder dialogBuilder = new DialogBuilder(activityContext);
        // buildDeleteTexts returns exactly three strings in the order title, message and button
        // text, and the indexes below depend on that order.
        ArrayList<String> alertDeleteTexts = buildDeleteTexts();
        dialogBuilder.setTitle(alertDeleteTexts.get(0));
        dialogBuilder.setMessage(alertDeleteTexts.get(1));
        dialogBuilder.setPositiveText(alertDeleteTexts.get(2));
        // Confirmation is wired to the neutral listener, and no action is attached to the negative
        // button.
        dialogBuilder.setNeutralListener(() -> {
            onDeleteConfirmed();
        });
        dialogBuilder.setNegativeListener(null);
        dialogBuilder.show(dialogHelper);
    }

    private void showPage(int pageIndex) {
        // Makes pageIndex the current image: updates imagePath and the view model's last path,
        // syncs the select icon and posts a 1-based "position / total" title. Example: index 2 of
        // 5 paths gives "3 / 5". Out-of-range indexes change nothing.
        if (filePaths != null && pageIndex >= 0 && pageIndex < filePaths.size()) {
            imagePath = filePaths.get(pageIndex);
            viewModel.setLastPath(imagePath);
            // 更新底部勾选菜单图标
            if (selectMenuItem != null) {
                selectMenuItem.setIcon(SpecialSelection.isSelected(imagePath) ? R.drawable.clear_menu_selected : R.drawable.clear_menu_unselect);
            }
            //标题显示当前位置
            viewModel.getPaths().setValue(new StringBuilder().append(pageIndex + 1).append(" / ").append(filePaths.size()).toString());
        }
    }

    /**
     * 配置ViewPager
     */
    private void setupPager() {
        // Without a preview result there are no paths to show, so no adapter, title or listeners
        // are set up.
        if (previewResult == null) {
            return;
        }
        // The adapter takes its own copy of this list, so removing entries from filePaths later
        // does not change what the pager shows.
        filePaths = previewResult.getExpireTrashPaths(timeGroup);
        adapter = new GalleryAdapter(this, filePaths);
        pager.setAdapter(adapter);
        // If the launch path is in the list it becomes the current page and is saved as the
        // selected index; otherwise the view model's saved index is used. Either way, the title is
        // built from this index, so index 3 of 10 reads "4 / 10".
        int index = filePaths.indexOf(imagePath);

        if (index < 0) {
            pager.setCurrentItem(viewModel.getSelectedIndex(), false);
        } else {
            pager.setCurrentItem(index, false);
            viewModel.setSelectedIndex(index);
        }
        viewModel.getPaths().setValue(new StringBuilder().append(index + 1).append(" / ").append(filePaths.size()).toString());

        // An empty list disables delete, so the dialog cannot open with no image behind it.
        if (filePaths.size() <= 0 && deleteMenuItem != null) {
            deleteMenuItem.setEnabled(false);
        }

        // Each swipe routes through showPage, so imagePath, the select icon and the title follow
        // the visible page.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                showPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                PhoneManagerLog.debug(TAG, "onPageScrollStateChanged");
            }
        });
        // 首次布局后刷新当前图片的状态
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, after the first layout pass; it
                // re-applies showPage for the starting index captured above, and does nothing when
                // the launch path was not found.
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (filePaths != null && index >= 0 && index < filePaths.size()) {
                    showPage(index);
                }
            }
        });
    }

    private void updateSelectTitle(int count) {
        // Zero or negative counts show the plain label and positive counts the numbered one; the
        // first child of the bottom bar is then re-laid out for the new title. Requires
        // selectMenuItem, which initViews assigns.
        if (count <= 0) {
            selectMenuItem.setTitle(getResources().getString(R.string.clear_select));
        } else {
            selectMenuItem.setTitle(getResources().getString(R.string.clear_select_with_number, count));
        }
        BottomNavigationView cOUIBottomNavigationView = bottomMenuView;
        cOUIBottomNavigationView.getChildAt(0).requestLayout();
    }

    /**
     * Serves one full-screen image per path. It works on a copy of the list, so its item count and
     * positions stay fixed while filePaths shrinks during a delete.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

        private Context context;
        private ArrayList<String> paths;

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.cleaner_gallery_image);
            }
        }

        public GalleryAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            // clone gives a shallow copy of the list, which is enough because the strings
            // themselves never change.
            this.paths = (ArrayList<String>) paths.clone();
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int pos) {
            String path = paths.get(pos);
            if (holder.imageView != null) {
                // Images load through the ImageLoader singleton, tagged by path, with a
                // placeholder drawable shown until the image is set; it uses the activity context,
                // not the adapter's field.
                ImageLoader.getInstance().with(activityContext)
                        .setTag(path).setPlaceholderId(com.oplus.phonemanager.common.R.drawable.common_file_image_icon).into(holder.imageView);
            } else {
                PhoneManagerLog.warn(TAG, "onBindViewHolder() mImageView == null !!!");
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the returned item view to the parent
            // itself.
            View view = LayoutInflater.from(this.context).inflate(R.layout.cleaner_gallery_image, parent, false);
            return new ImageViewHolder(view);
        }
    }

    /**
     * Deletes the current selection in the background. onPreExecute, on the main thread, shows the
     * loading dialog and picks the image to show afterwards. doInBackground deletes files, prunes
     * filePaths and records statistics. onPostExecute dismisses the dialog, then either re-points
     * the pager at a surviving image or finishes when none is left, and finally records the clean
     * and clears the selection.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteTask extends AsyncTask<Void, Integer, Long> {

        /**
         * Path to show once deletion ends, chosen in onPreExecute and possibly replaced in
         * onPostExecute.
         */
        private String currentPath;
        private int pendingIndex;
        /**
         * Index of the image on screen when the task started, 0 if that image was not in the list.
         */
        private int currentIndex;
        private int total;
        private int progress;
        private int initialCount;

        @Override
        protected void onProgressUpdate(Integer... values) {
            PhoneManagerLog.debug(TAG, "onProgressUpdate");
        }

        @Override
        protected Long doInBackground(Void... paths) {
            PhoneManagerLog.debug(TAG, "do in background");
            ArrayList<String> selectedPaths = null;
            long startTime = System.currentTimeMillis();
            Long result = 0L;
            // The data set is looked up by the "app_code" extra; without it nothing is deleted and
            // 0 is returned, but onPostExecute still runs with that result.
            CleanerDataSet ds = cleanerManager.getDataSet(appCode);

            if (ds == null) {
                PhoneManagerLog.debug(TAG, "early return 1");
                return 0l;
            }

            // Read once; the same list drives deletion, pruning of filePaths and both statistics
            // calls.
            selectedPaths = SpecialSelection.getSelected(specialType);
            SpecialClearTaskBase handler = ds.getItem(specialType);
            // Handlers that delete paths themselves (SpecialFileDeleter) do it through their own method. Every other
            // type goes through the selection store (SpecialSelection).
            if (handler != null && handler instanceof SpecialFileDeleter) {
                result = ((SpecialFileDeleter) handler).deleteFiles(specialType, selectedPaths,
                        timeGroup, new SpecialSelection.RemoveCallback() {
                            @Override
                            public void onRemoved(String path) {
                                // Progress moves in steps of 2 only while below total - 1;
                                // published values only reach onProgressUpdate, which logs them.
                                int currentProgress = progress;
                                if (currentProgress < total - 1) {
                                    progress += 2;
                                    DeleteTask.this.publishProgress(progress);
                                }
                            }

                            @Override
                            public void onGroupRemoved(int count) {}
                        });
            } else {
                result = SpecialSelection.removeFiles(previewResult, selectedPaths,
                        timeGroup, new SpecialSelection.RemoveCallback() {
                            @Override
                            public void onRemoved(String path) {
                                int currentProgress = progress;
                                if (currentProgress < total - 1) {
                                    progress += 2;
                                    DeleteTask.this.publishProgress(progress);
                                }
                            }

                            @Override
                            public void onGroupRemoved(int count) {
                                // The selection-store route reports a finished group by publishing
                                // total directly.
                                DeleteTask.this.publishProgress(total);
                            }
                        });
            }

            // Drops deleted paths so onPostExecute sees only survivors. Example: [a, b, c, d] with
            // b and c selected leaves [a, d].
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (filePaths.contains(selectedPaths.get(i))) {
                    filePaths.remove(selectedPaths.get(i));
                }
            }
            // After every delete run, false is stored under "preview_cache_invalid_key".
            SharedPreferencesUtil.put(activityContext, "preview_cache_invalid_key", Boolean.FALSE);
            Activity activity = (Activity) activityContext;
            String fromScene = null;
            if (activity != null && activity.getIntent() != null) {
                fromScene = activity.getIntent().getStringExtra("fromScene");
            }
            // Scene statistics are written only when the launching intent carried a non-empty
            // "fromScene" extra.
            if (!TextUtils.isEmpty(fromScene)) {
                final SceneCardStatistics sceneCardStat = new SceneCardStatistics();
                sceneCardStat.updateSecondDeleteStatistics(activityContext, fromScene, selectedPaths.size(), result);
            }

            // Elapsed time is measured from the start of doInBackground and reported along with
            // the selected paths and the deleter's result.
            long elapsed = System.currentTimeMillis() - startTime;
            ClearUtil.reportDeleteResults(activityContext, 5, selectedPaths, result, elapsed);
            return result;
        }

         /**
          * Clears every selection of this type and zeroes both counters, then refreshes the select
          * title to its plain label.
          */
         protected void resetSelection() {
             SpecialSelection.unselectType(specialType);
             selectedSize = 0;
             selectedCount = 0;
             updateSelectTitle(selectedCount);
         }

        @Override
        protected void onPostExecute(Long result) {
            PhoneManagerLog.debug(TAG, "result is " + result);
            if (loadingDialog != null && loadingDialog.isActive()) {
                loadingDialog.dismiss();
            }
            // If the starting index is past the end of the shrunk list, the last survivor is
            // shown. Example: 5 images, viewing index 4, 2 deleted gives newTotal 3, so pos is 2
            // and currentPath is the path at index 2.
            int newTotal = filePaths.size();

            int pos = currentIndex;
            if (pos > newTotal - 1) {
                this.pendingIndex = newTotal - 1;
                if (this.pendingIndex >= 0) {
                    currentPath = filePaths.get(this.pendingIndex);
                }
                pos = newTotal - 1;
            }

            // A remembered path wins over a raw index; its new index is looked up because earlier
            // entries may have been removed.
            if (currentPath != null) {
                pos = filePaths.indexOf(currentPath);
            }

            // -1 is reached when the list is empty or the remembered path is no longer in it; the
            // activity then returns RESULT_OK and closes, before the clean record and selection
            // reset below.
            if (pos == -1) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }

            // A new adapter is required because the old one holds its own copy of the paths from
            // before the delete.
            adapter = new GalleryAdapter(SpecialGalleryActivity.this, filePaths);
            pager.setAdapter(adapter);
            pager.setCurrentItem(pos, false);
            //标题显示当前位置
            viewModel.getPaths().setValue(new StringBuilder().append(pos + 1).append(" / ").append(filePaths.size()).toString());
            /**
             * Add clean record to Database
             */
            AutoClearUtils.updateClearDB(result, SpecialGalleryActivity.this);
            // Done last, so the select title ends at its plain label for the rebuilt pager.
            resetSelection();
        }

        @Override
        protected void onCancelled() {}

        @Override
        protected void onPreExecute() {
            // The selection count sizes the loading dialog; isDeleting makes any later exit report
            // RESULT_OK.
            initialCount = SpecialSelection.countSelected(specialType);
            isDeleting = true;
            DeleteLoadingDialogBuilder deleteLoadingDialogBuilder =
                    new DeleteLoadingDialogBuilder(activityContext);
            loadingDialog = deleteLoadingDialogBuilder.buildLoadingDialog(initialCount, dialogHelper).show();
            currentIndex = filePaths.indexOf(imagePath);

            if (currentIndex < 0) {
                currentIndex = 0;
            }
            // Scans forward from the image on screen for the first unselected one, which will
            // survive. Example: [a*, b*, c, d] viewing a gives pendingIndex 2 and currentPath c,
            // which after deletion sits at index 0 of [c, d]. If every image from here on is
            // selected, the onscreen path is kept and onPostExecute falls back to the last
            // survivor.
            pendingIndex = currentIndex;
            for (int i = currentIndex; i < filePaths.size(); i++) {
                if (!SpecialSelection.isSelected(filePaths.get(i))) {
                    pendingIndex = i;
                    break;
                }
            }
            if (filePaths.size() > pendingIndex) {
                currentPath = filePaths.get(pendingIndex);
            }
        }
    }

    private int getSelectionState() {
        // Returns 0 for none selected or an empty category, 2 for all and 1 for some. Example with
        // totalCount 8: 8 selected gives 2, 3 gives 1 and 0 gives 0.
        if (totalCount == 0) {
            return 0;
        }
        if (selectedCount == totalCount) {
            return 2;
        }
        return selectedCount == 0 ? 0 : 1;
    }

    private void initData() {
        // Reads launch extras and shared singletons; it must run before initViews, which reads
        // these counts and paths.
        activityContext = this;
        dialogHelper = DialogLauncherFactory.create(this);
        viewModel = new ViewModelProvider(this).get(PathViewModel.class);
        Intent intent = getIntent();
        // A selected index of -1 means the view model holds no position, so the launch path is
        // used; otherwise the last shown path is restored.
        if (viewModel.getSelectedIndex() == -1) {
            imagePath = intent.getStringExtra("current_path");
            viewModel.setLastPath(imagePath);
        } else {
            imagePath = viewModel.getLastPath();
        }
        specialType = intent.getIntExtra("special_type", 0);
        timeGroup = intent.getIntExtra("time_group", 0);
        selectedSize = intent.getLongExtra("selected_size", 0);
        totalCount = intent.getLongExtra("total_count", 0);
        appCode = intent.getIntExtra("app_code", 0);
        fileName = intent.getStringExtra("file_name");
        // The count comes from the selection store, while the byte size above comes from the
        // intent extra.
        selectedCount = SpecialSelection.getSelected(specialType).size();
        cleanerManager = PreviewCacheManager.getInstance();
        // May be null, in which case setupPager returns early and the pager stays empty.
        previewResult = cleanerManager.getPreviewResult(specialType);
    }

    @Override
    protected void applyNavBarTransparentBlackFont() {
        Window window = getWindow();
        // Picks the override colour for a transparent bar, else the default, and turns off
        // contrast enforcement so the system does not add its own scrim behind the bar.
        if (isNavBarTransparent()) {
            window.setNavigationBarColor(getNavBarColorOverride());
        } else {
            window.setNavigationBarColor(getNavBarColorDefault());
        }
        window.setNavigationBarContrastEnforced(false);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        // Menu items are taken by position: item 0 is select and item 1 is delete. Tapping select
        // toggles the image on screen, and tapping delete opens the confirmation dialog.
        bottomMenuView.setItemTextColor((ColorStateList.valueOf(getColor(R.color.clear_white_text_color))));
        bottomMenuView.setBackground(getResources().getDrawable(R.drawable.clear_transparent_bg));
        if (bottomMenuView.getMenu() != null) {
            selectMenuItem = bottomMenuView.getMenu().getItem(0);
            deleteMenuItem = bottomMenuView.getMenu().getItem(1);
        }
        updateSelectTitle(selectedCount);
        bottomMenuView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(
                            MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.special_gallery_select) {
                            // Toggles are ignored when there are no images; any toggle sets
                            // hasChanged, so the caller later gets RESULT_OK.
                            if (!filePaths.isEmpty()) {
                                hasChanged = true;
                                long size = 0;
                                try {
                                    // If the size lookup fails, size stays 0 and the count changes
                                    // while selectedSize does not.
                                    size = DuplicateFileFinder.getFileSizeByPath(imagePath);
                                } catch (Exception e) {
                                    PhoneManagerLog.error(TAG, "exception : " + e);
                                }
                                // Example: 2 images selected totalling 3 MB; selecting a 1 MB
                                // image gives a count of 3 and 4 MB, and unselecting it restores 2
                                // and 3 MB.
                                if (SpecialSelection.isSelected(imagePath)) {
                                    menuItem.setIcon(R.drawable.clear_menu_unselect);
                                    SpecialSelection.unselect(imagePath);
                                    selectedCount--;
                                    selectedSize -= size;
                                    updateSelectTitle(selectedCount);
                                } else {
                                    menuItem.setIcon(R.drawable.clear_menu_selected);
                                    SpecialSelection.select(imagePath, specialType);
                                    selectedCount++;
                                    selectedSize += size;
                                    updateSelectTitle(selectedCount);
                                }
                            }
                        } else if (menuItem.getItemId() == R.id.special_gallery_delete) {
                            showDeleteDialog();
                        }
                        // Returning true marks the tap as handled for both items.
                        return true;
                    }
                }
        );

        // Sets the icon for the launch image before the pager's page callbacks take over.
        if (SpecialSelection.isSelected(imagePath)) {
            selectMenuItem.setIcon(R.drawable.clear_menu_selected);
        }
        setupPager();
        // setupPager has already posted a title value, and LiveData delivers it to this observer
        // once the activity is started.
        viewModel.getPaths().observe(this, s -> setToolbarTitle(s));
    }

    private boolean needsSafeVerification() {
        // Verification is needed only when every item is selected, more than one is selected and
        // timeGroup equals 27.
        return (getSelectionState() == 2 && selectedCount > 1) && timeGroup == 27;
    }

    protected void startSafeVerification2(String fileName) {
        // On a secure lock screen, credential confirmation is launched with request code 1 and
        // prompts built around fileName, and deletion waits for onActivityResult; otherwise
        // deletion starts at once. If launching throws, the error is logged and nothing is
        // deleted.
        if (needsSafeVerification()) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) activityContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.isDeviceSecure()) {
                try {
                    Intent intent;
                    // The credential-confirmation action constant is taken from a different class
                    // depending on platform version.
                    if (FeatureOption.isAboveAndroid13()) {
                        intent = new Intent(
                                com.oplus.wrapper.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL);
                    } else {
                        intent = new Intent(KeyguardCompat.ACTION_CONFIRM_DEVICE_CREDENTIAL);
                    }

                    intent.putExtra("start_type", "customize_head");
                    intent.putExtra(
                            "customize_head_str_pattern",
                            getString(R.string.clear_all_verify_tip_head,
                                    fileName)
                                    + "\n"
                                    + getString(
                                    R.string.clear_all_verify_tip_pattern));
                    intent.putExtra(
                            "customize_head_str_password",
                            getString(R.string.clear_all_verify_tip_head,
                                    fileName)
                                    + "\n"
                                    + getString(
                                    R.string.clear_all_verify_tip_password));
                    intent.setComponent(null);
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "startSafeVerification() exception : " + e);
                }
            } else {
                startDelete();
            }
        } else {
            startDelete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed credential (request 1, RESULT_OK) starts deletion; a cancelled check
        // leaves the selection as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startDelete();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass handles back; if that throws
        // IllegalStateException the activity is finished directly.
        updateResult();
        try {
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, since initViews uses the paths, counts and view model it sets.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button sets the result and finishes, then still passes the item to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            updateResult();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A fresh task is created per call because an AsyncTask instance can be executed only once.
     */
    protected void startDelete() {
        (new DeleteTask()).execute(new Void[0]);
    }

    /**
     * Builds the [title, message, button] texts for the delete dialog. With nothing selected, it
     * counts one item sized averageSize. Types 27 and 28 use the expression strings, and all other
     * types use the picture strings. Each set checks one item before all items, so a one-item
     * category gets the single text. Example: 3 of 10 selected gives plural title and message for
     * 3, with selectedSize formatted into the message.
     */
    protected ArrayList<String> buildDeleteTexts() {
        String fileSize;
        // This local shadows the field and counts the store's selection of this type instead.
        int selectedCount = SpecialSelection.countSelected(specialType);
        if (selectedCount <= 0) {
            selectedCount = 1;
            fileSize = TrashClearUtils.formatFileSize(this, averageSize);
        } else {
            fileSize = TrashClearUtils.formatFileSize(this, selectedSize);
        }
        String title = null, message = null, buttonText = null;
        ArrayList<String> texts = new ArrayList<>();
        if (specialType != 27 && specialType != 28) {
            if (selectedCount == 1) { //仅选中一项
                title = getString(R.string.pic_delete_title_one);
                message = String.format(getString(R.string.pic_delete_message_one),
                        fileSize);
                buttonText = getResources().getString(R.string.delete);
            } else if (selectedCount == totalCount) { //选中了全部
                title = getString(R.string.pic_delete_title_all);
                message = String.format(getString(R.string.pic_delete_message_all),
                        fileSize);
                buttonText = getResources().getString(R.string.button_delete_all);
            } else { //未选中单项或全部项时
                title = getResources().getQuantityString(R.plurals.pic_delete_title_few, selectedCount,
                        selectedCount);
                message = getResources().getQuantityString(R.plurals.pic_delete_message_few, selectedCount,
                        selectedCount, fileSize);
                buttonText = getResources().getString(R.string.delete);
            }
        }
        else {
            if (selectedCount == 1) {
                title = getString(R.string.expression_delete_title_one);
                message = String.format(getString(R.string.expression_delete_message_one),fileSize);
                buttonText = getResources().getString(R.string.delete);
            } else if (selectedCount == totalCount) {
                title = getString(R.string.expression_delete_title_all);
                message = String.format(getString(R.string.expression_delete_message_all),fileSize);
                buttonText = getResources().getString(R.string.button_delete_all);
            } else {
                title = getResources().getQuantityString(R.plurals.expression_delete_title_few, selectedCount,selectedCount);
                message = getResources().getQuantityString(R.plurals.expression_delete_message_few, selectedCount, selectedCount, fileSize);
                buttonText = getResources().getString(R.string.delete);
            }
        }
        texts.add(title);
        texts.add(message);
        texts.add(buttonText);
        return texts;
    }
}
