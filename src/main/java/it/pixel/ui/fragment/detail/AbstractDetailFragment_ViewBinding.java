/*
 * Binds the four views that every detail screen shares into the target fragment's fields, and
 * clears them again on unbind. Subclass bindings call this constructor first and then add their
 * own views. ButterKnife's required lookups throw when a view is missing or has the wrong type.
 */
package it.pixel.ui.fragment.detail;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class AbstractDetailFragment_ViewBinding<T extends AbstractDetailFragment> implements Unbinder {
  protected T target;

  public AbstractDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'mImageView'", ImageView.class);
    target.statusBarColor = Utils.findRequiredView(source, R.id.status_bar_color, "field 'statusBarColor'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mImageView = null;
    target.statusBarColor = null;
    target.recyclerView = null;

    this.target = null;
  }
}
