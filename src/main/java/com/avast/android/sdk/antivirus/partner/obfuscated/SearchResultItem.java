/*
 * Mutable holder for one search result entry. It carries three strings, a raw item list, the
 * paging numbers count, offset and limit, and the flags hidden, enabled and expanded. Strings
 * start empty rather than null, numbers start at zero and flags start false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class SearchResultItem {
    public String title = "";
    public String subtitle = "";
    public String description = "";
    /**
     * Raw list with no setter. getItems returns this same list, so callers fill or clear it in
     * place.
     */
    public List items = new ArrayList();
    public int count = 0;
    public int offset = 0;
    public int limit = 0;
    public boolean hidden = false;
    public boolean enabled = false;
    public boolean expanded = false;

    public String getTitle() {
        return this.title;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * hidden has a setter but no getter, so it is read through the public field.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getCount() {
        return this.count;
    }

    public String getDescription() {
        return this.description;
    }

    public List getItems() {
        return this.items;
    }

    public int getLimit() {
        return this.limit;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
