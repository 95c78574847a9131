/*
 * Backs an expandable clear-advice list where each group is a trash category fetched from the
 * clear engine in mode 1, and each child is a trash item in that category or a sub-item of an
 * expanded app row. Binding resolves a flat child position to an item with findInfoAt, picks one
 * of three row layouts from the item's UI type, and wires checkboxes to listeners that change
 * selection through the engine and then call reloadCategories. Clicking a child either toggles an
 * app row open, which recounts rows and calls refreshExpandList, or opens a detail dialog whose
 * actions delete or whitelist that item. Arrow and expansion state is shared through
 * expandedGroupIndex, expandedPosition and checkedStates.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.apk.ClearApkViewModel;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.DialogCrossActivity;
import com.oplus.phonemanager.common.entity.DialogCrossData;
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.utils.DialogClearAdviceViewAttachInfo;
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo;
import com.oplus.phonemanager.common.view.NoAnimateCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 清理建议列表adapter
 */
public class ClearAdviceAdapter extends COUIExpandableRecyclerView.b {


    private final Context context;
    private final ClearEngineWrapper trashManager;
    private final LayoutInflater inflater;
    /**
     * Running totals for the advice screen; deleteTrashItem adds each deleted item's size and one
     * click to it.
     */
    private final ClearEventStatistics.AdviceStatistics clearResult;

    /**
     * One-shot marker of the last toggled app row as {groupIndex, childIndex}. toggleExpand sets
     * it, bindExpandArrow consumes it and resets both slots to -1, and markGroupExpanded clears
     * the child slot.
     */
    private final int[] expandedPosition = new int[2];

    /**
     * Categories list for mode 1, replaced wholesale by reloadCategories and refreshExpandList
     * rather than edited in place. When it is empty, the group rows fall back to trashTypeNames.
     */
    private CopyOnWriteArrayList<SdkTrashClearCategory> categories = null;
    /**
     * Placeholder group titles shown while there are no categories; its length is also the group
     * count in that case.
     */
    private String[] trashTypeNames;
    /**
     * Group whose arrow should take the setExpanded path on its next bind. The expand-group
     * callback and setCategoryChecked set it, and animateGroupArrow clears it to -1 after using it
     * on an expand.
     */
    private int expandedGroupIndex;
    private int lastGroupIndex = -1;
    private ClickAction deleteAction;
    private ClickAction whitelistAction;
    /**
     * Per-group expansion override read by the group binder: a null entry means use the list's own
     * expanded flag, and a Boolean replaces it.
     */
    private List<Boolean> checkedStates = null;
    /**
     * Built from the constructor's context cast to ComponentActivity, so the adapter can only be
     * created from such an activity; showDetailDialog passes it on to launch the dialog.
     */
    private final androidx.activity.result.ActivityResultLauncher<DialogLaunchData> fragmentHost;
    private String trackingTag;

    /**
     * constructor
     */
    public ClearAdviceAdapter(Context context, ClearEngineWrapper trashManager,
            ClearEventStatistics.AdviceStatistics advice) {
        this.context = context;
        this.trashManager = trashManager;
        this.clearResult = advice;
        // Takes the initial category snapshot before any binding; loadTrashTypeNames must also run
        // here because getGroupCount reads trashTypeNames whenever this list is empty.
        this.categories = trashManager.getClearInfo().getCategoriesByMode(1);
        this.inflater = LayoutInflater.from(context);
        this.fragmentHost = DialogLauncherFactory.create((androidx.activity.ComponentActivity) context);
        loadTrashTypeNames();
    }

    /**
     * Maps a flat child position to an item by walking top-level items and, for each expanded one,
     * its sub-list in order. Example: [A expanded with subs a0,a1; B] gives 0→A, 1→a0, 2→a1, 3→B.
     * A position past the end yields a new empty SdkTrashInfo rather than null.
     */
    private SdkTrashInfo findInfoAt(CopyOnWriteArrayList<SdkTrashInfo> list, int position) {
        int index = 0;
        for (SdkTrashInfo info : list) {
            if (position == index) {
                return info;
            }
            index++;
            if (info.mExpanded) {
                Bundle bundle = info.mBundle;
                if (bundle != null) {
                    ArrayList<SdkTrashInfo> subItems = bundle.getParcelableArrayList("TrashInfo_sub_list");
                    // An expanded item with no sub-list only takes one slot, so the walk simply
                    // moves to the next top-level item.
                    if (subItems == null || subItems.isEmpty()) {
                        continue;
                    }
                    for (SdkTrashInfo sub : subItems) {
                        if (index == position) {
                            return sub;
                        }
                        index++;
                    }
                }
            }
        }
        // Out-of-range positions fall through to this fresh instance, so callers always receive a
        // non-null item.
        return new SdkTrashInfo();
    }

    /**
     * Row count for a category: one per top-level item plus the sub-list size of each app row (UI
     * type 1) that is expanded. Example: three items, one of them an expanded app row with two
     * subs, gives 3 + 2 = 5; a null list gives 0.
     */
    private int countChildren(SdkTrashClearCategory category) {
        CopyOnWriteArrayList<SdkTrashInfo> items = category.mTrashInfoList;
        int total = items != null ? items.size() : 0;
        if (items != null) {
            for (SdkTrashInfo info : items) {
                if (info.mUIType == 1 && info.mExpanded) {
                    Bundle bundle = info.mBundle;
                    if (bundle != null) {
                        ArrayList<SdkTrashInfo> subItems = bundle.getParcelableArrayList("TrashInfo_sub_list");
                        if (subItems != null && !subItems.isEmpty()) {
                            total += subItems.size();
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Stores the dialog's delete callback in a field; showDetailDialog overwrites it on every
     * call, so it always targets the most recently opened item.
     */
    private void setDeleteAction(SdkTrashInfo item) {
        deleteAction = () -> deleteTrashItem(item);
    }

    private void setWhitelistAction(SdkTrashInfo item) {
        whitelistAction = () -> addToWhitelist(item);
    }

    /**
     * Binds a top-level child row. App rows (UI type 1) show the tri-state multiPicker and an
     * expand arrow, and other rows show the plain picker and a tip line. The checked listener is
     * removed before any state is set, so rebinding a recycled view does not fire a selection
     * change.
     */
    private void bindChildItem(ChildViewHolder holder, SdkTrashInfo item, int groupIndex,
            int childIndex) {
        holder.multiPicker.setVisibility(View.GONE);
        holder.picker.setVisibility(View.VISIBLE);
        // Must come before setChecked below; otherwise the listener left from the previous item
        // would change the engine's selection during binding.
        holder.picker.setOnCheckedChangeListener(null);
        holder.picker.setClickable(true);
        if (item.mUIType == 1) { // 应用二级目录
            holder.titleTip.setVisibility(View.GONE);
            bindParentState(item, holder);
            holder.expandImage.setVisibility(View.VISIBLE);
            bindExpandArrow(groupIndex, childIndex, item.mExpanded, holder.expandImage);
        } else {
            holder.titleTip.setVisibility(View.VISIBLE);
            holder.picker.setChecked(item.mSelected);
            // Skips the checkbox's transition animation, so a recycled row shows the new state at
            // once.
            holder.picker.jumpDrawablesToCurrentState();
            holder.expandImage.setVisibility(View.GONE);
        }
        // 图标
        switch (item.mType) {
            case 0x02:  // 残留
            case 0x40:
                if (item.mPath != null) {
                    ClearIconLoader.getInstance().showIcon(holder.icon, item, 0);
                } else {
                    holder.icon.setImageResource(
                            com.oplus.phonemanager.common.R.drawable.common_file_other_icon);
                }
                break;
            case 0x04:  // 缓存
            case 0x80:
                if (item.mPackageName != null) {
                    ClearIconLoader.getInstance().showIcon(holder.icon, item, 1);
                } else {
                    holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                }
                break;
            case 0x08:  // 广告
                if (item.mPath != null) {
                    ClearIconLoader.getInstance().showIcon(holder.icon, item, 0);
                }
                break;
            case 0x10:  // 安装包
                if (item.mPath != null) {
                    ClearIconLoader.getInstance().showIcon(holder.icon, item, 2);
                }
                break;
            case 0x20:  // 系统缓存
                holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                break;
        }
        // Both listeners are attached whichever picker is visible, so each row carries a fresh
        // listener bound to its current item.
        holder.picker.setOnCheckedChangeListener(new ItemCheckedListener(item));
        holder.multiPicker.setOnStateChangeListener(new ItemStateListener(item));
        // The tip text and its colour are only filled in for non-app rows, since app rows hid the
        // tip above.
        if (holder.titleTip.getVisibility() == View.VISIBLE) {
            holder.titleTip.setText(TrashCategoryNames.getTipText(context, item));
            setDeleteColor(holder.titleTip, item);
        }
        String trashName = item.mDesc;
        // An item without a description is titled by its package name.
        if (TextUtils.isEmpty(trashName)) {
            trashName = item.mPackageName;
        }
        holder.title.setText(trashName);
        holder.sizeLabel.setText(SizeFormatter.formatSize(context, item.mSize));
    }

    /**
     * An install-package sub-row reuses the sub-child binding, then overrides it: the icon becomes
     * visible with the package icon or the default activity icon, the title becomes the app name,
     * and the tip is hidden.
     */
    private void bindApkChildItem(ApkChildViewHolder holder, SdkTrashInfo item) {
        bindSubChildItem(holder, item);
        holder.icon.setVisibility(View.VISIBLE);
        if (item.mPackageName != null) {
            ClearIconLoader.getInstance().showIcon(holder.icon, item, 1);
        } else {
            holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
        }
        holder.title.setText(item.mAppName);
        holder.titleTip.setVisibility(View.GONE);
    }

    /**
     * Binds a plain sub-row under an expanded app row. The icon is made invisible rather than gone
     * so the row keeps its indent, and an empty description falls back to the generic other-file
     * string.
     */
    private void bindSubChildItem(SubChildViewHolder holder, SdkTrashInfo item) {
        holder.picker.setOnCheckedChangeListener(null);
        holder.picker.setClickable(true);
        holder.picker.setChecked(item.mSelected);
        holder.picker.jumpDrawablesToCurrentState();
        holder.picker.setOnCheckedChangeListener(new ItemCheckedListener(item));
        holder.icon.setVisibility(View.INVISIBLE);
        String trashName = item.mDesc;
        if (TextUtils.isEmpty(trashName)) {
            trashName = context.getString(R.string.clear_large_file_other);
        }
        holder.title.setText(trashName);
        holder.titleTip.setVisibility(View.VISIBLE);
        String title = TrashCategoryNames.getSubTipText(context, item);
        holder.titleTip.setText(title);
        setDeleteColor(holder.titleTip, item);
        holder.sizeLabel.setText(SizeFormatter.formatSize(context, item.mSize));
    }

    private void showApk(SdkTrashInfo sdkTrashInfo) {
        showApkByPath(sdkTrashInfo);
    }

    /**
     * Deletes one item from the detail dialog. It cleans the item through the engine, adds its
     * size to the statistics and the clear database, and reports the operation. For an install
     * package (type 0x10) it removes the APK from the shared APK list off the main thread, then
     * reloads categories and shows a toast.
     */
    private void deleteTrashItem(SdkTrashInfo item) {
        trashManager.cleanTrashInfo(item, 1, 0x01, 2);
        clearResult.cleanItemSize += item.mSize;
        clearResult.cleanItemClick += 1;

        AutoClearUtils.updateClearDB(item.mSize, context);
        ClearUtil.reportTrashOperate(context, item, 2);

        if (item.mType == 0x10) {
            TaskExecutor.executeDeprecated(() -> showApk(item));
        }
        // Reload runs after the engine clean, so the refreshed categories no longer hold the
        // removed item.
        reloadCategories();

        ClearBoostWidgetManager.handleOpenPage(context, trackingTag);
        ToastHelperKt.showShortToast(context, context.getString(R.string.clear_trash_toast));
    }

    /**
     * Deletes this package's rows from the clear-item repository; it is static and is only run on
     * TaskExecutor.
     */
    private static void deleteDbRecord(SdkTrashInfo item) {
        ClearDatabaseAccessor.INSTANCE.getClearItemRepository().deleteByPackage(item.mPackageName);
    }

    /**
     * Whitelists the item's package by deleting its database rows in the background, dropping its
     * data from the engine, and for install-package rows (UI type 4) removing it from the shared
     * APK list. It then reloads categories and shows a toast naming the app.
     */
    private void addToWhitelist(SdkTrashInfo item) {
        TaskExecutor.execute(() -> deleteDbRecord(item));
        trashManager.removePackageData(item.mPackageName);

        if (item.mUIType == 4) { //是安装包，需要删除安装包列表显示的应用
            showApkByPackage(item);
        }
        reloadCategories();

        String appName = item.mAppName;
        // When the item carries no app name, the label is looked up from the package manager so
        // the toast still names the app.
        if (TextUtils.isEmpty(appName)) {
            appName = PackageUtils.getAppLabel(context, item.mPackageName);
        }
        ClearBoostWidgetManager.handleOpenPage(context, trackingTag);
        Toast.makeText(context, context.getString(R.string.clear_scene_app_add_whitelist_toast, appName), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used by setCategoryChecked to fill checkedStates with one null slot per category; the
     * category itself is not read.
     */
    private void appendUncheckedState(SdkTrashClearCategory category) {
        checkedStates.add(null);
    }

    private void showApkByPath(SdkTrashInfo sdkTrashInfo) {
        // The APK list view model is looked up by its shared key; if no such model is registered,
        // or it is of another type, nothing is removed.
        Object viewModel = DataInjectorUtils.getSharedVm("apk_vm");
        if (viewModel instanceof ClearApkViewModel) {
            ((ClearApkViewModel) viewModel).removeApkByPath(sdkTrashInfo.mPath);
        }
    }

    private void showApkByPackage(SdkTrashInfo sdkTrashInfo) {
        Object viewModel = DataInjectorUtils.getSharedVm("apk_vm");
        if (viewModel instanceof ClearApkViewModel) {
            ((ClearApkViewModel) viewModel).removeApkByPkg(sdkTrashInfo.mPackageName);
        }
    }

    /**
     * Updates an app row's arrow. Only the row recorded by toggleExpand goes through setExpanded,
     * and then the marker is reset so later binds of that row don't repeat it. Every other row
     * uses the rotate view's two-argument call with false. Hidden or missing arrows are skipped.
     */
    private void bindExpandArrow(int groupIndex, int childIndex, boolean expanded, COUIRotateView arrow) {
        if (arrow == null || arrow.getVisibility() == View.GONE) {
            return;
        }
        if (expandedPosition[0] == groupIndex && expandedPosition[1] == childIndex) {
            arrow.setExpanded(expanded);
            expandedPosition[0] = -1;
            expandedPosition[1] = -1;
        } else {
            arrow.b(expanded, false);
        }
    }

    /**
     * Called on group expand. Clearing the child slot means a pending child-arrow mark can no
     * longer match any row.
     */
    private void markGroupExpanded(int groupIndex) {

        expandedGroupIndex = groupIndex;
        expandedPosition[1] = -1;
    }

    /**
     * Rebinds the group tri-state box: the listener is removed before setState, so restoring state
     * on a recycled view does not select or deselect the whole category.
     */
    private void bindGroupState(SdkTrashClearCategory category, GroupViewHolder holder) {
        NoAnimateCheckBox checkBox = holder.checkState;
        checkBox.setEnabled(true);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(true);
        checkBox.setOnStateChangeListener(null);
        int state = getCategoryState(category);
        checkBox.setState(state);
        checkBox.setOnStateChangeListener(new CategoryCheckListener(category));
    }

    /**
     * Keeps the group arrow in step with expansion, using the view tag as the last applied state
     * (1 expanded, 0 collapsed). It only acts when the tag holds the opposite value, so repeated
     * binds in the same state do nothing. A fresh view with no tag just records the state.
     */
    private void animateGroupArrow(int groupIndex, boolean expanded, COUIRotateView arrow) {
        if (arrow == null) {
            return;
        }
        if (expanded) {
            if (arrow.getTag() != null && (int) arrow.getTag() == 0) {
                if (arrow.getAnimation() != null) {
                    arrow.clearAnimation();
                }
                // Only the group marked by the expand or collapse callback goes through
                // setExpanded; the mark is cleared on the expand path only.
                if (expandedGroupIndex == groupIndex) {
                    arrow.setExpanded(true);
                    expandedGroupIndex = -1;
                } else {
                    arrow.b(true, false);
                }
            }
            arrow.setTag(1);
        } else {
            if (arrow.getTag() != null && (int) arrow.getTag() == 1) {
                if (arrow.getAnimation() != null) {
                    arrow.clearAnimation();
                }
                if (expandedGroupIndex == groupIndex) {
                    arrow.setExpanded(false);
                } else {
                    arrow.b(false, false);
                }
            }
            arrow.setTag(0);
        }
    }

    /**
     * Shows the tri-state picker for an app row, with state derived from its sub-list via
     * getChildrenState. The item must carry a bundle, since it is read without a null check.
     */
    private void bindParentState(SdkTrashInfo item, ChildViewHolder holder) {
        ArrayList<SdkTrashInfo> sub = item.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        holder.picker.setVisibility(View.GONE);
        holder.multiPicker.setVisibility(View.VISIBLE);
        holder.multiPicker.setClickable(true);
        holder.multiPicker.setOnStateChangeListener(null);
        int state = getChildrenState(sub);
        holder.multiPicker.setState(state);
        holder.multiPicker.setOnStateChangeListener(new ChildStateListener(item));
    }

    /**
     * The APK category shows a red dot while the stored flag is set; expanding that category
     * clears the flag and hides the dot, so it stays hidden on later binds.
     */
    private void updateRedDot(GroupViewHolder holder, SdkTrashClearCategory category,
            boolean expanded) {
        if (category.mType == 0x10 && expanded) {
            ApkRedDotPrefs.setRedDotShown(context, false);
            holder.redDot.setVisibility(View.GONE);
        } else if (category.mType == 0x10 && ApkRedDotPrefs.isRedDotShown(context)) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Items advised for deletion get the neutral secondary colour, others the careful tip colour;
     * a null item leaves the colour unchanged.
     */
    private void setDeleteColor(TextView titleTip, SdkTrashInfo item) {
        if (item == null) {
            return;
        }
        titleTip.setTextColor(
                item.mAdviceDelete ? context.getColor(com.support.appcompat.R.color.coui_color_secondary_neutral)
                        : context.getColor(R.color.oppo_clear_trash_tip_careful_color));
    }

    /**
     * Positions 1 and 2 show the divider; 3, used for the very last child, and any value from
     * computePosition other than 1 or 2, hide it.
     */
    private void setDividerVisibility(View divider, int position) {
        if (position == 1 || position == 2) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Brings every sub-item of an app row to the target selection by cleaning only those whose
     * mSelected differs, using the same engine call as a single-item checkbox change.
     */
    private void setSubItemsChecked(SdkTrashInfo parent, boolean checked) {
        ArrayList<SdkTrashInfo> sub = parent.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (sub != null && !sub.isEmpty()) {
            for (SdkTrashInfo info : sub) {
                if (info.mSelected != checked) {
                    trashManager.cleanTrashInfo(info, 1, 2, 2);
                }
            }
        }
    }

    /**
     * Collects the dialog texts for one item by its type; any field left unset stays null. Size is
     * always set.
     */
    private AlertInfo buildAlertInfo(SdkTrashInfo item) {
        AlertInfo info = new AlertInfo();
        info.sizeText = SizeFormatter.formatSize(context, item.mSize);
        switch (item.mType) {
            case 0x02:
                if (!TextUtils.isEmpty(item.mAppName)) {
                    info.message = context.getString(R.string.clear_residual_alert_info,
                            "\"" + item.mAppName + "\"");
                } else {
                    info.message = context.getString(R.string.clear_residual_alert_info,
                            "\"" + item.mDesc + "\"");
                }
                // Residual items list at most two paths, joined by a newline. Example: [p1, p2,
                // p3] gives "p1\np2" and [p1] gives "p1".
                ArrayList<String> pathSet = item.mPaths;
                int size = pathSet.size();
                if (size > 2) {
                    size = 2;
                }
                StringBuilder paths = new StringBuilder();
                for (int pos = 0; pos < size; pos++) {
                    paths.append(pathSet.get(pos));
                    if (pos != size - 1) {
                        paths.append("\n");
                    }
                }
                info.path = paths.toString();
                break;
            case 0x04:
            case 0x80:
                // For cache items the engine's advice string wins and is parsed as HTML; otherwise
                // the message uses the app name, then the description.
                if (!TextUtils.isEmpty(item.mDeleteAdviceStr)) {
                    info.message = Html.fromHtml(item.mDeleteAdviceStr);
                } else if (!TextUtils.isEmpty(item.mAppName)) {
                    info.message = context.getString(R.string.clear_cahce_alert_info, item.mAppName);
                } else {
                    info.message = context.getString(R.string.clear_cahce_no_package_name_alert_info,
                            item.mDesc);
                }
                // Only type 0x04 shows a path; type 0x80 shares the message logic but leaves the
                // path empty.
                if (item.mType == 0x04) {
                    info.path = item.mPath;
                }
                break;
            case 0x10:
                info.appName = item.mAppName;
                if (item.mBundle != null) {
                    info.apkVersion = item.mBundle.getString("TrashInfo_apk_version");
                }
                info.path = item.mPath;
                break;
            case 0x08:
                info.message = context.getString(R.string.clear_advertising_garbage);
                info.path = item.mPath;
                info.sizeText = SizeFormatter.formatSize(context, item.mSize);
                break;
            case 0x20:
                if (!TextUtils.isEmpty(item.mAppName)) {
                    info.message = context.getString(R.string.clear_system_cache_alert_info,
                            item.mAppName);
                }
                break;
            case 0x40:
                info.path = item.mPath;
                break;
        }
        return info;
    }

    /**
     * Opens the detail dialog for a non-app row. Without the launcher it logs and returns.
     * Otherwise it refreshes the two action fields for this item and maps POSITIVE to whitelisting
     * and NEUTRAL to deleting, with the whitelist text as the middle button and the delete text as
     * the right one.
     */
    private void showDetailDialog(SdkTrashInfo item) {
        if (fragmentHost == null) {
            PhoneManagerLog.info("ClearAdviceAdapter", "detailChildItemClick() show clear advice dialog failed");
            return;
        }
        setWhitelistAction(item);
        setDeleteAction(item);
        // Title is the category name of the item's type followed by the alert-title suffix.
        String dialogTitle = TrashCategoryNames.getCategoryName(context, item.mType)
                + context.getString(R.string.clear_alert_title);
        String middleButton = context.getString(R.string.clear_scene_app_add_whitelist);
        String rightButton = context.getString(R.string.clear_white_app_delete);
        String cancelText = context.getString(android.R.string.cancel);
        AlertInfo alertInfo = buildAlertInfo(item);
        HashMap<DialogCrossActivity.ResultType, ClickAction> actionMap = new HashMap<>();
        actionMap.put(DialogCrossActivity.ResultType.POSITIVE, whitelistAction);
        actionMap.put(DialogCrossActivity.ResultType.NEUTRAL, deleteAction);
        DialogCrossActivity.Launcher.launchWithResult(context, new DialogCrossData(
                DialogCrossActivity.StartType.CLEAR_ADVICE,
                dialogTitle, null,
                middleButton, rightButton, cancelText,
                null,
                new ClearAdviceAlertInfo(
                        alertInfo.message,
                        alertInfo.appName,
                        alertInfo.sizeText,
                        alertInfo.apkVersion,
                        alertInfo.path,
                        null
                ),
                null, new DialogViewAttachInfo(
                Integer.valueOf(R.layout.clear_detail_dialog_content),
                new DialogClearAdviceViewAttachInfo(
                        Integer.valueOf(R.id.clear_detail_dialog_tip),
                        Integer.valueOf(R.id.clear_detail_dialog_name),
                        Integer.valueOf(R.id.clear_detail_dialog_size),
                        Integer.valueOf(R.id.clear_detail_dialog_version),
                        Integer.valueOf(R.id.clear_detail_dialog_path)
                ),
                null, null
        )
        ), fragmentHost, actionMap, 0, "ClearAdviceAdapter");
    }

    /**
     * Flips an app row open or closed, records it as the next arrow to update, and counts every
     * group row plus its children after the flip. Example: two groups with 3 and 1 children gives
     * 1+3+1+1 = 6. That total and the clicked view's tag are passed to refreshExpandList.
     */
    private void toggleExpand(SdkTrashInfo item, int groupIndex, int childIndex, int tag) {
        expandedPosition[0] = groupIndex;
        expandedPosition[1] = childIndex;
        item.mExpanded = !item.mExpanded;
        int start = 0;
        for (int i = 0; i < getGroupCount(); i += 1) {
            start += 1;
            start += getChildrenCount(i);
        }
        refreshExpandList(item.mExpanded, tag, start);
    }

    /**
     * Tri-state for a category: 2 when every item is selected, 1 when some are, 0 otherwise.
     * Example: mCount 4, selected 4 gives 2, and selected 1 gives 1. A null or empty category
     * gives 0.
     */
    private int getCategoryState(SdkTrashClearCategory category) {
        if (category != null && category.mCount > 0 && category.mCount == category.mSelectedCount) {
            return 2;
        }
        if (category != null && category.mCount > 0 && category.mSelectedCount > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Tri-state for an app row's subs: 0 when none are selected, including a null or empty list; 1
     * when some but not all are; 2 when all are. Example: 3 subs with 2 selected gives 1.
     */
    private int getChildrenState(ArrayList<SdkTrashInfo> children) {
        int total = 0;
        int selected = 0;
        if (children != null && !children.isEmpty()) {
            total = children.size();
            for (SdkTrashInfo child : children) {
                if (child.mSelected) {
                    selected++;
                }
            }
        }
        if (selected == 0) {
            return 0;
        }
        if (selected > 0 && selected < total) {
            return 1;
        }
        return 2;
    }

    private CopyOnWriteArrayList<SdkTrashClearCategory> getCategories() {
        return categories;
    }

    /**
     * Takes a new mode-1 snapshot from the engine before calling i(); every selection listener
     * ends with this call.
     */
    public void reloadCategories() {
        categories = trashManager.getClearInfo().getCategoriesByMode(1);
        i();
    }

    /**
     * 更新类别项名称
     */
    public void loadTrashTypeNames() {
        trashTypeNames = context.getResources().getStringArray(R.array.clear_trash_type_common);
    }

    /**
     * 设置类别项展开状态
     *
     * @param groupIndex 哪一类
     * @param isChecked  是否展开
     */
    public void setCategoryChecked(int groupIndex, boolean isChecked) {
        // Sets the group whose arrow should update on next bind, then stores the override. When
        // the list is missing, or the index is in range, the list is rebuilt as one null per
        // current category before the set. Example: 3 categories and (1, true) gives [null, true,
        // null], clearing any other group's value.
        expandedGroupIndex = groupIndex;
        if (checkedStates == null || groupIndex < checkedStates.size()) {
            checkedStates = new ArrayList<>(categories.size());
            categories.forEach(this::appendUncheckedState);
        }
        if (groupIndex < checkedStates.size()) {
            checkedStates.set(groupIndex, isChecked);
        }
    }

    /**
     * 取反类别项当前状态
     */
    public void toggleCategoryChecked(int groupIndex) {
        // Only flips a group that already holds a stored Boolean; a null or out-of-range entry is
        // left alone.
        if (checkedStates != null &&
                checkedStates.size() > groupIndex &&
                checkedStates.get(groupIndex) != null) {
            setCategoryChecked(groupIndex, !checkedStates.get(groupIndex));
        }
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        // Compares viewType minus the group-type count with the 100 and 300 codes from
        // getChildType; anything else, including 200, gets the plain sub-child layout.
        int type = viewType - getGroupTypeCount();
        if (type == 100) {
            View view = inflater.inflate(R.layout.clear_detail_child_item, parent, false);
            return new ChildViewHolder(view);
        }
        if (type == 300) {
            View view = inflater.inflate(R.layout.clear_detail_sub_child_apk_layout, parent, false);
            return new ApkChildViewHolder(view);
        }
        View view = inflater.inflate(R.layout.clear_detail_sub_child_layout, parent, false);
        return new SubChildViewHolder(view);
    }

    @Override
    public void b(RecyclerView.ViewHolder holder, int position) {
        // Stores the adapter position as the item view's tag; handleChildClick later reads this
        // tag back as an int.
        holder.itemView.setTag(position);
    }

    @Override
    public void c(int groupPosition, boolean isExpanded, RecyclerView.ViewHolder holder) {
        // A stored override in checkedStates replaces the expanded flag the list passes in.
        boolean expanded = isExpanded;
        if (checkedStates != null && checkedStates.size() > groupPosition &&
                checkedStates.get(groupPosition) != null) {
            expanded = checkedStates.get(groupPosition);
        }
        GroupViewHolder vh = (GroupViewHolder) holder;
        vh.expandArrow.setVisibility(View.VISIBLE);
        // With no categories, each group shows its placeholder name, a zero size and a disabled,
        // unchecked box. The listener is cleared first so setState(0) changes nothing in the
        // engine.
        if (getCategories() == null || getCategories().size() == 0) {
            vh.title.setText(trashTypeNames[groupPosition]);
            vh.sizeLabel.setText(SizeFormatter.formatSize(context, 0L));
            vh.checkState.setOnStateChangeListener(null);
            vh.checkState.setState(0);
            vh.checkState.setEnabled(false);
            vh.divider.setVisibility(View.GONE);
            return;
        }
        if (getCategories().size() > groupPosition) {
            SdkTrashClearCategory category = getCategories().get(groupPosition);
            int position;
            // Expanded groups get position 1 if first and 2 otherwise; collapsed ones take their
            // position from the group count and index.
            if (expanded) {
                position = groupPosition == 0 ? 1 : 2;
            } else {
                position = PreferenceGroupPosition.computePosition(getGroupCount(), groupPosition);
            }
            PreferenceGroupPosition.applyPositionToView(vh.itemView, position);
            setDividerVisibility(vh.divider, position);
            // Type 0x20 has no case here, so such a row keeps whatever icon the recycled view last
            // showed.
            switch (category.mType) {
                case 0x02:
                    vh.icon.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.residual_icon));
                    break;
                case 0x04:
                    vh.icon.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.cache_icon));
                    break;
                case 0x08:
                    vh.icon.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.advertisement_icon));
                    break;
                case 0x10:
                    vh.icon.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.apk_icon));
                    break;
                case 0x40:
                    Drawable icon = DrawableLoader.getDrawable(context, R.drawable.unknown_icon);
                    vh.icon.setImageDrawable(icon);
                    break;
            }
            vh.sizeLabel.setText(SizeFormatter.formatSize(context, category.mSize));
            vh.title.setText(TrashCategoryNames.getCategoryName(context, category.mType));
            bindGroupState(category, vh);
            animateGroupArrow(groupPosition, expanded, vh.expandArrow);
            updateRedDot(vh, category, expanded);
        }
    }

    @Override
    public void d(int groupPosition, int childPosition, boolean isLastChild, RecyclerView.ViewHolder holder) {
        // The category is read with no bounds check, so groupPosition must lie within the current
        // categories list.
        SdkTrashClearCategory category = getCategories().get(groupPosition);
        if (category == null) {
            return;
        }
        SdkTrashInfo item = findInfoAt(category.mTrashInfoList, childPosition);
        // Every child uses position 2 except the last child of the last group, which gets 3; that
        // hides its divider.
        int position = 2;
        if (getGroupCount() - 1 == groupPosition &&
                getChildrenCount(groupPosition) - 1 == childPosition) {
            position = 3;
        }
        if (holder instanceof ChildViewHolder) {
            ChildViewHolder vh = (ChildViewHolder) holder;
            setDividerVisibility(vh.divider, position);
            bindChildItem(vh, item, groupPosition, childPosition);
        } else if (holder instanceof ApkChildViewHolder) {
            ApkChildViewHolder vh = (ApkChildViewHolder) holder;
            setDividerVisibility(vh.divider, position);
            bindApkChildItem(vh, item);
        } else {
            SubChildViewHolder vh = (SubChildViewHolder) holder;
            setDividerVisibility(vh.divider, position);
            bindSubChildItem(vh, item);
        }
        PreferenceGroupPosition.applyPositionToView(holder.itemView, position);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = 100;
        // The type comes from findInfoAt, so sub-items of an expanded row map by their own UI
        // type. An empty category, or a position past the end, yields 100.
        SdkTrashClearCategory category = getCategories().get(groupPosition);
        if (category == null) {
            return 100;
        }
        CopyOnWriteArrayList<SdkTrashInfo> items = category.mTrashInfoList;
        if (items == null || items.size() == 0) {
            return 100;
        }
        SdkTrashInfo item = findInfoAt(items, childPosition);
        int uiType = item.mUIType;
        if (uiType == 1) {
            type = 100;
        } else if (uiType == 2) {
            type = 200;
        } else if (uiType == 4) {
            type = 300;
        }
        return type;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero for null or empty categories or an index past the end; otherwise the count includes
        // the subs of expanded app rows.
        if (getCategories() == null || getCategories().isEmpty()
                || groupPosition >= getCategories().size()) {
            return 0;
        }
        SdkTrashClearCategory category = getCategories().get(groupPosition);
        return countChildren(category);
    }

    @Override
    public int getGroupCount() {
        int count = 0;
        if (getCategories() != null) {
            count = getCategories().size();
            if (count == 0) {
                count = trashTypeNames.length;
            }
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder h(ViewGroup parent, int viewType) {
        // The holder is also stored as the view's tag.
        View view = inflater.inflate(R.layout.clear_detail_group_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Marks this group so its arrow takes the setExpanded path on the next bind, before the
        // base class handles the collapse.
        expandedGroupIndex = groupPosition;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        markGroupExpanded(groupPosition);
        super.onGroupExpanded(groupPosition);
    }

    /**
     * 二级子项点击事件
     *
     * @return 是否处理了点击
     */
    public boolean handleChildClick(View view, int groupIndex, int childIndex) {
        boolean handled = false;
        // The view must carry the int tag stored by b; a view without it would fail this cast.
        int tag = (int) view.getTag();
        CopyOnWriteArrayList<SdkTrashClearCategory> categories = getCategories();
        if (categories.size() <= groupIndex) {
            return handled;
        }
        SdkTrashClearCategory category = categories.get(groupIndex);
        if (category == null) {
            return handled;
        }
        CopyOnWriteArrayList<SdkTrashInfo> items = category.mTrashInfoList;
        if (items == null || items.size() == 0) {
            return handled;
        }
        SdkTrashInfo item = findInfoAt(items, childIndex);
        if (item == null) {
            return handled;
        }
        int uiType = item.mUIType;
        if (uiType == 1) {
            toggleExpand(item, groupIndex, childIndex, tag);
        } else if (uiType == 2) {
            showDetailDialog(item);
        } else {
            showDetailDialog(item);
        }
        return true;
    }

    /**
     * adpater 数据刷新模块
     *
     * @param isExpand      是否展开
     * @param groupPosition 起始位置
     * @param totalSize     列表总长度
     */
    public void refreshExpandList(boolean isExpand, int groupPosition, int totalSize) {
        categories = trashManager.getClearInfo().getCategoriesByMode(1);
        PhoneManagerLog.info("ClearAdviceAdapter", "expandListRefreshDataSet expand:"
                + isExpand + ", startPosition:" + groupPosition + ", length:" + totalSize);
        if (isExpand) {
            k(groupPosition, totalSize);
        } else {
            j(groupPosition, totalSize);
        }
    }

    /**
     * class CategoryCheckListener
     */
    public class CategoryCheckListener implements COUICheckBox.c {

        SdkTrashClearCategory category;

        public CategoryCheckListener(SdkTrashClearCategory category) {
            this.category = category;
        }

        @Override
        public void n(COUICheckBox buttonView, int state) {
            switch (state) {
                case 0: {
                    if (trashManager != null) {
                        trashManager.selectCategory(1, category, false);
                        reloadCategories();
                    }
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    if (trashManager != null) {
                        trashManager.selectCategory(1, category, true);
                        reloadCategories();
                    }
                    break;
                }
            }
        }
    }

    /**
     * class ChildStateListener
     */
    public class ChildStateListener implements COUICheckBox.c {

        SdkTrashInfo info;

        public ChildStateListener(SdkTrashInfo info) {
            this.info = info;
        }

        @Override
        public void n(COUICheckBox buttonView, int state) {
            switch (state) {
                case 0: {
                    trashManager.selectTrash(info, false, 1);
                    reloadCategories();
                    break;
                }
                case 1:
                    break;
                case 2: {
                    trashManager.selectTrash(info, true, 1);
                    reloadCategories();
                    break;
                }
            }
        }
    }

    /**
     * Plain checkbox listener for single items and sub-items. The new checked value is not passed
     * on; it always makes the same engine clean call with arguments 1, 2, 2, then reloads
     * categories.
     */
    public class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

        SdkTrashInfo info;

        public ItemCheckedListener(SdkTrashInfo info) {
            this.info = info;
        }

        private void setItemChecked(boolean isChecked) {
            trashManager.cleanTrashInfo(info, 1, 2, 2);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setItemChecked(isChecked);
            reloadCategories();
        }
    }

    /**
     * Tri-state listener attached to every top-level row's multiPicker: 0 brings all subs to
     * unselected and 2 brings them all to selected, via setSubItemsChecked; state 1 is ignored.
     */
    public class ItemStateListener implements COUICheckBox.c {

        SdkTrashInfo info;

        public ItemStateListener(SdkTrashInfo info) {
            this.info = info;
        }

        private void selectSubItems() {
            setSubItemsChecked(info, true);
            reloadCategories();
        }

        private void deselectSubItems() {
            setSubItemsChecked(info, false);
            reloadCategories();
        }

        @Override
        public void n(COUICheckBox buttonView, int state) {
            switch (state) {
                case 0: {
                    deselectSubItems();
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    selectSubItems();
                    break;
                }
            }
        }
    }

    /**
     * Texts gathered by buildAlertInfo and copied field by field into the dialog's alert info;
     * unset fields stay null.
     */
    private static class AlertInfo {
        CharSequence message = null;
        CharSequence appName = null;
        CharSequence sizeText = null;
        CharSequence apkVersion = null;
        CharSequence path = null;
    }

    /**
     * Holder for top-level child rows. It owns both the plain picker and the tri-state
     * multiPicker; bindChildItem shows exactly one of them.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View upperLayout;
        COUIRotateView expandImage;
        TextView title;
        TextView titleTip;
        TextView sizeLabel;
        CheckBox picker;
        NoAnimateCheckBox multiPicker;
        View divider;

        public ChildViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.clear_detail_app_icon);
            upperLayout = itemView.findViewById(R.id.clear_detail_child_upper_layout);
            title = itemView.findViewById(R.id.clear_detail_title);
            titleTip = itemView.findViewById(R.id.clear_detail_title_tip);
            sizeLabel = itemView.findViewById(R.id.clear_detail_size);
            picker = itemView.findViewById(R.id.clear_detail_child_picker);
            multiPicker = itemView.findViewById(R.id.clear_detail_child_multi_picker);
            expandImage = itemView.findViewById(R.id.clear_detail_expand_image);
            divider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * Holder for category rows, including the red dot used only by the APK category.
     */
    private static final class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView sizeLabel;
        COUIRotateView expandArrow;
        NoAnimateCheckBox checkState;
        View redDot;
        View divider;

        public GroupViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.clear_group_icon);
            title = itemView.findViewById(R.id.clear_trash_title);
            sizeLabel = itemView.findViewById(R.id.clear_result_group_size);
            expandArrow = itemView.findViewById(R.id.clear_result_group_expand);
            checkState = itemView.findViewById(R.id.clear_result_group_state);
            redDot = itemView.findViewById(R.id.clear_group_red_dot);
            divider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * Holder for sub-rows under an expanded app row; unlike the top-level holder it has no
     * tri-state picker or expand arrow.
     */
    private static class SubChildViewHolder extends RecyclerView.ViewHolder {
        LinearLayout upperLayout;
        ImageView icon;
        TextView title;
        TextView titleTip;
        TextView sizeLabel;
        CheckBox picker;
        View divider;

        public SubChildViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.clear_detail_app_icon);
            upperLayout = itemView.findViewById(R.id.clear_detail_sub_child_upper_layout);
            title = itemView.findViewById(R.id.clear_detail_title);
            titleTip = itemView.findViewById(R.id.clear_detail_title_tip);
            sizeLabel = itemView.findViewById(R.id.clear_detail_size);
            picker = itemView.findViewById(R.id.clear_detail_child_picker);
            divider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * Adds no fields: install-package rows use a different layout but bind through the same
     * sub-child fields, then adjust icon, title and tip.
     */
    private static class ApkChildViewHolder extends
            ClearAdviceAdapter.SubChildViewHolder {

        public ApkChildViewHolder(View itemView) {
            super(itemView);
        }
    }
}
