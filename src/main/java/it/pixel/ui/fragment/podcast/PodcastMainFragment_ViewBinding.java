/*
 * Extends the MainFragment binding with the podcast screen's floating button: the constructor
 * binds it after the parent's views, and unbind clears it after the parent's cleanup.
 */
package it.pixel.ui.fragment.podcast;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.ui.fragment.MainFragment_ViewBinding;

public class PodcastMainFragment_ViewBinding<T extends PodcastMainFragment>
        extends MainFragment_ViewBinding<T>
{
    public PodcastMainFragment_ViewBinding(final T target, final View view) {
        super(target, view);
        target.floatingActionButton = Utils.a(view, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // target is read before super.unbind, so the local copy stays usable afterwards.
        T target = this.target;
        super.unbind();

        target.floatingActionButton = null;
    }
}
