/*
 * Holds typed references to one inflated fragment_main_radio tree, the same views as the library
 * screen's binding. inflate builds the tree with no attachment, adds it to the parent on request,
 * then passes the root to bind. bind looks up the five children in turn and stops at the first
 * missing one, throwing NullPointerException with that id's resource name. Otherwise the private
 * constructor stores every view once.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import it.pixel.R;

/**
 * Binds fragment_main_radio: the status bar spacer, the app bar with toolbar and tabs, and the
 * pager of the radio pages.
 */
public final class FragmentMainRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final AppBarLayout tabAppbarLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar tabToolbar;

  @NonNull
  public final ViewPager tabViewPager;

  /**
   * Called only from bind, so each argument has already been found and is non-null.
   */
  private FragmentMainRadioBinding(@NonNull LinearLayout rootView, @NonNull View statusBarView,
      @NonNull AppBarLayout tabAppbarLayout, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar tabToolbar, @NonNull ViewPager tabViewPager) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.tabAppbarLayout = tabAppbarLayout;
    this.tabLayout = tabLayout;
    this.tabToolbar = tabToolbar;
    this.tabViewPager = tabViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and no attachment; the root's layout attributes then have no
   * parent to resolve against.
   */
  @NonNull
  public static FragmentMainRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; with true the inflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.fragment_main_radio, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainRadioBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Order matters only for the message: if the toolbar and the pager are both absent, the
      // exception names tab_toolbar, the earlier one.
      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tab_appbar_layout;
      AppBarLayout tabAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabAppbarLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_toolbar;
      MaterialToolbar tabToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tabToolbar == null) {
        break missingId;
      }

      id = R.id.tab_view_pager;
      ViewPager tabViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tabViewPager == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentMainRadioBinding((LinearLayout) rootView, statusBarView, tabAppbarLayout,
          tabLayout, tabToolbar, tabViewPager);
    }
    // Only a break lands here; the last id assigned is the one whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
