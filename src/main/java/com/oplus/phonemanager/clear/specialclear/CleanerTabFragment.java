/*
 * Base fragment for a cleaning detail tab. It keeps size and count totals for the tab's items and
 * uses them to drive the header, the summary text, the select-all checkbox and the bottom delete
 * button. Deletion goes through a confirmation dialog and an optional device-credential check.
 * Subclasses supply the dialog texts and decide whether verification is needed. initViews must run
 * before the refresh methods, and the path to a delete is: bottom button, showDeleteDialog,
 * startSafeVerification3, then onActivityResult with request code 1, then updateClearDb.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.fl5;
import androidx.lifecycle.MutableLiveData;
import androidx.activity.result.ActivityResultLauncher;
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyguardCompat;
import com.avast.android.sdk.antivirus.partner.obfuscated.q82;
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialTimeGroups;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialSelection;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.FilterMenuHost;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileItem;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.poplist.b;
import com.garberex.appcompat.poplist.PopupItem;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class CleanerTabFragment extends Fragment {

    public static final String TAG = "CleanerFragment";
    protected SpecialCleanListener listener;

    protected Context appContext;

    protected Button scrollTopButton;
    protected int scrollOffset;
    protected int scrollThreshold;

    protected LinearLayout headerLayout;

    protected TextView timeFilterText;
    protected COUIRotateView expandArrowView;

    protected COUICheckBox selectAllCheckBox;
    protected TextView selectedSizeText;

    protected TextView summaryText;
    protected COUICheckBox detailCheckBox;
    protected View emptyView;

    protected LinearLayout titleView;
    protected boolean isDeleting;
    protected long unusedSize;
    protected long unusedCount;
    protected long totalSize;
    protected long totalCount;
    protected long selectedSize;
    protected long selectedCount;
    protected long lastCleanSize;
    protected long lastTotalSize;
    protected long lastSelectedSize;
    /**
     * Starts at 0, so observeSelectedIndex delivers 0 at once and the first time-filter entry is
     * checked before any user choice.
     */
    protected MutableLiveData<Integer> selectedIndex = new MutableLiveData<Integer>(Integer.valueOf(0));

    protected COUIEmptyStateView emptyStateView;

    protected String appTag = "";

    protected List<PopupItem> popupItems = new ArrayList<PopupItem>(); // 日期选择对话框数据
    protected int timeIndex = 0;
    /**
     * initTimeFilter looks this group up in SpecialTimeGroups to pick the starting popup index.
     */
    protected int timeGroup = 27;

    protected PreviewCacheManager dataCenter;
    protected CleanerDataSet.DetailShowInfo detailInfo;
    protected SpecialPreviewResultWrapper previewResult;
    protected CopyOnWriteArraySet<SpecialFileItem> checkedListeners;
    private fl5 lifecycleHelper;
    private ButtonWrap bottomButtonHelper;
    protected b popupList;  // 日期弹窗
    protected b timeFilterPopupList; // 时间过滤PopupList
    protected View dividerView;  // 底部分割线
    protected ActivityResultLauncher<DialogLaunchData> permissionLauncher;
    protected View bottomSpaceView;
    protected View bottomContainer;
    protected COUIButton deleteButton;
    protected View popupAnchorView;
    protected boolean isAllVisible = true;

    private ClearEventStatistics.EventStatistics callback;
    private final ActivityResultLauncher<DialogLaunchData> deleteDialogLauncher;

    public CleanerTabFragment() {
        permissionLauncher = DialogLauncherFactory.create(this);
        // A default instance is created here, so reportClickEvent and reportSelectEvent work even
        // if setCallback is never called.
        callback = new ClearEventStatistics.EventStatistics();
        deleteDialogLauncher = DialogLauncherFactory.create(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // appContext is the host activity itself, and it is used for dialogs, resources, the
        // keyguard service and event reports.
        appContext = getActivity();
        dataCenter = PreviewCacheManager.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getIntent() != null) {
            // If the intent has no "app_tag" extra, appTag becomes null in place of the empty
            // default, and that value goes into every reported event.
            appTag = getActivity().getIntent().getStringExtra("app_tag");
        }
    }

    @Override
    public void onDestroy() {
        // Drops the selection kept for this tab's special type, and reads detailInfo, which the
        // subclass assigns.
        SpecialSelection.unselectType(detailInfo.mSpecialType);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both helpers are created only in initViews, so they stay null if no view was ever set
        // up.
        if (lifecycleHelper != null) {
            lifecycleHelper.b();
        }
        if (bottomButtonHelper != null) {
            bottomButtonHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.c();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.d();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomButtonHelper != null) {
            bottomButtonHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(SpecialCleanListener listener) {
        this.listener = listener;
    }

    protected void observeSelectedIndex() {
        // Bound to the view lifecycle, so this must be called after the view exists, and
        // observation stops when the view is destroyed.
        selectedIndex.observe(getViewLifecycleOwner(), (this::onSelectedIndexChanged));
    }

    private void onBottomDeleteClick(View view) {
        final int id = view.getId();
        if (id == R.id.bottom_delete_button) {
            showDeleteDialog();
        }
    }

    /**
     * titleView and detailCheckBox come from the activity's layout, not the fragment view.
     * emptyStateView and deleteButton are used without null checks, so the fragment layout must
     * contain them.
     */
    protected void initViews(View view, ViewGroup rootView) {
        if (getActivity() != null) {
            lifecycleHelper = new fl5(getActivity(), rootView);
            titleView = getActivity().findViewById(com.oplus.phonemanager.common.R.id.detail_title_view);
            detailCheckBox = getActivity().findViewById(R.id.detail_box);
        }

        summaryText = view.findViewById(com.oplus.phonemanager.common.R.id.detail_summary);
        if (summaryText != null) {
            q82.c(appContext, summaryText, 4);
        }

        emptyView = view.findViewById(R.id.empty_view);
        emptyStateView = view.findViewById(R.id.common_empty_state_view);
        emptyStateView.setTitleText(com.oplus.phonemanager.common.R.string.common_empty_content);

        bottomContainer = view.findViewById(R.id.bottom_container);
        deleteButton = view.findViewById(R.id.bottom_delete_button);
        dividerView = view.findViewById(R.id.divider_line_bottom_btn);
        deleteButton.setOnClickListener(btnView -> onBottomDeleteClick(btnView));
        // ButtonWrap is released in onDestroyView and receives configuration changes from
        // onConfigurationChanged.
        bottomButtonHelper = new ButtonWrap(deleteButton, 0);
    }

    /**
     * Checks only the entry at index in timeFilterPopupList, which subclasses assign;
     * initTimeFilter fills popupList instead. For example, index 2 with four entries leaves
     * entries 0, 1 and 3 unchecked, and an index past the end leaves none checked.
     */
    private void onSelectedIndexChanged(Integer index) {
        PhoneManagerLog.debug(TAG, "selectedIndex:" + index);
        if (timeFilterPopupList == null) {
            return;
        }
        if (timeFilterPopupList.K() != null) {
            List<PopupItem> popupList = timeFilterPopupList.K();
            if (popupList.isEmpty()) {
                return;
            }
            for (int i = 0; i < popupList.size(); i++) {
                final PopupItem item = popupList.get(i);
                item.setChecked(i == index.intValue());
            }
        }
    }

    protected void initTimeFilter() {
        // Only a FilterMenuHost activity supplies the popup and anchor; otherwise popupItems stays
        // empty and timeGroup keeps its default.
        if (!(getActivity() instanceof FilterMenuHost)) {
            return;
        }
        String[] timeStrings = getResources().getStringArray(R.array.clear_special_time_array2);
        for (String string: timeStrings) {
            PopupItem item = new PopupItem(null, string, true, true);
            popupItems.add(item);
        }
        // popupItems is appended to on every call, so the popup receives all entries added so far.
        popupList = ((FilterMenuHost)getActivity()).getTimePopList();
        popupAnchorView = ((FilterMenuHost)getActivity()).getFilterMenuView();
        popupList.h(true);
        popupList.Z(popupItems);
        timeIndex = SpecialTimeGroups.indexOf(timeGroup);
        selectTimeGroup(timeIndex);
    }

    /**
     * index must lie within SpecialTimeGroups.GROUPS, while popupItems is bounds-checked. If
     * popupItems is shorter, timeGroup and detailInfo.mTimeGroup still change, but no entry is
     * checked.
     */
    protected void selectTimeGroup(int index) {
        timeGroup = SpecialTimeGroups.GROUPS[index];
        timeIndex = index;
        for (PopupItem item: popupItems) {
            item.setChecked(false);
        }
        if (index < popupItems.size()) {
            popupItems.get(index).setChecked(true);
        }
        detailInfo.mTimeGroup = timeGroup;
    }

    protected void onTimeItemSelected(int position, PopupItem item) {
        PhoneManagerLog.debug(TAG, "position:" + position);
        // Setting the LiveData triggers onSelectedIndexChanged for the check marks. timeGroup and
        // detailInfo are not changed here.
        selectedIndex.setValue(Integer.valueOf(position));
        if (timeFilterText != null) {
            timeFilterText.setText(item.getTitle());
        }
    }

    protected void showDetailPage() {
        if (getActivity() != null && getActivity() instanceof FilterMenuHost) {
            ((CleanerDetailActivity)getActivity()).setFilterMenuVisible(true);
        }
    }

    protected void updateDeleteButton() {
        if (bottomContainer != null) {
            // For example, totalSize 0 hides the bar, while totalSize 500 with selectedSize 0
            // shows it with the button disabled.
            if (totalSize <= 0) {
                bottomContainer.setVisibility(View.GONE);
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
            }
        }
        if (deleteButton != null) {
            deleteButton.setEnabled(selectedSize > 0);
        }
    }

    protected void updateSelectAllState() {
        if (detailCheckBox != null) {
            // The full-selection test runs first, so total 1000 with 1000 selected gives state 2,
            // 400 selected gives 1, and 0 selected gives 0. With totalSize 0 the state is 2, but
            // the box is disabled below.
            if (selectedSize >= totalSize) {
                detailCheckBox.setState(2);
            } else if (selectedSize <= 0) {
                detailCheckBox.setState(0);
            } else {
                detailCheckBox.setState(1);
            }
            detailCheckBox.setEnabled(totalSize > 0);
        }
    }

    protected void updateSummaryText() {
        if (summaryText != null) {
            // Uses the chosen-items plural when anything is selected and the whole-category plural
            // otherwise. The plural quantity is the size narrowed to int.
            if (selectedSize > 0) {
                summaryText.setText(getResources().getQuantityString(R.plurals.clear_photo_checkbox_chosen_title_summary,
                        (int)(selectedSize), NumberFormatUtils.formatLong(selectedSize), TrashClearUtils.formatFileSize(appContext, selectedCount)));
            } else {
                summaryText.setText(getResources().getQuantityString(R.plurals.clear_deep_category_title_summary,
                        (int)(totalSize), NumberFormatUtils.formatLong(totalSize), TrashClearUtils.formatFileSize(appContext, totalCount)));
            }
        }
    }

    /**
     * 只显示大于0的垃圾分类，小于0的需要隐藏头部
     */
    protected void updateHeaderVisibility() {
        // titleView is dereferenced without a check, so initViews must have found it in the
        // activity. When it is hidden, the checkbox and summary are not refreshed.
        if (totalSize <= 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            updateSelectAllState();
            updateSummaryText();
        }
    }

    /**
     * All three steps read totalSize and selectedSize, so subclasses update those fields before
     * calling this.
     */
    protected void refreshAll() {
        showDetailPage();
        updateHeaderVisibility();
        updateDeleteButton();
    }

    protected boolean isPreviewEmpty() {
        // A missing result and a non-positive total are both treated as empty.
        if (previewResult == null || previewResult.totalSize <= 0) {
            return true;
        }
        return false;
    }

    /**
     * scrollTopButton is touched only when scrollThreshold is non-zero, so subclasses that set a
     * threshold must also set the button.
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // nothing to do
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstVisibleItemView = view.getChildAt(0);

            if (firstVisibleItemView == null) {
                return;
            }
            int screenHeight = view.getMeasuredHeight();

            /* 回到顶部按钮处理 */
            // 1.有滚动阈值
            boolean flag = scrollThreshold != 0
                    // 2.列表头部完全可见
                    && firstVisibleItem == 0 && firstVisibleItemView.getTop() >= 0
                    // 列表高度大于阈值与偏移之和
                    && screenHeight > scrollThreshold + scrollOffset;

            if (flag) {
                if (scrollTopButton.getVisibility() == View.GONE) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            } else if (scrollThreshold != 0 && scrollTopButton.getVisibility() == View.VISIBLE) {
                scrollTopButton.setVisibility(View.GONE);
            }

            // 底部分割线处理
            if (firstVisibleItem < 0) {
                PhoneManagerLog.debug(TAG, "onScroll: firstVisibleItem:" + firstVisibleItem + " totalItemCount:" + totalItemCount);
                return;
            }
            // True when the last adapter item is in the visible range: first 10, visible 5 and
            // total 15 give 10 + 5 - 1 == 14.
            boolean isItemVisible = firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1;
            boolean lastVisible = false;
            if (isItemVisible) {
                final View lastChild = view.getChildAt(visibleItemCount - 1);
                // Returning here leaves isAllVisible and the divider as they were.
                if (lastChild == null) {
                    PhoneManagerLog.debug(TAG, "onScroll: lastChild is null:" + totalItemCount);
                    return;
                } else {
                    int paddingBottom = view.getPaddingBottom();
                    int lastChildBottom = lastChild.getBottom();
                    // The last child counts as fully shown only if its bottom sits inside the
                    // padded content area.
                    lastVisible = lastChildBottom <= view.getHeight() - paddingBottom;
                }
            }
            // Alpha changes only on a transition. Since isAllVisible starts true, the divider
            // keeps its layout alpha until the end of the list first goes out of view.
            if (lastVisible != isAllVisible) {
                isAllVisible = lastVisible;
                if (dividerView != null) {
                    dividerView.setAlpha(isAllVisible ? 0 : 1.0f);
                }
            }

        }
    };

    protected void notifySpecialDataChange(int cleanType) {
        // The flag key carries the clean type, so cleanType 3 writes false under
        // "special_app_data_change3" before the listener hears of the change.
        SharedPreferencesUtil.put(appContext, "special_app_data_change" + cleanType, false);
        if (listener != null) {
            listener.onSpecialDataChanged(cleanType);
        }
    }

    protected void showDeleteDialog() {
        DialogBuilder builder = new DialogBuilder(appContext);
        // Reads indices 0 to 2 as title, message and positive text, so getDeleteDialogTexts must
        // return at least three strings.
        ArrayList<String> texts = getDeleteDialogTexts();
        builder.setTitle(texts.get(0));
        builder.setMessage(texts.get(1));
        builder.setPositiveText(texts.get(2));
        // The neutral listener starts the verification path, and the negative button has no
        // action.
        builder.setNeutralListener(() -> onVerifyPassed());
        builder.setNegativeListener(null);
        builder.show(deleteDialogLauncher);
    }

    private void onVerifyPassed() {
        // The file name from detailInfo is placed into the credential prompt's header text.
        startSafeVerification3(detailInfo.mFileName);
    }

    protected void notifyCleanStart() {
        if (listener != null) {
            listener.onCleanStarted();
        }
    }

    protected void updateClearDb() {
        Context context = FeatureOption.getAppContextValue();
        // Records selectedCount through AutoClearUtils, then stores false under
        // "preview_cache_invalid_key".
        AutoClearUtils.updateClearDB(selectedCount, context);
        SharedPreferencesUtil.put(context, "preview_cache_invalid_key", false);
    }

    protected void startSafeVerification3(String fileName) {
        // There are three outcomes. With no verification needed, or with no secure lock set, the
        // database is updated at once. Otherwise a credential screen is launched, and the update
        // waits for onActivityResult.
        if (!needsSafeVerification()) {
            updateClearDb();
            return;
        }
        KeyguardManager keyguardManager =(KeyguardManager)(appContext.getSystemService(
                Context.KEYGUARD_SERVICE));
        boolean isPswdSet = keyguardManager.isDeviceSecure();
        if (!isPswdSet) {
            updateClearDb();
            return;
        }

        Intent intent;
        int requestCode = 1;
        try {
            // The confirm-credential action constant is taken from a different class depending on
            // the Android version.
            if (FeatureOption.isAboveAndroid13()) {
                intent = new Intent(com.oplus.wrapper.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL);
            } else {
                intent = new Intent(KeyguardCompat.ACTION_CONFIRM_DEVICE_CREDENTIAL);
            }
            intent.putExtra("start_type", "customize_head");
            // Both prompts share the head line with the file name, followed by a newline and the
            // pattern hint or the password hint.
            String pattern = getString(R.string.clear_all_verify_tip_head, fileName) + "\n" + getString(R.string.clear_all_verify_tip_pattern);
            String pwd = getString(R.string.clear_all_verify_tip_head, fileName) + "\n" + getString(R.string.clear_all_verify_tip_password);
            intent.putExtra("customize_head_str_pattern", pattern);
            intent.putExtra("customize_head_str_password", pwd);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // If the launch throws, the error is only logged, and no database update happens.
            PhoneManagerLog.error(TAG, "startSafeVerification() exception : " + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches startSafeVerification3. A cancelled or failed verification leaves
        // the database untouched.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                updateClearDb();
            }
        }
    }

    public void setCallback(ClearEventStatistics.EventStatistics callback) {
        // Replaces the default instance from the constructor. Both report methods pass the host
        // activity and appTag along with their arguments.
        this.callback = callback;
    }

    protected void reportClickEvent(int eventId, int index, int count, long size) {
        callback.reportEvent(appContext, appTag, eventId, index, count, size);
    }

    protected void reportSelectEvent(int eventId, int from, long size) {
        callback.reportGroupEvent(appContext, appTag, eventId, from, size);
    }

    /**
     * Must return title, message and positive-button text at indices 0, 1 and 2.
     */
    protected abstract ArrayList<String> getDeleteDialogTexts();

    /**
     * True routes deletion through the device credential check whenever the device has a secure
     * lock.
     */
    protected abstract boolean needsSafeVerification();
}
