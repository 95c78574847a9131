/*
 * Holds the data for one popup list entry: its icon, texts, enabled and checked state, ordering
 * values, flags, optional sub-items and views. Items come either from the deprecated public
 * constructors, which chain down to the longest one, or from Builder, whose build() creates a bare
 * item through the protected constructor and copies the builder's fields in applyBuilder. Once
 * built, only checked and position can change, position through a package-private setter.
 * applyBuilder moves subItems, and customView when priority is 1, out of the builder, so a reused
 * builder does not hand those objects to later items.
 */
package com.garberex.appcompat.poplist;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

/**
 * 用于传递PopupList的数据类
 */
public class PopupItem {

    /**
     * 此item的ID
     */
    private int itemId = -1;

    /**
     * 此item的组ID
     */
    private int groupId = 0;

    /**
     * 左侧图标
     */
    private Drawable icon;

    /**
     * 是否可用
     */
    private boolean enabled;

    /**
     * 标题
     */
    private String title;

    /**
     * 副标题
     */
    private String subtitle;

    /**
     * 描述
     */
    private String description;

    /**
     * 提示
     */
    private String hint;

    /**
     * 此item的样式
     */
    private int style = 0;

    /**
     * 是否被选中
     */
    private boolean checked;

    /**
     * 此item的次数提示
     */
    private int count = 0;

    /**
     * 右侧图标
     */
    private Drawable endIcon;

    /**
     * 优先级
     */
    private int priority = -1;

    /**
     * tag
     */
    private String tag;

    /**
     * 排序索引
     */
    private int sortIndex = -1;

    /**
     * 标志位
     */
    private int flags = 7;

    /**
     * When this is non-null after applyBuilder, flag value 2 has been cleared from flags.
     */
    private ColorStateList textColor;

    /**
     * 布局类型
     */
    private int layoutMode = 0;

    /**
     * 子菜单列表
     */
    private ArrayList<PopupItem> subItems;
    /**
     * Taken from the builder only when priority equals 1, and otherwise left null.
     */
    private View customView;

    /**
     * 锚点view
     */
    private View anchorView;

    /**
     * item位置
     */
    private int position = 0;

    /**
     * Returns null unless the item was built with priority 1 and the builder held a view.
     */
    public View getCustomView() {
        return customView;
    }


    /**
     * Leaves every field at its initializer value; Builder.build() calls this and then
     * applyBuilder, so an item is never exposed half-filled.
     */
    protected PopupItem() {
    }

    /**
     * 获取锚点
     * @return 锚点view
     */
    public View getAnchorView() {
        return anchorView;
    }


    /**
     * 获取提示
     * @return 提示文本
     */
    public String getHint() {
        return hint;
    }


    public String getDescription() {
        return description;
    }


    /**
     * 获取标志位
     * @return 标志位
     */
    public int getFlags() {
        return flags;
    }


    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * 获取item位置
     * @return item位置
     */
    int getPosition() {
        return position;
    }


    /**
     * 获取此item的优先级
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取左侧图标
     * @return 左侧图标
     */
    public Drawable getIcon() {
        return icon;
    }


    /**
     * 获取此列表项的组标识符。
     * @return 组标识符
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 获取此item的样式
     * @return 样式
     */
    public int getStyle() {
        return style;
    }


    /**
     * 此items用于排序的数字指标
     * @return 排序指标
     */
    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * 获取tag
     * @return tag
     */
    public String getTag() {
        return tag;
    }


    /**
     * 获取右侧图标
     * @return 右侧图标
     */
    public Drawable getEndIcon() {
        return endIcon;
    }

    /**
     * 获取此item的次数提示
     * @return 次数
     */
    public int getCount() {
        return count;
    }


    /**
     * 获取子菜单列表
     * @return 子菜单列表
     */
    public ArrayList<PopupItem> getSubItems() {
        // Returns the stored list itself, which may be null or empty; callers should test with
        // hasSubItems() first.
        return subItems;
    }

    /**
     * 获取标题
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取文本颜色
     * @return 文本颜色
     */
    public ColorStateList getTextColor() {
        return textColor;
    }

    /**
     * 获取副标题
     * @return 副标题
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 判断此菜单项是否具有关联的子菜单。
     * @return 是否具有子菜单
     */
    @Deprecated
    public boolean hasSubMenu() {
        // Kept for older callers and gives exactly the hasSubItems() result.
        return hasSubItems();
    }

    /**
     * 判断此items是否具有关联的子items。
     * @return 如果存在子菜单，则为true，否则为false
     */
    public boolean hasSubItems() {
        // Returns false both when no list was given and when an empty list was given.
        return subItems != null && !subItems.isEmpty();
    }

    public boolean isChecked() {
        return checked;
    }


    /**
     * 判断此项目当前是否处于启用状态。
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * One of only two mutators, so checked is the only public state that can change after
     * construction.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    void setPosition(int position) {
        this.position = position;
    }


    /**
     * The deprecated constructors form a chain, each adding one default and calling the next.
     * Example: PopupItem(icon, "A", true, true) arrives at the last one with red false, sort -1,
     * subList null, tag null, badgeDrawable null, id -1 and layoutMode -1, so the item ends up
     * with checked false and enabled true.
     */
    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean selected) {
        this(icon, title, closePopupWhenTapped, false, selected);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, boolean selected) {
        this(icon, title, closePopupWhenTapped, red, -1, selected);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, int sortIndex, boolean selected) {
        this(icon, title, closePopupWhenTapped, red, sortIndex, selected, null);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, int sort, boolean selected, ArrayList<PopupItem> subList) {
        this(icon, title, closePopupWhenTapped, red, sort, selected, subList, null);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, int sort, boolean selected, ArrayList<PopupItem> subList, String tag) {
        this(icon, title, closePopupWhenTapped, red, sort, selected, subList, tag, null);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, int sort, boolean selected, ArrayList<PopupItem> subList, String tag, Drawable badgeDrawable) {
        this(icon, title, closePopupWhenTapped, red, sort, selected, subList, tag, badgeDrawable, -1);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, int sort, boolean selected, ArrayList<PopupItem> subList, String tag, Drawable badgeDrawable, int id) {
        this(icon, title, closePopupWhenTapped, red, sort, selected, subList, tag, badgeDrawable, id, -1);
    }

    @Deprecated
    public PopupItem(Drawable icon, String title, boolean closePopupWhenTapped, boolean red, int sort, boolean selected, ArrayList<PopupItem> subList, String tag, Drawable badgeDrawable, int id, int layoutMode) {
        // Restates the field defaults explicitly. The parameters are then stored by position: red
        // goes to checked, selected goes to enabled, and badgeDrawable goes to endIcon.
        this.style = 0;
        this.priority = -1;
        this.position = 0;
        this.flags = 7;
        this.groupId = 0;
        this.count = 0;
        this.icon = icon;
        this.title = title;
        this.checked = red;
        this.sortIndex = sort;
        this.enabled = selected;
        this.subItems = subList;
        this.tag = tag;
        this.endIcon = badgeDrawable;
        // Through the shorter constructors this becomes -1, while Builder and the field
        // initializer use 0.
        this.layoutMode = layoutMode;
    }


    /**
     * Accumulates values for a PopupItem, with setters that return this so calls can be chained.
     * Its defaults match PopupItem's field initializers, except that enabled starts as true here.
     */
    public static class Builder {
        private int itemId = -1;
        private int groupId = 0;
        private int layoutMode = 0;
        private int count = 0;
        private int sortIndex = -1;
        private int flags = 7;
        private int style = 0;
        private int priority = -1;

        private boolean enabled = true;
        private boolean checked = false;

        private Drawable icon = null;
        private Drawable endIcon = null;

        private ColorStateList textColor = null;
        private ArrayList<PopupItem> subItems = null;
        private View customView = null;
        private View anchorView = null;

        private String title;
        private String subtitle;
        private String description;
        private String hint;
        private String tag;

        /**
         * A priority of exactly 1 is the only case in which build() carries customView into the
         * item.
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 设置图标
         * @return 当前建造者实例
         */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 设置item的唯一标识符ID
         * @return 当前建造者实例
         */
        public Builder setItemId(int itemId) {
            this.itemId = itemId;
            return this;
        }


        /**
         * 设置item是否被选中
         * @return 当前建造者实例
         */
        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        /**
         * 设置item是否可用
         * @return 当前建造者实例
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * 依据sortIndex排序
         * @param sortIndex 排序指标
         * @return 当前建造者实例
         */
        public Builder setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
            return this;
        }

        /**
         * The list is handed over rather than kept: build() moves it into the item and clears it
         * here, so a second build() without calling this again gives an item with null subItems.
         */
        public Builder setSubItems(ArrayList<PopupItem> subItems) {
            this.subItems = subItems;
            return this;
        }

        /**
         * 设置标题
         * @return 当前建造者实例
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Values other than subItems, and customView when priority is 1, stay in the builder, so
         * repeated build() calls produce items with the same settings and the same anchorView.
         */
        public PopupItem build() {
            PopupItem item = new PopupItem();
            item.applyBuilder(this);
            return item;
        }

        /**
         * Restores the builder defaults listed here so the instance can be reused for an unrelated
         * item.
         */
        public Builder reset() {
            this.itemId = -1;
            this.groupId = 0;
            this.icon = null;
            this.enabled = true;
            this.title = null;
            this.hint = null;
            this.style = 0;
            this.textColor = null;
            this.checked = false;
            this.count = 0;
            this.endIcon = null;
            this.priority = -1;
            this.tag = null;
            this.sortIndex = -1;
            this.flags = 7;
            this.customView = null;
            this.layoutMode = 0;
            this.subItems = null;
            this.anchorView = null;
            return this;
        }

        public Builder setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }
    }


    /**
     * 通过传入的📥参数（Builder）填充参数
     * @param builder 构造器参数
     */
    private void applyBuilder(Builder builder) {
        // Copies each builder field one by one; the order matters where later steps depend on
        // values already copied, such as flags before textColor and priority before customView.
        this.itemId = builder.itemId;
        this.groupId = builder.groupId;
        this.icon = builder.icon;
        this.enabled = builder.enabled;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.hint = builder.hint;
        this.style = builder.style;
        this.checked = builder.checked;
        this.count = builder.count;
        this.endIcon = builder.endIcon;
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.sortIndex = builder.sortIndex;
        this.flags = builder.flags;
        this.textColor = builder.textColor;
        // Example: with the default flags 7 and a text colour set, 7 & ~2 gives 5, leaving bits 1
        // and 4 set.
        if (this.textColor != null) {
            // 设置了文本颜色时清除标志位 2
            this.flags &= ~2;
        }

        // With any priority other than 1, the item's customView stays null and the builder keeps
        // its own view for later builds.
        if (this.priority == 1) {
            // 只记录真正使用的参数
            this.customView = builder.customView;
            builder.customView = null;
        }

        this.layoutMode = builder.layoutMode;
        // Without this null check, a builder that has already handed its list to an earlier item
        // would still leave this item null, so the check only skips a no-op assignment; when a
        // list is present, ownership moves to the item.
        if (builder.subItems != null) {
            this.subItems = builder.subItems;
            builder.subItems = null;
        }
        // Copied but not cleared, so every item built from the same builder shares this anchor
        // view.
        this.anchorView = builder.anchorView;

    }


}
