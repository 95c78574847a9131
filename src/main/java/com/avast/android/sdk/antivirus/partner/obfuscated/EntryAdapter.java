/*
 * The constructor copies EntryManager's visible entries once and hands each EntryHost the
 * RecyclerView. Each bind fills one holder from its entry, calls the entry's own onBind, and for
 * hosts also the host onBind with the payloads. The page's lifecycle calls then run over that same
 * list: resumeItems re-executes every entry and redraws all rows, onStop tells hosts they are
 * hidden, and release clears the hosts' RecyclerView. No method here changes the list after
 * construction, so positions stay tied to the entries read at that moment.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.phonemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry grid's rows: the visible entries of the entry list, each an icon, a title and its
 * state text (view type 101, one column each). Entries that host their row (EntryHost) are told
 * of it; entries that follow the grid (EntryItemCallback) are its callbacks.
 */
public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
    final List<CleanCardItem> entries = new ArrayList<>();
    private final Context context;
    private final RecyclerView recyclerView;
    private final EntryItemsViewDelegate delegate;

    public EntryAdapter(Context context, RecyclerView recyclerView, EntryItemsViewDelegate delegate) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.delegate = delegate;
        // The entries are copied into this adapter's own list, so later results from the manager
        // don't shift the positions the adapter reports.
        entries.addAll(EntryManager.getInstance().getVisibleEntries(context));
        for (CleanCardItem entry : entries) {
            if (entry instanceof EntryHost) {
                ((EntryHost) entry).onRecyclerViewChanged(recyclerView);
            }
        }
    }

    /**
     * Built fresh on each call from the current entries, in list order. An entry that is both a
     * host and a callback also gets the host calls.
     */
    public List<EntryItemCallback> getCallbacks() {
        List<EntryItemCallback> callbacks = new ArrayList<>();
        for (CleanCardItem entry : entries) {
            if (entry instanceof EntryItemCallback) {
                callbacks.add((EntryItemCallback) entry);
            }
        }
        return callbacks;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares this one view type, so a recycled holder can be rebound to any entry.
        return 101;
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        // Passes a non-null, empty payload list, the same list RecyclerView passes for a full
        // bind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position, @NonNull List<Object> payloads) {
        CleanCardItem entry = entries.get(position);
        // The value from getType() is used as the icon's drawable resource id.
        holder.icon.setImageResource(entry.getType());
        holder.title.setText(entry.getTitle());
        CleanCardItem.TextStyle state = entry.getStateHolder().getValue();
        // With no state value yet, the summary is set to null, which clears text left on a
        // recycled holder by the entry it showed before.
        holder.summary.setText(state != null ? state.target : null);
        // The listener is replaced on every bind so a recycled row reports the entry it now shows.
        holder.itemView.setOnClickListener(v -> entry.reportClick(v.getContext()));
        entry.onBind(context, position);
        if (entry instanceof EntryHost) {
            ((EntryHost) entry).onBind(delegate, recyclerView, holder.itemView, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull EntryViewHolder holder) {
        // The position is -1 (NO_POSITION) when the holder no longer maps to an item, and the
        // range check then skips onUnbind. With 3 entries, only positions 0 to 2 pass.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < entries.size() && entries.get(position) instanceof EntryHost) {
            ((EntryHost) entries.get(position)).onUnbind(holder.itemView);
        }
    }

    /** The entries refresh their state, and the hosts hear that the page is back. */
    public void resumeItems() {
        for (CleanCardItem entry : entries) {
            entry.execute(context);
            if (entry instanceof EntryHost) {
                ((EntryHost) entry).onEntryResumed();
            }
        }
        // Every row is rebound, since each entry's state may have changed in execute.
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        if (position >= 0 && position < entries.size()) {
            // execute runs before the notify so the rebind reads the refreshed state. Positions
            // out of range are ignored.
            entries.get(position).execute(context);
            notifyItemChanged(position);
        }
    }

    /** An entry seen on screen counts one more exposure. */
    public void markItemVisible(int position) {
        if (position >= 0 && position < entries.size()) {
            // Each call adds one, so a row reported visible twice counts twice; for example, 0
            // becomes 2.
            entries.get(position).styleType += 1;
        }
    }

    public void onStop() {
        for (CleanCardItem entry : entries) {
            if (entry instanceof EntryHost) {
                ((EntryHost) entry).onEntryHidden();
            }
        }
    }

    /** The hosts let go of the grid. */
    public void release() {
        for (CleanCardItem entry : entries) {
            if (entry instanceof EntryHost) {
                ((EntryHost) entry).onRecyclerViewChanged(null);
            }
        }
    }

    /**
     * Looks up the three views once per inflated row, so a rebind only sets their content.
     */
    static class EntryViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView summary;

        EntryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            summary = itemView.findViewById(R.id.item_summary);
        }
    }
}
