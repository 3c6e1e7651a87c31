/*
 * Looks up the fragment's FastScrollRecyclerView in the source view when constructed, and on
 * unbind clears that field and the held target, so each binding can be unbound only once.
 */
package it.pixel.ui.fragment.radio.pages;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import it.ncaferra.pixelplayerfree.R;

public class RadioGenresFragment_ViewBinding<T extends RadioGenresFragment> implements Unbinder {
    protected T target;

    public RadioGenresFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Fails when the layout has no view with this id or the view has another type; the quoted
        // text names the field in that error.
        target.fastScrollRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'fastScrollRecyclerView'", FastScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so a repeated call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.fastScrollRecyclerView = null;

        this.target = null;
    }
}
