/*
 * Binds a song-list detail layout: a CoordinatorLayout with an included header, a RecyclerView and
 * a status-bar view. Both inflate methods end in bind. bind checks the children in order (appbar,
 * recycler_view, status_bar_color), wraps the header in a LayoutFragmentHeaderDetailBinding, and
 * throws a NullPointerException naming the first id it cannot find.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.pixel.R;

public final class LayoutFragmentDetailGenericSongsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LayoutFragmentHeaderDetailBinding appbar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Held as a plain View, so bind only checks that a child with this id exists, whatever its
   * class.
   */
  @NonNull
  public final View statusBarColor;

  private LayoutFragmentDetailGenericSongsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutFragmentHeaderDetailBinding appbar, @NonNull RecyclerView recyclerView,
      @NonNull View statusBarColor) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.recyclerView = recyclerView;
    this.statusBarColor = statusBarColor;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentDetailGenericSongsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentDetailGenericSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView below attaches the root only on request, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.layout_fragment_detail_generic_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentDetailGenericSongsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The nested bind throws on its own if the header lacks one of its children, so that failure
      // surfaces before the later two lookups run.
      LayoutFragmentHeaderDetailBinding binding_appbar = LayoutFragmentHeaderDetailBinding.bind(appbar);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Checked last, so the exception names status_bar_color only when the header and the list
      // were both found.
      id = R.id.status_bar_color;
      View statusBarColor = ViewBindings.findChildViewById(rootView, id);
      if (statusBarColor == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a CoordinatorLayout.
      return new LayoutFragmentDetailGenericSongsBinding((CoordinatorLayout) rootView, binding_appbar,
          recyclerView, statusBarColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
