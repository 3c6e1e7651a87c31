/*
 * Binds PodcastPlaylistFragment's recyclerView to the view with that id, failing if it is missing.
 * unbind nulls the field and the target, and a second call throws IllegalStateException.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class PodcastPlaylistFragment_ViewBinding<T extends PodcastPlaylistFragment> implements Unbinder {
  protected T target;

  public PodcastPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
