/*
 * Binds the full-screen detail header, an AppBarLayout root that the artist detail binding wraps
 * as its appbar. bind looks up the backdrop image, collapsing toolbar, image layout, shadow, title
 * and toolbar by id, in that order. The first one that is absent ends the search with a
 * NullPointerException naming its id. Unlike the other header binding, it exposes the root only
 * through getRoot and has no card or subtitle fields.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import it.pixel.R;

public final class LayoutFragmentHeaderDetailFullscreenBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * A plain ImageView here, whereas the other header binding requires a MultiImageView for the
   * same id.
   */
  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout imageLayout;

  /**
   * Typed as View, so bind only checks that a child with the shadow id exists, whatever its class.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  private LayoutFragmentHeaderDetailFullscreenBinding(@NonNull AppBarLayout rootView,
      @NonNull ImageView backdrop, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ConstraintLayout imageLayout, @NonNull View shadow, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.collapsingToolbar = collapsingToolbar;
    this.imageLayout = imageLayout;
    this.shadow = shadow;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentHeaderDetailFullscreenBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentHeaderDetailFullscreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below attaches the root only when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_fragment_header_detail_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentHeaderDetailFullscreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The root is not stored in any named field, so the first id set is the backdrop; a missing
    // backdrop is reported before any other child.
    missingId: {
      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.image_layout;
      ConstraintLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be an AppBarLayout, or this cast throws a ClassCastException after all six
      // lookups have passed.
      return new LayoutFragmentHeaderDetailFullscreenBinding((AppBarLayout) rootView, backdrop,
          collapsingToolbar, imageLayout, shadow, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
