/*
 * Binds the collapsing detail header whose root is an AppBarLayout, and which the album and
 * generic-song detail bindings wrap through their appbar field. bind treats the root itself as
 * appBarLayout, then looks up the backdrop, card, collapsing toolbar, image layout, subtitle,
 * title and toolbar in that order. It throws a NullPointerException naming the first id it cannot
 * find. The inflate methods inflate the layout on their own and finish through the same bind.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import it.pixel.R;
import it.pixel.utils.library.MultiImageView;

public final class LayoutFragmentHeaderDetailBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * The root itself, not a child: bind stores the same AppBarLayout here as in rootView, so
   * appBarLayout and getRoot() are one object.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * A project view class, MultiImageView; bind requires the backdrop child to be of this type.
   */
  @NonNull
  public final MultiImageView backdrop;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout imageLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  private LayoutFragmentHeaderDetailBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MultiImageView backdrop,
      @NonNull MaterialCardView card, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ConstraintLayout imageLayout, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backdrop = backdrop;
    this.card = card;
    this.collapsingToolbar = collapsingToolbar;
    this.imageLayout = imageLayout;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentHeaderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentHeaderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true, in which case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_fragment_header_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentHeaderDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Cast before any id is set and before any lookup, so a root of the wrong type throws a
      // ClassCastException rather than the missing-view exception.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.backdrop;
      // The found view is cast to MultiImageView on assignment, so a backdrop of another class
      // fails with a ClassCastException.
      MultiImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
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

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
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

      // The root is cast a second time for the rootView field; it is the same object as
      // appBarLayout.
      return new LayoutFragmentHeaderDetailBinding((AppBarLayout) rootView, appBarLayout, backdrop,
          card, collapsingToolbar, imageLayout, subtitle, title, toolbar);
    }
    // Only reached through a break, so id always holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
