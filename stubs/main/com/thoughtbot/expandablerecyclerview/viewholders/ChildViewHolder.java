/*
 * Stand-in for the thoughtbot expandable-recyclerview library (not served by the package registries
 * here): the members the app calls, working (groups really expand and collapse).
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
