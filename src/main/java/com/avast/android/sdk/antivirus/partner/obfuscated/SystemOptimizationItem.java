/*
 * A settings entry that counts the disabled category-10 entries in the inherited items list and
 * shows that count as a pluralized description. refreshSummary updates the description and marks
 * the entry enabled once nothing is disabled. createClient computes the same count to fill a 2x2,
 * selected, enabled ItemState with a summary title.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.R;
import android.content.Context;

public class SystemOptimizationItem extends PreferenceItem {

    public SystemOptimizationItem(Context context) {
        setKey("system_optimization_key");
        setTitle(context.getResources().getString(R.string.system_optimization));
        setCategory(10);
        setIconRes(R.drawable.ic_battery_saver);
        setRiskLevel(2);
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public void refreshSummary(Context context) {
        int issueCount = 0;
        // Null entries and entries from other categories are skipped.
        for (ItemModel item : items) {
            if ((item != null) && !item.isEnabled() && (item.getCategory() == 10)) {
                issueCount++;
            }
        }

        // The count is passed twice, once to pick the plural form and once as the formatted
        // number. For example, 3 selects the plural form and shows the formatted "3".
        setDescription(context.getResources().getQuantityString(R.plurals.x_additional_permissions, issueCount,
                NumberFormatUtils.formatInt(issueCount)));
        // A nonzero count leaves the current enabled state unchanged.
        if (issueCount == 0) {
            setEnabled(true);
        }
    }

    @Override
    public ItemState createClient(Context context) {
        ItemState status = new ItemState();
        int total = 0;
        for (ItemModel item : items) {
            if ((item != null) && (item.getCategory() == 10) &&
                    (!item.isEnabled())) {
                total++;
            }
        }
        status.enabled = true;
        status.name = context.getResources().getString(R.string.duplicate_uninstall_summary);
        status.description = context.getResources().getQuantityString(R.plurals.x_additional_permissions, total,
                NumberFormatUtils.formatInt(total));
        status.selected = true;
        status.height = 2;
        status.width = 2;
        // Unlike refreshSummary, this enables the entry regardless of the count.
        this.setEnabled(true);
        return status;
    }
}
