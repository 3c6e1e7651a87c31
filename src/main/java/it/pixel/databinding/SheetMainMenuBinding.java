/*
 * Binds the main menu sheet, a LinearLayout root holding four icon-and-row pairs for equalizer,
 * queue, remove ads and settings. inflate creates the view tree and hands it to bind, which
 * resolves all eight children by id and stores them in public final fields, so callers need no
 * lookups of their own. If any child is missing, bind throws NullPointerException before a binding
 * exists, so every field of a returned instance is non-null.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.pixel.R;

public final class SheetMainMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView equalizerIcon;

  @NonNull
  public final LinearLayout equalizerLayout;

  @NonNull
  public final AppCompatImageView queueIcon;

  @NonNull
  public final LinearLayout queueLayout;

  @NonNull
  public final AppCompatImageView removeAdsIcon;

  @NonNull
  public final LinearLayout removeAdsLayout;

  @NonNull
  public final AppCompatImageView settingsIcon;

  @NonNull
  public final LinearLayout settingsLayout;

  /**
   * Private, so instances come only from bind after all eight lookups have succeeded.
   */
  private SheetMainMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView equalizerIcon, @NonNull LinearLayout equalizerLayout,
      @NonNull AppCompatImageView queueIcon, @NonNull LinearLayout queueLayout,
      @NonNull AppCompatImageView removeAdsIcon, @NonNull LinearLayout removeAdsLayout,
      @NonNull AppCompatImageView settingsIcon, @NonNull LinearLayout settingsLayout) {
    this.rootView = rootView;
    this.equalizerIcon = equalizerIcon;
    this.equalizerLayout = equalizerLayout;
    this.queueIcon = queueIcon;
    this.queueLayout = queueLayout;
    this.removeAdsIcon = removeAdsIcon;
    this.removeAdsLayout = removeAdsLayout;
    this.settingsIcon = settingsIcon;
    this.settingsLayout = settingsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the parent still supplies layout
    // params, and the addView below attaches the view once.
    View root = inflater.inflate(R.layout.sheet_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetMainMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when break leaves this block id names the view that
    // was not found. Lookups run in field order and stop at the first absent view, so only that
    // one is reported.
    missingId: {
      id = R.id.equalizer_icon;
      AppCompatImageView equalizerIcon = ViewBindings.findChildViewById(rootView, id);
      if (equalizerIcon == null) {
        break missingId;
      }

      id = R.id.equalizer_layout;
      // The declared type must match the view in the layout, or the assignment from the generic
      // lookup throws ClassCastException.
      LinearLayout equalizerLayout = ViewBindings.findChildViewById(rootView, id);
      if (equalizerLayout == null) {
        break missingId;
      }

      id = R.id.queue_icon;
      AppCompatImageView queueIcon = ViewBindings.findChildViewById(rootView, id);
      if (queueIcon == null) {
        break missingId;
      }

      id = R.id.queue_layout;
      LinearLayout queueLayout = ViewBindings.findChildViewById(rootView, id);
      if (queueLayout == null) {
        break missingId;
      }

      id = R.id.remove_ads_icon;
      AppCompatImageView removeAdsIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsIcon == null) {
        break missingId;
      }

      id = R.id.remove_ads_layout;
      LinearLayout removeAdsLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsLayout == null) {
        break missingId;
      }

      id = R.id.settings_icon;
      AppCompatImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settings_layout;
      LinearLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new SheetMainMenuBinding((LinearLayout) rootView, equalizerIcon, equalizerLayout,
          queueIcon, queueLayout, removeAdsIcon, removeAdsLayout, settingsIcon, settingsLayout);
    }
    // The resource name, not the raw integer, goes into the message, so a missing view is
    // identified by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
