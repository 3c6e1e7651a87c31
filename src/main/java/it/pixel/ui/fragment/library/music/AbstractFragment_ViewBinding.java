/*
 * Binds the fast-scroll recycler view of AbstractFragment by id and clears that field on unbind.
 * Unbinding a second time throws because the target reference is already null.
 */
package it.pixel.ui.fragment.library.music;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import it.ncaferra.pixelplayerfree.R;

public class AbstractFragment_ViewBinding<T extends AbstractFragment> implements Unbinder {
    protected T target;

    public AbstractFragment_ViewBinding(T target, View view) {
        this.target = target;
        target.fastScrollRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'fastScrollRecyclerView'", FastScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Reached on a second unbind, since the last step of the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.fastScrollRecyclerView = null;
        this.target = null;
    }
}
