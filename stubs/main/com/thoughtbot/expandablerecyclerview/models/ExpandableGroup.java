/*
 * Stand-in for the thoughtbot expandable-recyclerview library (not served by the package registries
 * here): the members the app calls, working (groups really expand and collapse).
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * A group (title) and its children (items).
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
