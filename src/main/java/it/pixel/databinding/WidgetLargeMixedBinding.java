/*
 * Gives typed access to the child views of the widget_large_mixed layout. inflate builds the view
 * tree and hands its root to bind. bind looks up ten required children by id and passes them, with
 * the root, to the private constructor. All eleven references are final and set once, so a binding
 * always describes the one tree it was built from. If any child is missing, bind throws a
 * NullPointerException naming the resource id instead of returning a partly filled binding.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.pixel.R;

public final class WidgetLargeMixedBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout appWidgetLargeAlternateInfoContainer;

  @NonNull
  public final TextView appWidgetLargeAlternateLineOne;

  @NonNull
  public final TextView appWidgetLargeAlternateLineThree;

  @NonNull
  public final TextView appWidgetLargeAlternateLineTwo;

  @NonNull
  public final ImageButton appWidgetLargeAlternateNext;

  @NonNull
  public final ImageButton appWidgetLargeAlternatePlay;

  @NonNull
  public final ImageButton appWidgetLargeAlternatePrevious;

  @NonNull
  public final ImageButton appWidgetLargeAlternateRepeat;

  @NonNull
  public final ImageButton appWidgetLargeAlternateShuffle;

  @NonNull
  public final ImageView appWidgetLargeImage;

  /**
   * Called only from bind, after every lookup has returned a non-null view, which is what makes
   * the NonNull marks on the fields hold.
   */
  private WidgetLargeMixedBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout appWidgetLargeAlternateInfoContainer,
      @NonNull TextView appWidgetLargeAlternateLineOne,
      @NonNull TextView appWidgetLargeAlternateLineThree,
      @NonNull TextView appWidgetLargeAlternateLineTwo,
      @NonNull ImageButton appWidgetLargeAlternateNext,
      @NonNull ImageButton appWidgetLargeAlternatePlay,
      @NonNull ImageButton appWidgetLargeAlternatePrevious,
      @NonNull ImageButton appWidgetLargeAlternateRepeat,
      @NonNull ImageButton appWidgetLargeAlternateShuffle,
      @NonNull ImageView appWidgetLargeImage) {
    this.rootView = rootView;
    this.appWidgetLargeAlternateInfoContainer = appWidgetLargeAlternateInfoContainer;
    this.appWidgetLargeAlternateLineOne = appWidgetLargeAlternateLineOne;
    this.appWidgetLargeAlternateLineThree = appWidgetLargeAlternateLineThree;
    this.appWidgetLargeAlternateLineTwo = appWidgetLargeAlternateLineTwo;
    this.appWidgetLargeAlternateNext = appWidgetLargeAlternateNext;
    this.appWidgetLargeAlternatePlay = appWidgetLargeAlternatePlay;
    this.appWidgetLargeAlternatePrevious = appWidgetLargeAlternatePrevious;
    this.appWidgetLargeAlternateRepeat = appWidgetLargeAlternateRepeat;
    this.appWidgetLargeAlternateShuffle = appWidgetLargeAlternateShuffle;
    this.appWidgetLargeImage = appWidgetLargeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLargeMixedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false builds a detached tree; the caller must add it to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLargeMixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it always returns the layout's own root rather
    // than the parent; attaching is done by addView below. With attachToParent true the parent
    // must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.widget_large_mixed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLargeMixedBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; the return inside
    // runs only when all ten views were found.
    missingId: {
      id = R.id.app_widget_large_alternate_info_container;
      // The result is assigned to the declared view type, so a child with this id but of another
      // class fails with a ClassCastException rather than the missing-view error.
      LinearLayout appWidgetLargeAlternateInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateInfoContainer == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first miss: if both
      // app_widget_large_alternate_line_one and app_widget_large_alternate_next were absent, the
      // message would name only line_one.
      id = R.id.app_widget_large_alternate_line_one;
      TextView appWidgetLargeAlternateLineOne = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateLineOne == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_line_three;
      TextView appWidgetLargeAlternateLineThree = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateLineThree == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_line_two;
      TextView appWidgetLargeAlternateLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateLineTwo == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_next;
      ImageButton appWidgetLargeAlternateNext = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateNext == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_play;
      ImageButton appWidgetLargeAlternatePlay = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternatePlay == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_previous;
      ImageButton appWidgetLargeAlternatePrevious = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternatePrevious == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_repeat;
      ImageButton appWidgetLargeAlternateRepeat = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateRepeat == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_shuffle;
      ImageButton appWidgetLargeAlternateShuffle = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateShuffle == null) {
        break missingId;
      }

      id = R.id.app_widget_large_image;
      ImageView appWidgetLargeImage = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeImage == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a RelativeLayout fails here with a
      // ClassCastException.
      return new WidgetLargeMixedBinding((RelativeLayout) rootView,
          appWidgetLargeAlternateInfoContainer, appWidgetLargeAlternateLineOne,
          appWidgetLargeAlternateLineThree, appWidgetLargeAlternateLineTwo,
          appWidgetLargeAlternateNext, appWidgetLargeAlternatePlay,
          appWidgetLargeAlternatePrevious, appWidgetLargeAlternateRepeat,
          appWidgetLargeAlternateShuffle, appWidgetLargeImage);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
