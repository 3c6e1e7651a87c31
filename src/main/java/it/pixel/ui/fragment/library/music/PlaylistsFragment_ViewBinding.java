/*
 * Binds the playlist card and recycler view of PlaylistsFragment and wires the recents and
 * favorites layouts to the methods that open those lists. The clicked views are stored in fields
 * so that unbind can detach their listeners before clearing the target.
 */
package it.pixel.ui.fragment.library.music;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class PlaylistsFragment_ViewBinding<T extends PlaylistsFragment> implements Unbinder {
    protected T target;
    private View recentsView;
    private View favoritesView;

    public PlaylistsFragment_ViewBinding(final T target, View view) {
        this.target = target;
        target.cardLayoutPlaylist = Utils.findRequiredViewAsType(view, R.id.layout_playlist, "field 'cardLayoutPlaylist'", CardView.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // This local shadows the field of the same name. The next line copies it into the field,
        // which is the copy unbind uses.
        View recentsView = Utils.findRequiredView(view, R.id.recents_playlist_layout, "method 'startRecentlyAddedFragment'");
        this.recentsView = recentsView;
        // The anonymous listener captures the final target and opens the recently added list on a
        // debounced click.
        recentsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.startRecentlyAddedFragment();
            }
        });
        View favoritesView = Utils.findRequiredView(view, R.id.favorites_playlist_layout, "method 'startFavoritesFragment'");
        this.favoritesView = favoritesView;
        favoritesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.startFavoritesFragment();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cardLayoutPlaylist = null;
        target.recyclerView = null;
        // Detaching the listeners releases the references to the fragment that the listeners
        // captured.
        recentsView.setOnClickListener(null);
        recentsView = null;
        favoritesView.setOnClickListener(null);
        favoritesView = null;
        this.target = null;
    }
}
