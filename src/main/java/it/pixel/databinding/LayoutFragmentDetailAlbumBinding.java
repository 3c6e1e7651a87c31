/*
 * Binds the album detail layout, a CoordinatorLayout that holds an included header and a
 * RecyclerView. Both inflate paths end in bind. bind finds the header child, wraps it in its own
 * LayoutFragmentHeaderDetailBinding, then finds the list, and throws a NullPointerException naming
 * the first missing id.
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

public final class LayoutFragmentDetailAlbumBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a raw view, so callers reach the header's title, toolbar and
   * backdrop through appbar's own fields.
   */
  @NonNull
  public final LayoutFragmentHeaderDetailBinding appbar;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutFragmentDetailAlbumBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutFragmentHeaderDetailBinding appbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentDetailAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentDetailAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added to parent afterward, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_fragment_detail_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentDetailAlbumBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the header view, so a header missing one of
      // its children throws from there, before recycler_view is checked.
      LayoutFragmentHeaderDetailBinding binding_appbar = LayoutFragmentHeaderDetailBinding.bind(appbar);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout's top view is not a CoordinatorLayout.
      return new LayoutFragmentDetailAlbumBinding((CoordinatorLayout) rootView, binding_appbar,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
