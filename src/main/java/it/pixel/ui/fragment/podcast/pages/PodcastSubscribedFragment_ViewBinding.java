/*
 * Connects the recycler_view view of an inflated layout to PodcastSubscribedFragment's
 * recyclerView field as a required RecyclerView. unbind clears that field and the target, and a
 * second unbind throws IllegalStateException.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class PodcastSubscribedFragment_ViewBinding<T extends PodcastSubscribedFragment> implements Unbinder {
  protected T target;

  public PodcastSubscribedFragment_ViewBinding(T target, View source) {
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
