/*
 * Binds four view fields of PodcastListFragment and connects two click targets, the filter icon to
 * onFilterClick and the sort icon to filterIconClick. Both clicks go through ButterKnife's
 * DebouncingOnClickListener, which drops a click that comes right after another. unbind nulls the
 * fields, removes both listeners and clears the target, and calling it a second time throws
 * IllegalStateException.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;

public class PodcastListFragment_ViewBinding<T extends PodcastListFragment> implements Unbinder {
  protected T target;

  private View iconFilterView;

  private View iconSortView;

  public PodcastListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
    // The filter icon is both a field and a click target, so it is looked up once and then cast to
    // ImageButton.
    View view = Utils.findRequiredView(source, R.id.podcast_icon_filter, "field 'iconFilter' and method 'onFilterClick'");
    target.iconFilter = Utils.castView(view, R.id.podcast_icon_filter, "field 'iconFilter'", ImageButton.class);
    iconFilterView = view;
    iconFilterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFilterClick();
      }
    });
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    // The sort icon has no field; only its click is bound, and the clicked view is passed on as
    // the anchor for the popup menu.
    view = Utils.findRequiredView(source, R.id.podcast_icon_sort, "method 'filterIconClick'");
    iconSortView = view;
    iconSortView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.filterIconClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.spinner = null;
    target.iconFilter = null;
    target.progressView = null;

    // Removing the listeners stops the views from keeping the fragment reachable through target.
    iconFilterView.setOnClickListener(null);
    iconFilterView = null;
    iconSortView.setOnClickListener(null);
    iconSortView = null;

    this.target = null;
  }
}
