/*
 * Wraps the changelog row layout, whose root is a LinearLayout, in a ViewBinding. Inflating with
 * or without a parent ends in bind, which null-checks and casts the root; getRoot gives back that
 * layout.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.pixel.R;

public final class ChangelogRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ChangelogRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangelogRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangelogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView below attaches the row when
    // attachToParent asks for it.
    View root = inflater.inflate(R.layout.changelog_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangelogRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root of the view is not a LinearLayout.
    return new ChangelogRowBinding((LinearLayout) rootView);
  }
}
