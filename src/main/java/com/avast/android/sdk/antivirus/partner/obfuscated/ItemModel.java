/*
 * Abstract base for one scan-result item. Subclasses supply getPriority, getScanType and scan, and
 * may override the prepare, onReset, onShown and isSupported hooks. The base holds display data
 * such as title, description, icon, category and selection, plus a risk level. setRiskLevel feeds
 * a pending score through setAddScore, and getAddScoreAndReset hands that score out once and
 * zeroes it. Equality and hashing use only priority and risk level.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemModel {
    /**
     * Pending score; reset to 0 each time getAddScoreAndReset reads it.
     */
    protected int addScore = 0;
    protected boolean enabled = true;
    private int category;
    private String description = "";
    private int iconRes;
    private Object payload;
    protected Boolean selected = false;
    protected int sortOrder = 0;
    private int subPriority = 0;
    protected String title;
    protected int riskLevel = 0;
    protected boolean visible;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemModel)) {
            return false;
        }
        ItemModel itemModel = (ItemModel) obj;
        // Items with the same priority and risk level are equal even if title, category or
        // description differ; this matches hashCode.
        if (getPriority() != itemModel.getPriority() || this.riskLevel != itemModel.riskLevel) {
            return false;
        }
        return true;
    }

    /**
     * Read-and-clear: a second call with no setAddScore in between returns 0.
     */
    public int getAddScoreAndReset() {
        int score = this.addScore;
        this.addScore = 0;
        PhoneManagerLog.debug("ScanResult", "getAddScoreAndReset --- score =" + score + ", priority=" + getPriority());
        return score;
    }

    public int getCategory() {
        return this.category;
    }

    /**
     * Uses only the list argument, not this item. It returns null for a null list or a category
     * outside 7..10; otherwise it returns the non-empty descriptions of matching items, possibly
     * an empty list. For example, category 5 gives null.
     */
    public List<String> getDescriptionsByCategory(List<ItemModel> items, int category) {
        if (items == null || !isInRange(category)) {
            return null;
        }
        ArrayList descriptions = new ArrayList();
        for (ItemModel itemModel : items) {
            if (itemModel.getCategory() == category && !TextUtils.isEmpty(itemModel.getDescription())) {
                descriptions.add(itemModel.getDescription());
            }
        }
        return descriptions;
    }

    public String getDescription() {
        return this.description;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public abstract int getPriority();

    public int getRiskLevel() {
        return this.riskLevel;
    }

    public abstract int getScanType();

    public Boolean getSelected() {
        return this.selected;
    }

    public int getSubPriority() {
        return this.subPriority;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // For example, priority 2 and risk level 40 give 2*31+40 = 102.
        return (getPriority() * 31) + this.riskLevel;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isInRange(int category) {
        // Inclusive on both ends, so 7, 8, 9 and 10 pass.
        return category <= 10 && category >= 7;
    }

    public boolean isSupported() {
        return true;
    }

    public void onReset() {
    }

    /**
     * Called once the item's row has been put on the result page.
     */
    public void onShown() {
    }

    public void prepare(Context context) {
    }

    public abstract void scan(Context context);

    public void setAddScore(int score) {
        // Any value above 100 is dropped while negative values are kept. The log line is written
        // in both cases.
        if (score <= 100) {
            this.addScore = score;
        }
        PhoneManagerLog.debug("ScanResult", "setAddScore score =" + score + ", priority=" + getPriority());
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Acts only when the value changes. A positive value also goes to setAddScore, which drops
     * anything above 100. riskLevel is stored only when the value is 100 or less. For example,
     * 0→30 sets both to 30. 0→150 logs but changes neither. A change to 0 or a negative value
     * updates riskLevel and leaves addScore untouched.
     */
    public void setRiskLevel(int riskLevel) {
        if (this.riskLevel != riskLevel) {
            if (riskLevel > 0) {
                setAddScore(riskLevel);
            }
            if (riskLevel <= 100) {
                this.riskLevel = riskLevel;
            }
        }
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSubPriority(int subPriority) {
        this.subPriority = subPriority;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
