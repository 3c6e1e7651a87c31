/*
 * Adds the radio list screen's progress view, no-results text and floating button to the shared
 * detail bindings, and nulls them again on unbind.
 */
package it.pixel.ui.fragment.detail;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;

public class DetailRadioListFragment_ViewBinding<T extends DetailRadioListFragment> extends AbstractDetailFragment_ViewBinding<T> {
  public DetailRadioListFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressWheel'", CircularProgressView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.text_radio_no_results, "field 'noResultTextView'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Captured first because super.unbind sets this.target to null.
    T target = this.target;
    super.unbind();

    target.progressWheel = null;
    target.noResultTextView = null;
    target.fab = null;
  }
}
