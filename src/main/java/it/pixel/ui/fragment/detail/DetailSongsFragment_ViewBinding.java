/*
 * Adds the cover-grid container to the shared detail bindings for the songs screen and clears it
 * on unbind. The target is captured before super.unbind nulls it.
 */
package it.pixel.ui.fragment.detail;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class DetailSongsFragment_ViewBinding<T extends DetailSongsFragment> extends AbstractDetailFragment_ViewBinding<T> {
  public DetailSongsFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.imagesLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imagesLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.imagesLayout = null;
  }
}
