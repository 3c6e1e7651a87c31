/*
 * Extends the parent binding by also binding the queue floating action button of
 * LibraryMainFragment, and clears it after the parent's own unbinding.
 */
package it.pixel.ui.fragment.library;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.ui.fragment.MainFragment_ViewBinding;

public class LibraryMainFragment_ViewBinding<T extends LibraryMainFragment> extends MainFragment_ViewBinding<T> {
    public LibraryMainFragment_ViewBinding(T fragment, View view) {
        super(fragment, view);
        fragment.fab = Utils.findRequiredViewAsType(view, R.id.fab_queue, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() runs, so the fab can still be cleared through
        // it afterwards.
        T target = this.target;
        super.unbind();

        target.fab = null;
    }
}
