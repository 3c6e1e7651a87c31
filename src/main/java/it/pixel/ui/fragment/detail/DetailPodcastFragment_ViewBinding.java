/*
 * Adds the cover-grid container and the floating button to the shared detail bindings, and routes
 * clicks on that button to the fragment's fabAction.
 */
package it.pixel.ui.fragment.detail;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class DetailPodcastFragment_ViewBinding<T extends DetailPodcastFragment> extends AbstractDetailFragment_ViewBinding<T> {
  private View fabView;

  public DetailPodcastFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.imagesLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imagesLayout'", RelativeLayout.class);
    View fab = Utils.findRequiredView(source, R.id.fab, "field 'floatingActionButton' and method 'fabAction'");
    target.floatingActionButton = Utils.castView(fab, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    fabView = fab;
    // ButterKnife's debouncing listener ignores a click that comes too soon after another, so one
    // quick double tap does not run fabAction twice.
    fabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fabAction();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, which sets this.target to null.
    T target = this.target;
    super.unbind();

    target.imagesLayout = null;
    target.floatingActionButton = null;

    // The listener is detached as well, because it holds the fragment through the final target.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
