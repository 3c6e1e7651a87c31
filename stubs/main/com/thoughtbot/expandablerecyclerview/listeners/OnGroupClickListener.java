/*
 * Stand-in for the thoughtbot expandable-recyclerview library (not served by the package registries
 * here): the members the app calls, working (groups really expand and collapse).
 */
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {
    /**
     * @param flatPos the tapped group's position in the adapter
     */
    boolean onGroupClick(int flatPos);
}
