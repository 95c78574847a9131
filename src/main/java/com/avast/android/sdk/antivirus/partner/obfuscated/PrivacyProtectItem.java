/*
 * Preference entry whose state depends on how many of its inherited items have category 8.
 * createClient builds an ItemState that is selected when that count is zero, and in that case also
 * marks the entry completed. refreshSummary recomputes the same count, only to refresh the
 * description text. The constructor fixes the key, title, icon, category and risk level.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class PrivacyProtectItem extends PreferenceItem {
    public PrivacyProtectItem(Context context) {
        this.setKey("privacy_protect_key");
        this.setTitle(context.getResources().getString(2131887243));
        this.setCategory(8);
        this.setIconRes(2131232256);
        this.setRiskLevel(2);
    }

    @Override
    public ItemState createClient(Context context) {
        ItemState itemInfo = new ItemState();
        int category8Count = 0;

        for (ItemModel item : this.items) {
            // Null entries are skipped rather than counted.
            if (item != null && item.getCategory() == 8) category8Count++;
        }

        itemInfo.enabled = true;
        // Without a context the name and description stay unset, but selected is still derived
        // from the count.
        if (context != null) {
            itemInfo.name = context.getResources().getString(2131887899);
            // The count both picks the plural form and fills the formatted number.
            itemInfo.description = context.getResources().getQuantityString(2131755120, category8Count, NumberFormatUtils.formatInt(category8Count));
        }

        // Example: two category-8 items give selected false and leave completion untouched; none
        // give selected true and setCompleted(true).
        itemInfo.selected = category8Count == 0;
        itemInfo.height = 2;
        itemInfo.width = 2;
        if (itemInfo.selected) {
            this.setCompleted(true);
        }

        this.setRiskLevel(2);
        return itemInfo;
    }

    @Override
    public void refreshSummary(Context context) {
        int category8Count = 0;

        for (ItemModel item : this.items) {
            if (item != null && item.getCategory() == 8) category8Count++;
        }

        if (context != null) {
            this.setDescription(context.getResources().getQuantityString(2131755120, category8Count, NumberFormatUtils.formatInt(category8Count)));
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
