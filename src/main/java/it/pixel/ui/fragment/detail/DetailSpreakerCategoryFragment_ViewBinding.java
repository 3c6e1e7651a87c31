/*
 * Binds the toolbar, recycler view and progress view of DetailSpreakerCategoryFragment from the
 * inflated layout into the fragment's fields. unbind clears them again, and a second unbind
 * throws.
 */
package it.pixel.ui.fragment.detail;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;

public class DetailSpreakerCategoryFragment_ViewBinding<T extends DetailSpreakerCategoryFragment> implements Unbinder {
    protected T target;

    public DetailSpreakerCategoryFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The description string is used in the error that ButterKnife raises when a required view
        // is missing or has the wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recyclerView = null;
        target.progressView = null;

        this.target = null;
    }
}
