/*
 * Wraps the inflated changelog dialog layout, whose root is a ChangeLogRecyclerView, in a
 * ViewBinding. Both inflate overloads end in bind, so callers can inflate a fresh view or wrap an
 * existing one; getRoot then returns that same recycler view.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;
import it.pixel.R;

public final class ChangelogDialogBinding implements ViewBinding {
  @NonNull
  private final ChangeLogRecyclerView rootView;

  private ChangelogDialogBinding(@NonNull ChangeLogRecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ChangeLogRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangelogDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangelogDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attach off, so the view joins the parent
    // only through the explicit addView when attachToParent is true.
    View root = inflater.inflate(R.layout.changelog_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangelogDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a ChangeLogRecyclerView.
    return new ChangelogDialogBinding((ChangeLogRecyclerView) rootView);
  }
}
