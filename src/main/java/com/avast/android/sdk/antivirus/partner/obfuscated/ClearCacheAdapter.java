/*
 * Shows cleanable trash entries as an expandable, selectable card list and turns check box
 * changes, detail taps and dialog button presses into calls on ActionCallback. Each top-level
 * entry in trashList is a group; when its mUIType is 1 its children come from the
 * "TrashInfo_sub_list" parcelable list in its bundle. Group selection state is derived from those
 * children on every bind, while a parallel selectedStates list, filled by setGroupChecked, can
 * override the expanded flag passed to group binding. Deleting or whitelisting from a detail
 * dialog updates statistics, removes entries from trashList (keeping selectedStates aligned by
 * index), notifies the callback and then calls i().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.appuninstall.fragment.AppClearFragment;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.common.DialogCrossActivity;
import com.oplus.phonemanager.common.entity.DialogCrossData;
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo;
import com.oplus.phonemanager.common.utils.DialogClearAdviceViewAttachInfo;
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClearCacheAdapter extends COUIExpandableRecyclerView.b {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is stored as is, not copied, so every removal and replacement made here
     * also changes the caller's list.
     */
    private final ArrayList<SdkTrashInfo> trashList;
    private final ActionCallback actionCallback;
    /**
     * Running counters; each delete adds the removed entry's size and one click.
     */
    private final ClearEventStatistics.CacheStatistics statistics;
    /**
     * Group most recently expanded, collapsed or passed to setGroupChecked, or -1 once
     * updateExpandArrow has used it. It starts at 0, the int default.
     */
    private int expandedGroup;
    private AppClearFragment.ScrollListener expandListener;
    /**
     * May be null, in which case DetailClickListener logs and shows no dialog.
     */
    private final ActivityResultLauncher<DialogLaunchData> dialogLauncher;
    /**
     * Replaced on every detail tap, so it holds the delete action for the child tapped most
     * recently.
     */
    private ClickAction deleteCallback;
    private ClickAction whitelistCallback;
    /**
     * Null until setGroupChecked first runs; afterwards it holds one entry per group, matched by
     * index to trashList, where null means no stored value.
     */
    private List<Boolean> selectedStates = null;

    public ClearCacheAdapter(Context ctx, ArrayList<SdkTrashInfo> trashList,
                             ActionCallback callback, ClearEventStatistics.CacheStatistics stats, ActivityResultLauncher<DialogLaunchData> launcher) {
        // The inflater is built once here from the same context and reused by h() and a() for
        // every holder.
        this.context = ctx;
        this.actionCallback = callback;
        this.statistics = stats;
        this.trashList = trashList;
        this.inflater = LayoutInflater.from(ctx);
        this.dialogLauncher = launcher;
    }

    // Check box state: 0 none selected, 1 some sub items selected, 2 all selected
    private int getSelectionState(final SdkTrashInfo group) {
        // Example: three sub items with one selected gives 1, with three selected gives 2. An
        // empty or missing sub-list leaves selectedCount at 0, so the result is 0. A group without
        // sub-lists uses its own mSelected flag and can only be 0 or 2.
        int ret = 0;
        if (group.mUIType == 1) {
            ArrayList<SdkTrashInfo> subs = group.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            int num = 0;
            int selectedCount = 0;
            if (subs != null) {
                num = subs.size();
                for (int i = 0; i < num; i++) {
                    if (subs.get(i).mSelected) {
                        selectedCount++;
                    }
                }
            }
            if (selectedCount == 0) {
                ret = 0;
            } else if (selectedCount > 0 && selectedCount < num) {
                ret = 1;
            } else {
                ret = 2;
            }
        } else if (group.mSelected) {
            ret = 2;
        }
        return ret;
    }

    /**
     * Entries advised for deletion get the shortcut title and the rest get the careful title; a
     * null entry yields an empty string so the caller can still set text.
     */
    private String getCleanAdviceTitle(final Context context, final SdkTrashInfo info) {
        if (info != null) {
            if (info.mAdviceDelete) {
                return context.getResources().getString(R.string.clear_shortcut_cleaning_title_tip);
            } else {
                return context.getResources().getString(R.string.clear_careful_cleaning_title_tip);
            }
        } else {
            return "";
        }
    }

    private int getAdviceTextColor(final Context context, final SdkTrashInfo info) {
        // Only a non-null entry that is not advised for deletion gets the warning color; null and
        // advised entries both get the neutral secondary color.
        return info != null && !info.mAdviceDelete ? context.getColor(R.color.clear_warning_color) : context.getColor(com.support.appcompat.R.color.coui_color_secondary_neutral);
    }

    /**
     * Used by the neutral button of showDetailDialog. Statistics are updated first, then the group
     * is removed from trashList before the callback is told, so the callback sees the list without
     * the entry.
     */
    private void onDeleteConfirmed(final SdkTrashInfo info, final DialogInterface dialog, final int whichButton) {
        this.statistics.cleanItemSize += info.mSize;
        this.statistics.cleanItemClick++;
        this.removeGroup(info);
        this.actionCallback.onItemDeleted(info);
        this.i();
    }

    private void onWhitelistConfirmed(final SdkTrashInfo info, final DialogInterface dialog, final int which) {
        // Unlike onDeleteConfirmed, nothing happens when the list is empty or there is no
        // callback, and no statistics are counted.
        if (this.trashList != null && !this.trashList.isEmpty() && this.actionCallback != null) {
            this.removeGroup(info);
            this.actionCallback.onItemWhitelisted(info);
            // Drops the package's data from the active clear engine, if one is registered, after
            // the entry has left the list.
            this.notifyPackageChanged(info.mPackageName);
            this.i();
        }
    }

    private void onChildCheckedChanged(final SdkTrashInfo info, final COUICheckBox checkBox, final int state) {
        // Only state 2 counts as checked; 0 and the partial state 1 both clear the flag.
        final boolean checked = state == 2;
        // The callback and i() run only when the flag actually changes, so a listener call that
        // repeats the stored state does nothing.
        if (info.mSelected != checked) {
            info.mSelected = checked;
            this.actionCallback.onItemSelectionChanged(info, checked);
            this.i();
        }
    }

    // A partly checked state leaves the sub items as they are
    private void onGroupCheckedChanged(final SdkTrashInfo info, final COUICheckBox checkBox, final int state) {
        switch (state) {
            case 0:
                this.setSelectedState(info, false);
                break;
            case 2:
                this.setSelectedState(info, true);
                break;
        }
    }

    /**
     * Returns false when nothing is stored yet, when the position is past the stored list, or when
     * the slot holds null. Otherwise it returns the Boolean stored by setGroupChecked.
     */
    public boolean isGroupChecked(final int position) {
        if (this.selectedStates == null) {
            return false;
        } else if (this.selectedStates.size() <= position) {
            return false;
        } else if (this.selectedStates.get(position) != null) {
            return this.selectedStates.get(position);
        }
        return false;
    }

    /**
     * Called once per group so that selectedStates gets the same length as trashList; the group
     * argument is not used.
     */
    private void addSelectionPlaceholder(final SdkTrashInfo g) {
        selectedStates.add(null);
    }

    /**
     * Removes by identity lookup and drops the same index from selectedStates, so later stored
     * flags still line up with their groups. An entry not in the list is ignored.
     */
    private void removeGroup(final SdkTrashInfo g) {
        final int index = trashList.indexOf(g);
        if (index >= 0) {
            trashList.remove(index);
            if (selectedStates != null && index < selectedStates.size()) {
                selectedStates.remove(index);
            }
        }
    }

    private void onGroupItemClicked(final int position, final View v) {
        // Only the position is forwarded; the callback decides what a group tap does.
        this.actionCallback.onGroupClicked(position);
    }

    private void notifyPackageChanged(final String pkg) {
        final ClearEngineWrapper clearEngine = ShareDataHolder.getActiveClearEngine();
        if (clearEngine != null) {
            clearEngine.removePackageData(pkg);
        }
    }

    /**
     * Builds and shows a plain alert dialog in-process, unlike DetailClickListener, which sends
     * the same content through DialogCrossActivity.
     */
    public void showDetailDialog(SdkTrashInfo trashInfo) {
        final View contentView = View.inflate(context, R.layout.clear_detail_dialog_content, null);
        final TextView tipText = contentView.findViewById(R.id.clear_detail_dialog_tip);
        final TextView nameText = contentView.findViewById(R.id.clear_detail_dialog_name);
        final TextView sizeText = contentView.findViewById(R.id.clear_detail_dialog_size);
        final TextView versionText = contentView.findViewById(R.id.clear_detail_dialog_version);
        final TextView pathText = contentView.findViewById(R.id.clear_detail_dialog_path);
        // Fills the texts and row visibility before the view is attached to the dialog.
        bindDetailViews(trashInfo, contentView, tipText, nameText, sizeText, versionText, pathText);

        final AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setView(contentView)
                .setTitle(R.string.clear_deep_cache_alert_title)
                .setNeutralButton(R.string.clear_white_app_delete, (dlg, which) -> onDeleteConfirmed(trashInfo, dlg, which))
                .setPositiveButton(R.string.clear_scene_app_add_whitelist, (dlg, which) -> onWhitelistConfirmed(trashInfo, dlg, which))
                .setNegativeButton(android.R.string.cancel, null);
        final Dialog dialog = builder.show();
        // Back closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Chooses tip, path and size by entry type and hides rows that do not apply. Any other type
     * leaves tip, path and size null, so the tip view is hidden and the size and path views are
     * set to null. Name and version are always hidden or cleared after the switch.
     */
    private void bindDetailViews(SdkTrashInfo trashInfo, View contentView, TextView tipText, TextView nameText, TextView sizeText, TextView versionText, TextView pathText) {
        CharSequence tipStr = null;
        String pathStr = null;
        String sizeStr = null;
        switch (trashInfo.mType) {
            case 2: {
                if (!TextUtils.isEmpty(trashInfo.mAppName)) {
                    // The name is wrapped in double quotes before formatting; the description is
                    // used when there is no app name.
                    tipStr = this.context.getString(R.string.clear_residual_alert_info, "\"" + trashInfo.mAppName + "\"");
                } else {
                    tipStr = this.context.getString(R.string.clear_residual_alert_info, "\"" + trashInfo.mDesc + "\"");
                }
                // Shows at most two paths, newline-separated with no trailing newline. Example:
                // paths a, b, c give "a\nb". A single path gives just "a". This case does not
                // change row visibility, so the rows keep their inflated state.
                final int maxPaths = Math.min(trashInfo.mPaths.size(), 2);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < maxPaths; i++) {
                    sb.append(trashInfo.mPaths.get(i));
                    if (i != maxPaths - 1) {
                        sb.append("\n");
                    }
                }
                pathStr = sb.toString();
                sizeStr = SizeFormatter.formatSize(this.context, trashInfo.mSize);
                break;
            }
            case 4:
            case 128: {
                // A delete-advice string from the entry, parsed as HTML, takes priority over the
                // app name; the description is the last fallback.
                if (!TextUtils.isEmpty(trashInfo.mDeleteAdviceStr)) {
                    tipStr = Html.fromHtml(trashInfo.mDeleteAdviceStr, Html.FROM_HTML_MODE_LEGACY);
                } else if (!TextUtils.isEmpty(trashInfo.mAppName)) {
                    tipStr = this.context.getString(R.string.clear_cahce_alert_info, trashInfo.mAppName);
                } else {
                    tipStr = this.context.getString(R.string.clear_cahce_no_package_name_alert_info, trashInfo.mDesc);
                }
                pathStr = trashInfo.mPath;
                sizeStr = SizeFormatter.formatSize(this.context, trashInfo.mSize);
                // Type 128 shares the type-4 texts but hides the path row, while type 4 shows it.
                if (trashInfo.mType == 128) {
                    contentView.findViewById(R.id.path_tablerow).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.path_tablerow).setVisibility(View.VISIBLE);
                }
                contentView.findViewById(R.id.size_tablerow).setVisibility(View.VISIBLE);
                break;
            }
            case 32: {
                // With no app name the tip stays null and is hidden below; this type never shows a
                // path.
                if (!TextUtils.isEmpty(trashInfo.mAppName)) {
                    tipStr = this.context.getString(R.string.clear_system_cache_alert_info, trashInfo.mAppName);
                }
                sizeStr = SizeFormatter.formatSize(this.context, trashInfo.mSize);
                contentView.findViewById(R.id.path_tablerow).setVisibility(View.GONE);
                contentView.findViewById(R.id.size_tablerow).setVisibility(View.VISIBLE);
                break;
            }
            case 64: {
                if (!TextUtils.isEmpty(trashInfo.mDeleteAdviceStr)) {
                    // Unlike the type 4 and 128 branch, this parses the advice with the
                    // single-argument Html.fromHtml and never uses the app name.
                    tipStr = Html.fromHtml(trashInfo.mDeleteAdviceStr);
                } else {
                    tipStr = this.context.getString(R.string.clear_cahce_no_package_name_alert_info, trashInfo.mDesc);
                }
                pathStr = trashInfo.mPath;
                sizeStr = SizeFormatter.formatSize(this.context, trashInfo.mSize);
                contentView.findViewById(R.id.path_tablerow).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.size_tablerow).setVisibility(View.VISIBLE);
                break;
            }
        }

        contentView.findViewById(R.id.version_tablerow).setVisibility(View.GONE);
        // An empty or null tip hides the tip view instead of showing a blank line.
        if (!TextUtils.isEmpty(tipStr)) {
            tipText.setText(tipStr);
        } else {
            tipText.setVisibility(View.GONE);
        }
        nameText.setVisibility(View.GONE);
        sizeText.setText(sizeStr);
        versionText.setText(null);
        pathText.setText(pathStr);
    }

    private void loadGroupIcon(final SdkTrashInfo info, final ClearCacheAdapter.GroupViewHolder groupHolder) {
        // Entries without a package get the bundled unknown icon; a null drawable leaves whatever
        // icon the recycled holder had.
        if (info.mPackageName == null) {
            final Drawable icon = this.context.getResources().getDrawable(com.oplus.phonemanager.common.R.drawable.clear_unknown_icon);
            if (icon != null) {
                groupHolder.iconView.setImageDrawable(icon);
            }

        } else {
            ClearIconLoader.getInstance().showIcon(groupHolder.iconView, info, 1);
        }
    }

    @SuppressLint("PrivateResource")
    private void bindChildView(final ChildViewHolder childHolder, final int groupPos, final int childPos) {
        // Bails out quietly on a stale position, a missing group or a group with no bundle,
        // leaving the recycled view as it was.
        if (childHolder != null && trashList != null && groupPos < trashList.size()) {
            final SdkTrashInfo groupInfo = trashList.get(groupPos);
            if (groupInfo != null && groupInfo.mBundle != null) {
                final ArrayList<SdkTrashInfo> subItemList = groupInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                // 2 is used for every child except the last child of the last group, which gets 3.
                // setStateVisibility shows the divider for 2 and hides it for 3, so only that
                // final row has no divider.
                int position = 2;
                if (trashList.size() - 1 == groupPos && subItemList != null && subItemList.size() - 1 == childPos) {
                    position = 3;
                }
                PreferenceGroupPosition.applyPositionToView(childHolder.cardLayout, position);
                setStateVisibility(childHolder.divider, position);
                if (subItemList != null && childPos < subItemList.size()) {
                    final SdkTrashInfo childInfo = subItemList.get(childPos);
                    if (childInfo != null) {
                        childHolder.checkBox.setClickable(true);
                        // The listener is removed before setState and reinstalled after, so
                        // applying the stored selection cannot reach onChildCheckedChanged and
                        // trigger callbacks during binding.
                        childHolder.checkBox.setOnStateChangeListener(null);
                        childHolder.checkBox.setState(!childInfo.mSelected ? 0 : 2);
                        childHolder.checkBox.setOnStateChangeListener((checkBox, state) -> onChildCheckedChanged(childInfo, checkBox, state));
                        childHolder.checkBox.k();

                        if (TextUtils.isEmpty(childInfo.mDesc)) {
                            // A child with no description falls back to the generic temp-files
                            // title.
                            childHolder.titleView.setText(context.getString(R.string.clear_temp_files));
                        } else {
                            childHolder.titleView.setText(childInfo.mDesc);
                        }

                        // System cache (type 32) not advised for deletion gets its own HTML
                        // summary in the neutral color instead of the careful-cleaning title and
                        // warning color.
                        if (childInfo.mType == 32
                                && childInfo.mAdviceDelete == false) {
                            childHolder.tipView.setText(Html.fromHtml(context.getString(R.string.clear_system_cache_list_item_summary), Html.FROM_HTML_MODE_LEGACY));
                            childHolder.tipView.setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_secondary_neutral));
                        } else {
                            childHolder.tipView.setText(getCleanAdviceTitle(context, childInfo));
                            childHolder.tipView.setTextColor(getAdviceTextColor(context, childInfo));
                        }

                        childHolder.sizeView.setText(SizeFormatter.formatSize(this.context, childInfo.mSize));
                        // A new listener is created on every bind and captures the group position,
                        // group, sibling list and child as they are at this moment.
                        childHolder.cardLayout.setOnClickListener(new ClearCacheAdapter.DetailClickListener(groupPos, groupInfo, subItemList, childInfo));
                    }
                }
            }
        }
    }

    /**
     * The arrow's tag holds the state it last showed: 1 expanded, 0 collapsed. The arrow is only
     * updated when the requested state differs from the tag; a fresh holder with no tag just
     * records the state. The group that was just toggled or set (expandedGroup) uses setExpanded
     * and then clears expandedGroup to -1, so later rebinds of that group no longer take this
     * branch. Other groups call b(...).
     */
    private void updateExpandArrow(final int groupPosition, final boolean isExpanded, final COUIRotateView arrowView) {
        if (isExpanded) {
            if (arrowView.getTag() != null && (int) arrowView.getTag() == 0) {
                if (this.expandedGroup == groupPosition) {
                    arrowView.setExpanded(true);
                    this.expandedGroup = -1;
                } else {
                    arrowView.b(true, false);
                }
            }
            arrowView.setTag(1);
        } else {
            if (arrowView.getTag() != null && (int) arrowView.getTag() == 1) {
                if (this.expandedGroup == groupPosition) {
                    arrowView.setExpanded(false);
                    this.expandedGroup = -1;
                } else {
                    arrowView.b(false, false);
                }
            }
            arrowView.setTag(0);
        }
    }

    private void setSelectedState(final SdkTrashInfo group, final boolean selected) {
        if (group == null) {
            return;
        }
        // For a group with sub items, every child is set to the same value and the callback gets
        // one batch call with the group's type, even when no child changed. A flat group updates
        // and reports only itself.
        if (group.mUIType == 1) {
            if (group.mBundle != null) {
                final ArrayList<SdkTrashInfo> subItemList = group.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                if (subItemList != null) {
                    for (SdkTrashInfo trashInfo : subItemList) {
                        if (trashInfo.mSelected != selected) {
                            trashInfo.mSelected = selected;
                        }
                    }
                    this.actionCallback.onItemsSelectionChanged(subItemList, group.mType, selected);
                }
            }
        } else {
            group.mSelected = selected;
            this.actionCallback.onItemSelectionChanged(group, selected);
        }
        this.i();
    }

    private void bindGroupCheckBox(final GroupViewHolder groupHolder, final SdkTrashInfo trashInfo) {
        groupHolder.checkBox.setClickable(true);
        // Same null-listener guard as for children, so showing the derived state does not call
        // onGroupCheckedChanged.
        groupHolder.checkBox.setOnStateChangeListener(null);
        int state = this.getSelectionState(trashInfo);
        groupHolder.checkBox.setState(state);
        groupHolder.checkBox.setOnStateChangeListener((checkBox, s) -> onGroupCheckedChanged(trashInfo, checkBox, s));
        groupHolder.checkBox.k();
    }

    /**
     * Also marks this group as expandedGroup, so the next arrow update for it goes through
     * setExpanded.
     */
    public void setGroupChecked(final int groupPosition, boolean state) {
        this.expandedGroup = groupPosition;
        if (selectedStates == null) {
            // Built lazily with one null per group present at this moment. A position at or past
            // that length is ignored and stores nothing.
            selectedStates = new ArrayList<Boolean>(trashList.size());
            trashList.forEach(this::addSelectionPlaceholder);
        }

        if (groupPosition < selectedStates.size()) {
            selectedStates.set(groupPosition, state);
        }
    }

    private void bindGroupView(final GroupViewHolder groupHolder, boolean state, final int groupPosition) {
        if (groupHolder == null || trashList == null || trashList.size() <= groupPosition) {
            return;
        }
        int position;
        // When the last group is expanded its children follow it, so the position is computed as
        // if the list held one more row; otherwise the real group count is used.
        if (trashList.size() - 1 == groupPosition && state) {
            position = PreferenceGroupPosition.computePosition(trashList.size() + 1, groupPosition);
        } else {
            position = PreferenceGroupPosition.computePosition(trashList.size(), groupPosition);
        }
        PreferenceGroupPosition.applyPositionToView(groupHolder.cardLayout, position);
        setStateVisibility(groupHolder.divider, position);
        final SdkTrashInfo trashInfo = trashList.get(groupPosition);
        groupHolder.titleView.setText(trashInfo.mDesc);
        groupHolder.sizeView.setText(SizeFormatter.formatSize(this.context, trashInfo.mSize));
        bindGroupCheckBox(groupHolder, trashInfo);
        loadGroupIcon(trashInfo, groupHolder);
        // The lambda captures the bind-time position, so a tap reports the index the group had
        // when it was last bound.
        groupHolder.cardLayout.setOnClickListener(v -> onGroupItemClicked(groupPosition, v));
        // Only groups with sub items (mUIType 1) show the arrow; others hide it and keep their
        // arrow's tag untouched.
        if (trashInfo.mUIType == 1) {
            groupHolder.expandArrow.setVisibility(View.VISIBLE);
            updateExpandArrow(groupPosition, state, groupHolder.expandArrow);
        } else {
            groupHolder.expandArrow.setVisibility(View.GONE);
        }
        updateCautiousVisibility(groupHolder, trashInfo);
    }

    private void updateCautiousVisibility(final GroupViewHolder groupHolder, final SdkTrashInfo info) {
        // The warning icon is shown as soon as one cautious entry is selected. INVISIBLE rather
        // than GONE keeps the row layout the same either way.
        final List<SdkTrashInfo> cautiousList = info.getCautiousInfoList();

        boolean checked = false;
        for (SdkTrashInfo cautious : cautiousList) {
            if (cautious.mSelected) {
                checked = true;
                break;
            }
        }
        groupHolder.warningIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    public void setExpandListener(final AppClearFragment.ScrollListener listener) {
        this.expandListener = listener;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Children are never selectable through the list; selection goes through each row's check
        // box and click listener.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder h(@NonNull final ViewGroup parent, final int viewType) {
        // Creates a group holder by inflating the group card layout; the view type is not used.
        final View v = this.inflater.inflate(R.layout.clear_deep_expandable_group_item, parent, false);
        return new ClearCacheAdapter.GroupViewHolder(v);
    }

    @Override
    public void c(final int groupPosition, final boolean isExpanded, @NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof ClearCacheAdapter.GroupViewHolder) {
            // A stored Boolean from setGroupChecked replaces the expanded flag passed in; a null
            // slot or a missing list keeps isExpanded.
            boolean state = isExpanded;
            if (selectedStates != null && selectedStates.size() > groupPosition && selectedStates.get(groupPosition) != null) {
                state = selectedStates.get(groupPosition);
            }
            this.bindGroupView((ClearCacheAdapter.GroupViewHolder) holder, state, groupPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder a(@NonNull final ViewGroup parent, final int viewType) {
        // Creates a child holder by inflating the child card layout; the view type is not used.
        final View view = this.inflater.inflate(R.layout.clear_deep_expandable_child_item, parent, false);
        return new ClearCacheAdapter.ChildViewHolder(view);
    }

    @Override
    public void d(final int groupPosition, final int childPosition, final boolean isLastChild, @NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof ClearCacheAdapter.ChildViewHolder) {
            this.bindChildView((ClearCacheAdapter.ChildViewHolder) holder, groupPosition, childPosition);
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return this.trashList == null ? 0 : this.trashList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        if (trashList != null && trashList.size() > groupPosition) {
            SdkTrashInfo group = trashList.get(groupPosition);
            // Groups with a package use its string hash as id. Others use their position; for
            // example, an entry without a package at index 3 gets id 3.
            if (!TextUtils.isEmpty(group.mPackageName)) {
                return group.mPackageName.hashCode();
            }
        }
        return groupPosition;
    }

    @Override
    public void onGroupCollapsed(int i) {
        // Recorded before the superclass call so the next arrow update for this group uses
        // setExpanded.
        this.expandedGroup = i;
        super.onGroupCollapsed(i);

    }

    @Override
    public void onGroupExpanded(int i) {
        this.expandedGroup = i;
        super.onGroupExpanded(i);
        // Expanding the last group asks the listener to scroll to the bottom so its new children
        // come into view.
        if (expandListener != null && i == getGroupCount() - 1) {
            expandListener.scrollToBottom();
        }
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Returns 0 for a null list, a position past the end, a missing bundle or a missing
        // sub-list; otherwise it returns the sub-list's size.
        int count = 0;
        if (trashList == null) {
            return 0;
        }
        if (groupPosition >= trashList.size()) {
            return 0;
        }
        SdkTrashInfo group = trashList.get(groupPosition);
        if (group.mBundle == null) {
            return 0;
        }
        final ArrayList<SdkTrashInfo> subList = trashList.get(groupPosition).mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList != null) {
            count = subList.size();
        }
        return count;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // The id is only the child index, so children of different groups share ids.
        return (long) childPosition;
    }

    private void setStateVisibility(final View view, final int state) {
        // The divider is shown for positions 1 and 2 and hidden for every other value.
        if (state == 1 || state == 2) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the group row's view lookups once per inflated view so binding does not search the
     * hierarchy again.
     */
    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        COUICheckBox checkBox;
        COUIRotateView expandArrow;
        ImageView warningIcon;
        COUICardListSelectedItemLayout cardLayout;
        View divider;

        public GroupViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.clear_deep_expandlist_group_app_icon);
            this.titleView = itemView.findViewById(R.id.clear_deep_expandlist_group_title);
            this.sizeView = itemView.findViewById(R.id.clear_deep_expandlist_group_size);
            this.checkBox = itemView.findViewById(R.id.clear_deep_expandlist_group_picker);
            this.expandArrow = itemView.findViewById(R.id.clear_deep_expandlist_group_expand_image);
            this.warningIcon = itemView.findViewById(R.id.iv_app_clear_warning);
            this.cardLayout = itemView.findViewById(R.id.group_card_layout);
            this.divider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * Caches the child row's view lookups once per inflated view.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        ViewGroup clickArea;
        TextView titleView;
        TextView tipView;
        TextView sizeView;
        COUICheckBox checkBox;
        COUICardListSelectedItemLayout cardLayout;
        View divider;

        public ChildViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.clickArea = itemView.findViewById(R.id.clear_deep_expandlist_child_click);
            this.titleView = itemView.findViewById(R.id.clear_deep_expandlist_child_title);
            this.tipView = itemView.findViewById(R.id.clear_deep_expandlist_child_tip);
            this.sizeView = itemView.findViewById(R.id.clear_deep_expandlist_child_size);
            this.checkBox = itemView.findViewById(R.id.clear_deep_expandlist_child_picker);
            this.cardLayout = itemView.findViewById(R.id.child_card_layout);
            this.divider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * Non-static so its actions can change the adapter's list, statistics and callback fields
     * directly.
     */
    public class DetailClickListener implements View.OnClickListener {
        private final SdkTrashInfo info;
        private final ArrayList<SdkTrashInfo> siblings;
        private final SdkTrashInfo subInfo;
        /**
         * Group index at bind time, used by onDeleteAction to write the group back.
         */
        private final int position;

        public DetailClickListener(int groupPos, SdkTrashInfo group, ArrayList<SdkTrashInfo> neighbors, SdkTrashInfo self) {
            this.info = group;
            this.siblings = neighbors;
            this.subInfo = self;
            this.position = groupPos;
        }

        @Override
        public void onClick(View v) {
            // The view is inflated only to run bindDetailViews; its resulting texts, not the view,
            // are passed on in the DialogCrossData.
            final View contentView = View.inflate(context, R.layout.clear_detail_dialog_content, null);
            final TextView tipText = contentView.findViewById(R.id.clear_detail_dialog_tip);
            final TextView nameText = contentView.findViewById(R.id.clear_detail_dialog_name);
            final TextView sizeText = contentView.findViewById(R.id.clear_detail_dialog_size);
            final TextView versionText = contentView.findViewById(R.id.clear_detail_dialog_version);
            final TextView pathText = contentView.findViewById(R.id.clear_detail_dialog_path);

            // Both actions are stored in the adapter's fields before the launcher check, so they
            // are replaced even when no dialog is shown.
            whitelistCallback = () -> onWhitelistAdded();
            deleteCallback = () -> onDeleteAction();
            bindDetailViews(subInfo, contentView, tipText, nameText, sizeText, versionText, pathText);
            final String title = context.getString(R.string.clear_deep_cache_alert_title);
            final String positive = context.getString(R.string.clear_scene_app_add_whitelist);
            final String neutral = context.getString(R.string.clear_white_app_delete);
            final String negative = context.getString(android.R.string.cancel);

            // Only the positive (whitelist) and neutral (delete) results are mapped; the negative
            // result has no action.
            final HashMap<DialogCrossActivity.ResultType, ClickAction> btnActions = new HashMap<DialogCrossActivity.ResultType, ClickAction>();
            btnActions.put(DialogCrossActivity.ResultType.POSITIVE, whitelistCallback);
            btnActions.put(DialogCrossActivity.ResultType.NEUTRAL, deleteCallback);

            if (dialogLauncher == null) {
                PhoneManagerLog.debug("ClearCacheAdapter", "onClick() show clear advice dialog failed");
                return;

            }

            // The layout and view ids are sent along with the texts, presumably so the receiving
            // activity can rebuild the same content view and fill it. Results come back through
            // dialogLauncher to the mapped actions.
            DialogCrossActivity.Launcher.launchWithResult(context, new DialogCrossData(DialogCrossActivity.StartType.CLEAR_ADVICE
                    , title, null, positive, neutral, negative,
                    null, new ClearAdviceAlertInfo(tipText.getText(), nameText.getText(), sizeText.getText(), versionText.getText(), pathText.getText(), null),
                    null,
                    new DialogViewAttachInfo(R.layout.clear_detail_dialog_content, new DialogClearAdviceViewAttachInfo(R.id.clear_detail_dialog_tip, R.id.clear_detail_dialog_name, R.id.clear_detail_dialog_size, R.id.clear_detail_dialog_version, R.id.clear_detail_dialog_path), null, null)), dialogLauncher, btnActions, 0, "ClearCacheAdapter");
        }

        /**
         * Whitelisting acts on the whole group, not on the tapped child: the group is removed and
         * its package data dropped.
         */
        private void onWhitelistAdded() {
            if (trashList == null || trashList.isEmpty() || info == null || actionCallback == null) {
                return;
            }
            removeGroup(info);
            actionCallback.onItemWhitelisted(info);
            notifyPackageChanged(info.mPackageName);
            i();
        }

        private void onDeleteAction() {
            // Nothing is counted or removed when the sibling list is missing or already empty.
            if (siblings == null || siblings.isEmpty()) {
                return;
            }
            statistics.cleanItemSize += subInfo.mSize;
            statistics.cleanItemClick++;
            // The child is removed from the group's own sub-list, so the group's child count
            // changes without replacing the list.
            siblings.remove(subInfo);
            // Removing the last child removes the whole group; otherwise the group's size is
            // reduced by the child's size. Example: 30 and 20 MB children in a 50 MB group;
            // deleting the 20 MB one leaves 30 MB.
            if (siblings.isEmpty()) {
                removeGroup(info);
            } else {
                info.mSize -= subInfo.mSize;
                // The group is written back at the captured position only when that index is still
                // inside the list.
                if (position < trashList.size()) {
                    trashList.set(position, info);
                }
            }
            actionCallback.onItemDeleted(subInfo);
            i();
        }
    }
}
