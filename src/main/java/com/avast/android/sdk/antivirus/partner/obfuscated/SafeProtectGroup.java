/*
 * One row of the examination, the safety group. createClient and refreshSummary both count the
 * enabled items of category 9 in the inherited items list and put that count into the same plural
 * string. createClient also marks the group completed when the count is zero. The risk level is
 * set to 2 in the constructor and again on every createClient.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.R;
import android.content.Context;

/**
 * The examination's safety group (category 9): the USB, developer option, accessibility, device
 * administrator and log checks report here.
 */
public class SafeProtectGroup extends PreferenceItem {
    public SafeProtectGroup(Context context) {
        this.setKey("safe_protect_key");
        this.setTitle(context.getResources().getString(R.string.safe_protect_title));
        this.setCategory(9);
        this.setIconRes(R.drawable.safe_protect);
        this.setRiskLevel(2);
    }

    /**
     * Counts the group's items that still need the user; none left marks the row done.
     */
    @Override
    public ItemState createClient(Context context) {
        ItemState itemState = new ItemState();
        int count = countRisks();
        itemState.enabled = true;
        itemState.name = context.getResources().getString(R.string.safe_protect_optimize_title);
        itemState.description = context.getResources().getQuantityString(2131755120, count, NumberFormatUtils.formatInt(count));
        itemState.selected = count == 0;
        itemState.height = 2;
        itemState.width = 2;
        if (itemState.selected) {
            // Completion is only ever set here, never cleared, so a count that rises again later
            // does not undo it.
            this.setCompleted(true);
        }
        this.setRiskLevel(2);
        return itemState;
    }

    @Override
    public void refreshSummary(Context context) {
        int count = countRisks();
        this.setDescription(context.getResources().getQuantityString(2131755120, count, NumberFormatUtils.formatInt(count)));
    }

    private int countRisks() {
        int count = 0;
        // Null items and items of other categories are skipped. For example, three enabled items
        // of category 9 plus one disabled item give a count of 3.
        for (ItemModel item : this.items) {
            if (item != null && item.getCategory() == 9 && item.isEnabled()) count++;
        }
        return count;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
