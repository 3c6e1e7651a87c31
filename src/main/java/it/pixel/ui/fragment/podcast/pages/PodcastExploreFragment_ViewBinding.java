/*
 * Binds PodcastExploreFragment's three view fields to the views with matching ids in the inflated
 * layout, failing when one is missing or of another type. unbind nulls those fields and the stored
 * target, and calling it a second time throws IllegalStateException.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;

public class PodcastExploreFragment_ViewBinding<T extends PodcastExploreFragment> implements Unbinder {
  protected T target;

  public PodcastExploreFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.podcastLabel = Utils.findRequiredViewAsType(source, R.id.podcast_label, "field 'podcastLabel'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.podcastLabel = null;
    target.progressView = null;

    this.target = null;
  }
}
