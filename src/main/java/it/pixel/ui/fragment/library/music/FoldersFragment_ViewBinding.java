/*
 * Binds the views of FoldersFragment and wires four cards to its navigation methods: going back,
 * shuffling the folder, going to the home folder and going to the music folder. The constructor
 * looks up each required view, assigns the fields and keeps each clickable card in a private
 * field. unbind relies on those fields to detach the click listeners later, clears every bound
 * field and finally nulls the target. A repeated unbind therefore throws.
 */
package it.pixel.ui.fragment.library.music;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;

public class FoldersFragment_ViewBinding<T extends FoldersFragment> implements Unbinder {
    protected T target;
    /**
     * The clicked card views are kept only so that unbind can remove their listeners.
     */
    private View folderBackView;
    private View folderShuffleView;
    private View folderHomeView;
    private View folderMusicView;

    /**
     * target is final because each anonymous listener captures it to call the fragment's method.
     */
    public FoldersFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab_queue, "field 'fab'", FloatingActionButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.backLabel = Utils.findRequiredViewAsType(source, R.id.folder_back_label, "field 'backLabel'", TextView.class);
        target.noSongsLabel = Utils.findRequiredViewAsType(source, R.id.no_songs_in_folder, "field 'noSongsLabel'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
        target.linearLayoutMain = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'linearLayoutMain'", RelativeLayout.class);
        View view;
        // The one local variable is reused for each card, so the card must be copied into its own
        // field before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.folder_back_card, "method 'folderGoBack'");
        folderBackView = view;
        // Clicks arrive through doClick, with repeated rapid taps debounced, and call the
        // fragment's folderGoBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.folderGoBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.folder_shuffle_card, "method 'shuffleSongInFolder'");
        folderShuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shuffleSongInFolder();
            }
        });
        view = Utils.findRequiredView(source, R.id.folder_home_card, "method 'goToHomeFolder'");
        folderHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goToHomeFolder();
            }
        });
        view = Utils.findRequiredView(source, R.id.folder_music_card, "method 'goToMusicFolder'");
        folderMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goToMusicFolder();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.fab = null;
        target.recyclerView = null;
        target.backLabel = null;
        target.noSongsLabel = null;
        target.progressView = null;
        target.linearLayoutMain = null;

        // Removing the listeners drops their captured references to the fragment, so the cards no
        // longer reach it after unbinding.
        folderBackView.setOnClickListener(null);
        folderBackView = null;
        folderShuffleView.setOnClickListener(null);
        folderShuffleView = null;
        folderHomeView.setOnClickListener(null);
        folderHomeView = null;
        folderMusicView.setOnClickListener(null);
        folderMusicView = null;

        // Nulling the target last makes any further unbind fail at the check above.
        this.target = null;
    }
}
