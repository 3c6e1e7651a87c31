/*
 * Holds typed references to one inflated fragment_radio_favorite tree, whose root is a
 * FrameLayout. inflate creates the tree without attaching it, attaches it to the parent only on
 * request, and hands it to bind. bind finds the error label, list, retry button and refresh layout
 * by id in that order, and throws NullPointerException naming the first one that is absent.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.pixel.R;

/**
 * Binds fragment_radio_favorite, a page of stations: the refreshable list, the error label and
 * the retry button.
 */
public final class FragmentRadioFavoriteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Private: bind is the only way to get a binding, so all four views are present.
   */
  private FragmentRadioFavoriteBinding(@NonNull FrameLayout rootView, @NonNull TextView errorLabel,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatButton retryButton,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.errorLabel = errorLabel;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Typed as FrameLayout, the layout's root, rather than plain View.
    return rootView;
  }

  @NonNull
  public static FragmentRadioFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's root view, which bind then casts
    // to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_radio_favorite, parent, false);
    // Requires a non-null parent when true; addView on null throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioFavoriteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // If error_label is missing, the lookup stops here and the later views are never searched.
      id = R.id.error_label;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentRadioFavoriteBinding((FrameLayout) rootView, errorLabel, recyclerView,
          retryButton, swiperefresh);
    }
    // id still holds the failed lookup's resource, for example R.id.swiperefresh when only the
    // refresh layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
