/*
 * Binds the search screen's cover-grid container, floating button and progress view on top of the
 * shared detail views. No click handler is bound here; the fragment sets the button's listener
 * itself.
 */
package it.pixel.ui.fragment.detail;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;

public class DetailSearchPodcastFragment_ViewBinding<T extends DetailSearchPodcastFragment> extends AbstractDetailFragment_ViewBinding<T> {
  public DetailSearchPodcastFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.imagesLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imagesLayout'", RelativeLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressWheel'", CircularProgressView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind, because that call sets this.target to null.
    T target = this.target;
    super.unbind();

    target.imagesLayout = null;
    target.floatingActionButton = null;
    target.progressWheel = null;
  }
}
