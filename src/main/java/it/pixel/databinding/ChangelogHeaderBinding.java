/*
 * Wraps the changelog header layout, whose root is a LinearLayout, in a ViewBinding. The no-parent
 * inflate delegates to the full inflate, which in turn calls bind; getRoot returns the bound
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

public final class ChangelogHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ChangelogHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangelogHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangelogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent's layout params without attaching, and the view is added to the
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.changelog_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangelogHeaderBinding bind(@NonNull View rootView) {
    // A null view is rejected with a NullPointerException naming the argument, before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ChangelogHeaderBinding((LinearLayout) rootView);
  }
}
