/*
 * Preference item whose card and summary report, as a quantity string, how many category-7 entries
 * in items are not selected.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class SmoothOptimizationItem extends PreferenceItem {
   public SmoothOptimizationItem(Context context) {
      this.setKey("smooth_optimization_key");
      this.setTitle(context.getResources().getString(2131887372));
      this.setCategory(7);
      this.setIconRes(2131232290);
      this.setRiskLevel(3);
   }

   @Override
   public ItemState createClient(Context context) {
      // Counts non-null category-7 items that are unselected. The card is marked selected only
      // when that count is zero, and each call marks this item completed and sets the risk level
      // back to 3.
      ItemState basicInfo = new ItemState();
      int ungroundedCount = 0;

      for (ItemModel optItem : this.items) {
         if (optItem != null && optItem.getCategory() == 7 && !optItem.getSelected()) {
            ++ungroundedCount;
         }
      }

      basicInfo.enabled = true;
      basicInfo.name = context.getResources().getString(2131887897);
      basicInfo.description = context.getResources().getQuantityString(2131755120, ungroundedCount, NumberFormatUtils.formatInt(ungroundedCount));
      basicInfo.selected = ungroundedCount == 0;
      basicInfo.width = 2;
      basicInfo.height = 3;
      this.setCompleted(true);
      this.setRiskLevel(3);
      return basicInfo;
   }

   @Override
   public int getPriority() {
      return 0;
   }

   @Override
   public void refreshSummary(Context context) {
      int ungroundedCount = 0;

      for (ItemModel optItem : this.items) {
         // Unlike createClient, this also counts selected items with priority 4. Example: one
         // unselected category-7 item plus one selected with priority 4 gives 1 on the card but 2
         // here.
         if (optItem != null && optItem.getCategory() == 7 && (!optItem.getSelected() || 4 == optItem.getPriority())) {
            ++ungroundedCount;
         }
      }

      String description = context.getResources().getQuantityString(2131755120, ungroundedCount, NumberFormatUtils.formatInt(ungroundedCount));
      this.setDescription(description);
   }
}
