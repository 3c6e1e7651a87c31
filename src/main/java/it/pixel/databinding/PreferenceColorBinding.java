/*
 * Binds a layout rooted at a LinearLayout that must contain a MaterialCardView with the id color.
 * bind looks that card up among the root's descendants and, if it is absent, throws
 * NullPointerException naming the missing id. Otherwise it casts the root and builds the binding.
 * Both inflate overloads end in bind, so a layout without the card fails as soon as it is
 * inflated.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import it.pixel.R;

public final class PreferenceColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView color;

  private PreferenceColorBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView color) {
    this.rootView = rootView;
    this.color = color;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preference_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceColorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared error path: break skips the return, leaving id set to the
    // lookup that failed.
    missingId: {
      id = R.id.color;
      MaterialCardView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PreferenceColorBinding((LinearLayout) rootView, color);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
