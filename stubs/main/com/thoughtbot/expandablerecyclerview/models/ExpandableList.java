/*
 * Stand-in for the thoughtbot expandable-recyclerview library (not served by the package registries
 * here): the members the app calls, working (groups really expand and collapse).
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.Collections;
import java.util.List;

/**
 * The groups and which of them are expanded, mapped to the adapter's flat positions.
 */
public class ExpandableList {
    public final List<? extends ExpandableGroup<?>> groups;
    public final boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup<?>> groups) {
        this.groups = groups == null ? Collections.<ExpandableGroup<?>>emptyList() : groups;
        expandedGroupIndexes = new boolean[this.groups.size()];
    }

    private int visibleCount(int groupPos) {
        return 1 + (expandedGroupIndexes[groupPos] ? groups.get(groupPos).getItemCount() : 0);
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += visibleCount(i);
        }
        return count;
    }

    /**
     * The group (and child) at a flat position.
     */
    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (flatPos < start + visibleCount(i)) {
                return new ExpandableListPosition(i, flatPos - start - 1,
                        flatPos == start ? ExpandableListPosition.GROUP : ExpandableListPosition.CHILD);
            }
            start += visibleCount(i);
        }
        throw new IndexOutOfBoundsException("flat position " + flatPos + " of " + start);
    }
}
