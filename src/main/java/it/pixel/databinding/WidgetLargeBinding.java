/*
 * Binds the large widget layout, a GridLayout root with an image, an info container, three text
 * lines and four image buttons for previous, play, next and shuffle. inflate creates the tree and
 * hands it to bind, which finds all nine children by id before building the binding. A missing
 * child throws NullPointerException naming its id. The flow matches WidgetLargeAlternateBinding,
 * minus the repeat button.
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

public final class WidgetLargeBinding implements ViewBinding {
  private final GridLayout rootView;

  public final ImageView appWidgetLargeImage;

  /**
   * Lookups search all descendants, so nested line views resolve on their own, independent of this
   * container field.
   */
  public final LinearLayout appWidgetLargeInfoContainer;

  public final TextView appWidgetLargeLineOne;

  public final TextView appWidgetLargeLineThree;

  public final TextView appWidgetLargeLineTwo;

  public final ImageButton appWidgetLargeNext;

  public final ImageButton appWidgetLargePlay;

  public final ImageButton appWidgetLargePrevious;

  public final ImageButton appWidgetLargeShuffle;

  /**
   * Private, so instances come only from bind.
   */
  private WidgetLargeBinding(@NonNull GridLayout rootView,
      @NonNull ImageView appWidgetLargeImage,
      @NonNull LinearLayout appWidgetLargeInfoContainer,
      @NonNull TextView appWidgetLargeLineOne,
      @NonNull TextView appWidgetLargeLineThree,
      @NonNull TextView appWidgetLargeLineTwo,
      @NonNull ImageButton appWidgetLargeNext,
      @NonNull ImageButton appWidgetLargePlay,
      @NonNull ImageButton appWidgetLargePrevious,
      @NonNull ImageButton appWidgetLargeShuffle) {
    this.rootView = rootView;
    this.appWidgetLargeImage = appWidgetLargeImage;
    this.appWidgetLargeInfoContainer = appWidgetLargeInfoContainer;
    this.appWidgetLargeLineOne = appWidgetLargeLineOne;
    this.appWidgetLargeLineThree = appWidgetLargeLineThree;
    this.appWidgetLargeLineTwo = appWidgetLargeLineTwo;
    this.appWidgetLargeNext = appWidgetLargeNext;
    this.appWidgetLargePlay = appWidgetLargePlay;
    this.appWidgetLargePrevious = appWidgetLargePrevious;
    this.appWidgetLargeShuffle = appWidgetLargeShuffle;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent sizes the root's layout params; the addView below does the attaching, so it happens
    // only once.
    View root = inflater.inflate(R.layout.widget_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLargeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow alphabetical id order, so line three precedes line two. A break carries the
    // current id, which is the first missing view in that order, to the error path.
    missingId: {
      id = R.id.app_widget_large_image;
      // The generic lookup casts to the declared type, so a layout view of another type throws
      // ClassCastException here.
      ImageView appWidgetLargeImage = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeImage == null) {
        break missingId;
      }

      id = R.id.app_widget_large_info_container;
      LinearLayout appWidgetLargeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeInfoContainer == null) {
        break missingId;
      }

      id = R.id.app_widget_large_line_one;
      TextView appWidgetLargeLineOne = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeLineOne == null) {
        break missingId;
      }

      id = R.id.app_widget_large_line_three;
      TextView appWidgetLargeLineThree = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeLineThree == null) {
        break missingId;
      }

      id = R.id.app_widget_large_line_two;
      TextView appWidgetLargeLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeLineTwo == null) {
        break missingId;
      }

      id = R.id.app_widget_large_next;
      ImageButton appWidgetLargeNext = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeNext == null) {
        break missingId;
      }

      id = R.id.app_widget_large_play;
      ImageButton appWidgetLargePlay = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargePlay == null) {
        break missingId;
      }

      id = R.id.app_widget_large_previous;
      ImageButton appWidgetLargePrevious = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargePrevious == null) {
        break missingId;
      }

      // Shuffle is the last lookup; reaching the return means all nine children were found.
      id = R.id.app_widget_large_shuffle;
      ImageButton appWidgetLargeShuffle = ViewBindings.findChildViewById(rootView, id);
      if (appWidgetLargeShuffle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a GridLayout.
      return new WidgetLargeBinding((GridLayout) rootView, appWidgetLargeImage,
          appWidgetLargeInfoContainer, appWidgetLargeLineOne, appWidgetLargeLineThree,
          appWidgetLargeLineTwo, appWidgetLargeNext, appWidgetLargePlay, appWidgetLargePrevious,
          appWidgetLargeShuffle);
    }
    // The numeric id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
