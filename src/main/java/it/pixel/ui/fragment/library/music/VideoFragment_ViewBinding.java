/*
 * Binds the toolbar, recycler view and no-video label of VideoFragment from its layout, and on
 * unbind clears those fields and the target. A second unbind throws.
 */
package it.pixel.ui.fragment.library.music;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class VideoFragment_ViewBinding<T extends VideoFragment> implements Unbinder {
    protected T target;

    public VideoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with the given field description if the view is missing or of another
        // type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.noVideoLabel = Utils.findRequiredViewAsType(source, R.id.no_video, "field 'noVideoLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recyclerView = null;
        target.noVideoLabel = null;

        // Nulling the target marks the binding as cleared for the check at the start of unbind.
        this.target = null;
    }
}
