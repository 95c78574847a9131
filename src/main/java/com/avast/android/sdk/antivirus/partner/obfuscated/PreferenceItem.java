package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One group of the examination (smooth, privacy, safety, system): it collects the results of the
 * check items of its category, counts them into its summary and builds its row's state.
 */
public abstract class PreferenceItem extends BaseClientFactory {
    protected final List<ItemModel> items = new CopyOnWriteArrayList<>();
    private String key;
    private boolean completed;

    public void addItem(ItemModel item) {
        this.items.add(item);
    }

    public String getKey() {
        return this.key;
    }

    public List<ItemModel> getItems() {
        return this.items;
    }

    /**
     * Each group reports scan type 2, a row that lists several items.
     */
    @Override
    public int getScanType() {
        return 2;
    }

    /**
     * Empties the group for a new scan.
     */
    public void reset() {
        this.items.clear();
        this.completed = false;
        setDescription("");
    }

    public abstract void refreshSummary(Context context);

    @Override
    public void scan(Context context) {
        refreshSummary(context);
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
