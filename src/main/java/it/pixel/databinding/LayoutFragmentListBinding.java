/*
 * Binds a layout whose only view is a FastScrollRecyclerView, so binding needs no child lookups.
 * bind checks the root for null, casts it, and stores it as both the root and the recyclerView
 * field, so the two always refer to the same object.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import it.pixel.R;

public final class LayoutFragmentListBinding implements ViewBinding {
  @NonNull
  private final FastScrollRecyclerView rootView;

  /**
   * The root view itself; getRoot() returns this same object.
   */
  @NonNull
  public final FastScrollRecyclerView recyclerView;

  private LayoutFragmentListBinding(@NonNull FastScrollRecyclerView rootView,
      @NonNull FastScrollRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FastScrollRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentListBinding bind(@NonNull View rootView) {
    // With no child lookups there is nothing else to fail on a null root; casting null succeeds,
    // so without this check a null root would be stored as both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FastScrollRecyclerView throws a ClassCastException here.
    FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) rootView;

    return new LayoutFragmentListBinding((FastScrollRecyclerView) rootView, recyclerView);
  }
}
