/*
 * Base RecyclerView adapter that binds each element of the subclass-filled items list to its
 * BannerViewHolder and puts a click listener on every item view.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, VH extends BannerViewHolder<T>> extends RecyclerView.Adapter<VH> {

    protected List<T> items;

    private void onItemClick(int pos, View view) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The lambda keeps the position given at bind time, so it reports that position until the
        // holder is bound again.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(position, view);
        });
        holder.bind(items.get(position), position);
    }

}
