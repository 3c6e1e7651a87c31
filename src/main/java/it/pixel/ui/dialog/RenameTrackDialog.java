/*
 * Builds and shows a dialog for editing a song's artist, album and title. The constructor stores
 * the song and then runs init, which inflates three text fields filled from the song. init only
 * builds and shows the dialog if the song file's metadata can be read. On OK it sends the new
 * values to MusicUtils twice: once for the MediaStore entry and once for the song's file. If
 * either call succeeds, it updates the in-memory song and posts EventBus events so the library
 * reloads and listeners see the changed metadata.
 */
package it.pixel.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import it.pixel.R;
import it.pixel.events.MessageEvent;
import it.pixel.events.MusicMetaEvent;
import it.pixel.music.core.manager.MusicUtils;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.utils.SkinLibrary;
import it.pixel.utils.library.Utils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class RenameTrackDialog extends AbstractMaterialDialog {

    private ProgressDialog progress;

    private Handler mHandler;

    private final AudioSong audioSong;

    private final Uri uri;

    public RenameTrackDialog(Context context, AudioSong audioSong, Uri uri) {
        super(context);
        this.audioSong = audioSong;
        this.uri = uri;
        // init must run after audioSong is assigned, because it reads the song's URL and fields
        // right away.
        init();
    }

    /**
     * Dismisses the progress spinner if one was shown; posted through mHandler rather than run
     * inline.
     */
    private final Runnable stopProgress = new Runnable() {
        @Override
        public void run() {
            if (progress != null) {
                progress.dismiss();
            }
        }
    };

    private void init() {
        // A no-argument Handler binds to the looper of the thread running the constructor, so
        // stopProgress later runs on that thread.
        mHandler = new Handler();

        View view = View.inflate(context, R.layout.dialog_rename_track, null);

        AppCompatEditText artistET = view.findViewById(R.id.edit_artist);
        AppCompatEditText albumET = view.findViewById(R.id.edit_album);
        AppCompatEditText trackET = view.findViewById(R.id.edit_track);

        // If metadata can't be read, only a toast appears. Returning here skips the title, buttons
        // and Utils.show, so no dialog is shown.
        if (MusicUtils.getMetadataTrack(audioSong.getUrl()) == null) {
            Toast.makeText(getContext(), R.string.error_edit_music_read_metadata, Toast.LENGTH_LONG).show();
            return;
        }
        SkinLibrary.skinEditText(artistET, context);
        SkinLibrary.skinEditText(albumET, context);
        SkinLibrary.skinEditText(trackET, context);

        artistET.setText(audioSong.getArtist());
        albumET.setText(audioSong.getAlbum());
        trackET.setText(audioSong.getName());
        title(getContext().getResources().getString(R.string.edit_song) + " :");
        customView(view, true);
        positiveText(android.R.string.ok);
        negativeText(android.R.string.cancel);
        onPositive((dialog, action) -> {
            // Shown before the two rename calls, which run synchronously in this callback. Both
            // branches below post stopProgress to dismiss it.
            progress = ProgressDialog.show(getContext(), "", "", true);
            progress.setCancelable(true);
            Editable artistNewName = artistET.getText();
            Editable albumNewName = albumET.getText();
            Editable trackNewName = trackET.getText();
            boolean fileEdited = MusicUtils.renameSongInMediaStore(getContext(), audioSong.getId(), artistNewName.toString(),
                    albumNewName.toString(), trackNewName.toString());
            boolean fileDbEdited = MusicUtils.renameTrackInDatabase(new File(audioSong.getUrl()), artistNewName.toString(),
                    albumNewName.toString(), trackNewName.toString());
            // Failure is reported only when both updates fail; one successful update counts as a
            // success.
            if (!fileEdited && !fileDbEdited) {
                Toast.makeText(getContext(), R.string.edit_song_failure, Toast.LENGTH_LONG).show();
                mHandler.post(stopProgress);
            } else {
                // Updating the shared AudioSong object lets views that hold it show the new name
                // without reloading.
                audioSong.setName(trackNewName.toString());
                audioSong.setArtist(artistNewName.toString());
                audioSong.setAlbum(albumNewName.toString());
                Toast.makeText(getContext(), getContext().getString(R.string.success_edit_file, audioSong.getName()),
                        Toast.LENGTH_LONG).show();
                mHandler.post(stopProgress);
                // Asks the library to rescan. The MusicMetaEvent below separately signals that
                // metadata changed.
                EventBus.getDefault().post(new MessageEvent("LIBRARY_MUSIC_SCAN_RELOAD"));
                MusicMetaEvent musicMetaEvent = new MusicMetaEvent();
                musicMetaEvent.setChangedMeta(true);
                EventBus.getDefault().post(musicMetaEvent);
            }
        });
        Utils.show(this);
    }
}
