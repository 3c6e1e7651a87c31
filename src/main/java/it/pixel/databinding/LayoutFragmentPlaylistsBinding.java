/*
 * Binds a layout whose root is a plain RecyclerView, exposed both as the root and as the list
 * field. inflate creates the view and forwards it to bind, which null-checks and casts it without
 * any child lookup.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import it.pixel.R;

public final class LayoutFragmentPlaylistsBinding implements ViewBinding {
  private final RecyclerView rootView;

  public final RecyclerView recyclerView;

  private LayoutFragmentPlaylistsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentPlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentPlaylistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when attachToParent is false; attaching is done by
    // the addView call so it happens at most once.
    View root = inflater.inflate(R.layout.layout_fragment_playlists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentPlaylistsBinding bind(@NonNull View rootView) {
    // Needed because the cast below would let a null root through unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // The root doubles as the list, so the root and list fields refer to one instance.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new LayoutFragmentPlaylistsBinding((RecyclerView) rootView, recyclerView);
  }
}
