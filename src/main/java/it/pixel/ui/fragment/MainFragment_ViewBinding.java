/*
 * Fills MainFragment's toolbar, app bar, tab layout and view pager fields by id from the inflated
 * layout, throwing if any view is missing or has the wrong type. unbind nulls those fields and the
 * target, and a second unbind throws IllegalStateException.
 */
package it.pixel.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
    protected T target;


    /**
     * Must run after the layout is inflated, because every lookup is made in source.
     */
    public MainFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tab_toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.tab_appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.tab_view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.appBarLayout = null;
        target.tabLayout = null;
        target.viewPager = null;

        this.target = null;
    }
}
