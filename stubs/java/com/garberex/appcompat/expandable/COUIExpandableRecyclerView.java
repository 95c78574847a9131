// Stand-in for the UI library's COUIExpandableRecyclerView: a recycler view of groups that open to show their children.
package com.garberex.appcompat.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Flattens the groups of a b adapter into one RecyclerView list through FlatAdapter, together with
 * the children of each group marked open in expanded. Expanding, collapsing or any change reported
 * by b rebuilds the whole list with notifyDataSetChanged. A tap on a row is routed by onRowClick
 * to the group or child listener.
 */
public class COUIExpandableRecyclerView extends COUIRecyclerView {

    /** The groups and children the list shows, as an expandable list adapter does. */
    public abstract static class b {
        private FlatAdapter flat;

        public abstract int getGroupCount();

        public abstract int getChildrenCount(int groupPosition);

        public abstract long getGroupId(int groupPosition);

        public abstract long getChildId(int groupPosition, int childPosition);

        public int getGroupType(int groupPosition) {
            return 0;
        }

        public int getGroupTypeCount() {
            return 1;
        }

        public int getChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void onGroupExpanded(int groupPosition) {
        }

        public void onGroupCollapsed(int groupPosition) {
        }

        /** Makes the view holder of a group row. */
        public abstract RecyclerView.ViewHolder h(@NonNull ViewGroup parent, int viewType);

        /** Makes the view holder of a child row; viewType is the child type plus getGroupTypeCount(). */
        public abstract RecyclerView.ViewHolder a(@NonNull ViewGroup parent, int viewType);

        /** Binds a group row. */
        public abstract void c(int groupPosition, boolean isExpanded, @NonNull RecyclerView.ViewHolder holder);

        /** Binds a child row. */
        public abstract void d(int groupPosition, int childPosition, boolean isLastChild,
                @NonNull RecyclerView.ViewHolder holder);

        /** Called for every row after it is bound, with its position in the whole list. */
        public void b(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        /** The data changed: shows it again. */
        public void i() {
            if (flat != null) {
                flat.rebuild();
            }
        }

        /** The children of a group were shown (count rows from start). */
        public void k(int start, int count) {
            // start and count are ignored here, because the whole list is rebuilt.
            i();
        }

        /** The children of a group were hidden (count rows from start). */
        public void j(int start, int count) {
            i();
        }
    }

    /** Told of a tap on a child row; returns whether it handled it. */
    public interface d {
        boolean a(COUIRecyclerView parent, View v, int groupPosition, int childPosition, long id);
    }

    /** Told of a tap on a group row; returns true to keep the group from opening or closing. */
    public interface OnGroupClickListener {
        boolean onGroupClick(COUIExpandableRecyclerView parent, View v, int groupPosition, long id);
    }

    public interface OnGroupExpandListener {
        void onGroupExpand(int groupPosition);
    }

    public interface OnGroupCollapseListener {
        void onGroupCollapse(int groupPosition);
    }

    private final SparseBooleanArray expanded = new SparseBooleanArray();
    private b expandableAdapter;
    private OnGroupClickListener groupClickListener;
    private d childClickListener;
    private OnGroupExpandListener expandListener;
    private OnGroupCollapseListener collapseListener;

    public COUIExpandableRecyclerView(Context context) {
        super(context);
    }

    public COUIExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIExpandableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(b adapter) {
        expandableAdapter = adapter;
        // Open state is kept by group position, so a new adapter starts with every group closed.
        expanded.clear();
        FlatAdapter flat = new FlatAdapter(adapter);
        adapter.flat = flat;
        super.setAdapter(flat);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setOnChildClickListener(d listener) {
        childClickListener = listener;
    }

    public void setOnGroupExpandListener(OnGroupExpandListener listener) {
        expandListener = listener;
    }

    public void setOnGroupCollapseListener(OnGroupCollapseListener listener) {
        collapseListener = listener;
    }

    public boolean isGroupExpanded(int groupPosition) {
        return expanded.get(groupPosition);
    }

    public boolean expandGroup(int groupPosition) {
        if (expandableAdapter == null || expanded.get(groupPosition)) {
            return false;
        }
        expanded.put(groupPosition, true);
        expandableAdapter.onGroupExpanded(groupPosition);
        expandableAdapter.flat.rebuild();
        if (expandListener != null) {
            expandListener.onGroupExpand(groupPosition);
        }
        return true;
    }

    public boolean collapseGroup(int groupPosition) {
        if (expandableAdapter == null || !expanded.get(groupPosition)) {
            return false;
        }
        expanded.delete(groupPosition);
        expandableAdapter.onGroupCollapsed(groupPosition);
        expandableAdapter.flat.rebuild();
        if (collapseListener != null) {
            collapseListener.onGroupCollapse(groupPosition);
        }
        return true;
    }

    private void onRowClick(View v, long packed) {
        // Unpacks the row. For example, group 2's own row is 0x2FFFFFFFF, whose low half casts to
        // child -1.
        int group = (int) (packed >> 32);
        int child = (int) packed;
        if (child < 0) {
            if (groupClickListener != null
                    && groupClickListener.onGroupClick(this, v, group, expandableAdapter.getGroupId(group))) {
                return;
            }
            if (expanded.get(group)) {
                collapseGroup(group);
            } else {
                expandGroup(group);
            }
        } else if (childClickListener != null && expandableAdapter.isChildSelectable(group, child)) {
            childClickListener.a(this, v, group, child, expandableAdapter.getChildId(group, child));
        }
    }

    /** Shows the groups, and the children of open groups, as one list. */
    private final class FlatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final b source;
        /** Each row as group in the high half and child (or -1 for the group row) in the low half. */
        private final List<Long> rows = new ArrayList<>();
        private final Set<Integer> groupTypes = new HashSet<>();

        FlatAdapter(b source) {
            this.source = source;
            setHasStableIds(source.hasStableIds());
            fill();
        }

        private void fill() {
            rows.clear();
            for (int g = 0; g < source.getGroupCount(); g++) {
                rows.add(((long) g << 32) | 0xFFFFFFFFL);
                if (expanded.get(g)) {
                    for (int c = 0; c < source.getChildrenCount(g); c++) {
                        rows.add(((long) g << 32) | c);
                    }
                }
            }
        }

        void rebuild() {
            fill();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public long getItemId(int position) {
            long row = rows.get(position);
            int group = (int) (row >> 32);
            int child = (int) row;
            return child < 0 ? source.getGroupId(group) : source.getChildId(group, child);
        }

        @Override
        public int getItemViewType(int position) {
            long row = rows.get(position);
            int group = (int) (row >> 32);
            int child = (int) row;
            if (child < 0) {
                int type = source.getGroupType(group);
                // Group types are remembered here because onCreateViewHolder sees only the view
                // type and must tell group rows from child rows.
                groupTypes.add(type);
                return type;
            }
            return source.getGroupTypeCount() + source.getChildType(group, child);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return groupTypes.contains(viewType) ? source.h(parent, viewType) : source.a(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            long row = rows.get(position);
            int group = (int) (row >> 32);
            int child = (int) row;
            if (child < 0) {
                source.c(group, expanded.get(group), holder);
            } else {
                source.d(group, child, child == source.getChildrenCount(group) - 1, holder);
            }
            source.b(holder, position);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time because rows may have been rebuilt since
                // binding. NO_POSITION means the row is gone.
                int at = holder.getBindingAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    onRowClick(v, rows.get(at));
                }
            });
        }
    }
}
