/*
 * Binds a layout whose root view is itself a fast-scrolling RecyclerView, so the binding holds one
 * view under two names. Both inflate overloads create that view and pass it to bind, which only
 * checks for null and casts. A layout whose root is any other view type makes bind throw
 * ClassCastException.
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

public final class LayoutFragmentListWithCardBinding implements ViewBinding {
  /**
   * Same object as recyclerView; getRoot hands it out to callers that add the whole layout to a
   * hierarchy.
   */
  private final FastScrollRecyclerView rootView;

  public final FastScrollRecyclerView recyclerView;

  private LayoutFragmentListWithCardBinding(@NonNull FastScrollRecyclerView rootView,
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
  public static LayoutFragmentListWithCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentListWithCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still inflating with attachToRoot false lets the inflater build the
    // root's layout params from parent. The addView below then attaches the view exactly once.
    View root = inflater.inflate(R.layout.layout_fragment_list_with_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentListWithCardBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a binding wrapping a null view could
    // be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) rootView;

    return new LayoutFragmentListWithCardBinding((FastScrollRecyclerView) rootView, recyclerView);
  }
}
