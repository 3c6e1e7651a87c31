/*
 * Binds the alternate large widget layout, a GridLayout root with an image, an info container,
 * three text lines and five image buttons for previous, play, next, repeat and shuffle. inflate
 * builds the tree and passes it to bind, which resolves all ten children by id and only then
 * constructs the binding. A missing child ends in NullPointerException naming its id. Compared
 * with WidgetLargeBinding, it has one extra child, the repeat button, and different ids.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.pixel.R;

public final class WidgetLargeAlternateBinding implements ViewBinding {
  private final GridLayout rootView;

  public final ImageView appWidgetLargeAlternateImage;

  /**
   * Lookups search all descendants, so the line TextViews resolve even when they are nested inside
   * this container.
   */
  public final LinearLayout appWidgetLargeAlternateInfoContainer;

  public final TextView appWidgetLargeAlternateLineOne;

  public final TextView appWidgetLargeAlternateLineThree;

  public final TextView appWidgetLargeAlternateLineTwo;

  public final ImageButton appWidgetLargeAlternateNext;

  public final ImageButton appWidgetLargeAlternatePlay;

  public final ImageButton appWidgetLargeAlternatePrevious;

  public final ImageButton appWidgetLargeAlternateRepeat;

  public final ImageButton appWidgetLargeAlternateShuffle;

  /**
   * Private, so a binding exists only after bind has found every child.
   */
  private WidgetLargeAlternateBinding(@NonNull GridLayout rootView,
      @NonNull ImageView appWidgetLargeAlternateImage,
      @NonNull LinearLayout appWidgetLargeAlternateInfoContainer,
      @NonNull TextView appWidgetLargeAlternateLineOne,
      @NonNull TextView appWidgetLargeAlternateLineThree,
      @NonNull TextView appWidgetLargeAlternateLineTwo,
      @NonNull ImageButton appWidgetLargeAlternateNext,
      @NonNull ImageButton appWidgetLargeAlternatePlay,
      @NonNull ImageButton appWidgetLargeAlternatePrevious,
      @NonNull ImageButton appWidgetLargeAlternateRepeat,
      @NonNull ImageButton appWidgetLargeAlternateShuffle) {
    this.rootView = rootView;
    this.appWidgetLargeAlternateImage = appWidgetLargeAlternateImage;
    this.appWidgetLargeAlternateInfoContainer = appWidgetLargeAlternateInfoContainer;
    this.appWidgetLargeAlternateLineOne = appWidgetLargeAlternateLineOne;
    this.appWidgetLargeAlternateLineThree = appWidgetLargeAlternateLineThree;
    this.appWidgetLargeAlternateLineTwo = appWidgetLargeAlternateLineTwo;
    this.appWidgetLargeAlternateNext = appWidgetLargeAlternateNext;
    this.appWidgetLargeAlternatePlay = appWidgetLargeAlternatePlay;
    this.appWidgetLargeAlternatePrevious = appWidgetLargeAlternatePrevious;
    this.appWidgetLargeAlternateRepeat = appWidgetLargeAlternateRepeat;
    this.appWidgetLargeAlternateShuffle = appWidgetLargeAlternateShuffle;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLargeAlternateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLargeAlternateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. addView
    // below attaches it when requested, so it is never added twice.
    View root = inflater.inflate(R.layout.widget_large_alternate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLargeAlternateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of the id names, which is why line three is checked before
    // line two. Only the first absent view is reported: if both line_two and shuffle were missing,
    // the message would name line_two.
    missingId: {
      id = R.id.app_widget_large_alternate_image;
      // Each assignment casts the found view to the declared type, so a type mismatch in the
      // layout throws ClassCastException here.
      ImageView appWidgetLargeAlternateImage = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateImage == null) {
        break missingId;
      }

      id = R.id.app_widget_large_alternate_info_container;
      LinearLayout appWidgetLargeAlternateInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeAlternateInfoContainer == null) {
        break missingId;
      }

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

      // The repeat button is the one child that WidgetLargeBinding does not require.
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

      // The cast requires a GridLayout root; a different root type throws ClassCastException.
      return new WidgetLargeAlternateBinding((GridLayout) rootView, appWidgetLargeAlternateImage,
          appWidgetLargeAlternateInfoContainer, appWidgetLargeAlternateLineOne,
          appWidgetLargeAlternateLineThree, appWidgetLargeAlternateLineTwo,
          appWidgetLargeAlternateNext, appWidgetLargeAlternatePlay, appWidgetLargeAlternatePrevious,
          appWidgetLargeAlternateRepeat, appWidgetLargeAlternateShuffle);
    }
    // Reached only through a break, with id naming the absent view; getResourceName makes it
    // readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
