/*
 * Binds the radio detail layout: a ConstraintLayout holding a progress indicator, a RecyclerView,
 * a status-bar view, a no-results text and a toolbar. Both inflate methods inflate it and pass the
 * root to bind. bind looks up each child by id in the declared order and returns a binding only
 * when all of them exist. Otherwise it throws a NullPointerException that names the first id it
 * did not find.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import it.pixel.R;

public final class LayoutFragmentDetailRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The circular progress indicator that the layout shows alongside the list and the no-results
   * text.
   */
  @NonNull
  public final CircularProgressIndicator progressView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as a plain View, so bind accepts a child of any class with this id.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextView textRadioNoResults;

  @NonNull
  public final MaterialToolbar toolbar;

  private LayoutFragmentDetailRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator progressView, @NonNull RecyclerView recyclerView,
      @NonNull View statusBarView, @NonNull TextView textRadioNoResults,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.statusBarView = statusBarView;
    this.textRadioNoResults = textRadioNoResults;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentDetailRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentDetailRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params; the root is
    // attached only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_fragment_detail_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentDetailRadioBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The lookup order sets which id the exception reports; if both the progress view and the
    // toolbar are missing, only progress_view is named.
    missingId: {
      id = R.id.progress_view;
      CircularProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.text_radio_no_results;
      TextView textRadioNoResults = ViewBindings.findChildViewById(rootView, id);
      if (textRadioNoResults == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new LayoutFragmentDetailRadioBinding((ConstraintLayout) rootView, progressView,
          recyclerView, statusBarView, textRadioNoResults, toolbar);
    }
    // id still holds the value from the lookup that broke out of the block, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
