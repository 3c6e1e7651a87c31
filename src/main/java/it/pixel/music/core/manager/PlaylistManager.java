/*
 * Keeps user playlists in the app's own store through PixelDAO and PlaylistAudio, and converts
 * between AudioSong and the persisted PlaylistAudio row. Each row carries a key made of song id
 * and playlist id joined by an underscore, plus an index giving its position, and convertList
 * numbers a run of songs from a start index. A one-time migration copies the system playlists read
 * by MusicLoader into this store, creating each playlist and then adding its tracks. Renames and
 * track additions post EventBus events so other components reload or update.
 */
package it.pixel.music.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;

import it.pixel.R;
import it.pixel.events.MessageEvent;
import it.pixel.events.ServiceOperationEvent;
import it.pixel.music.core.podcast.PixelDAO;
import it.pixel.music.model.Playlist;
import it.pixel.music.model.audio.AudioDTO;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.music.model.persist.PlaylistAudio;
import it.pixel.utils.SkinLibrary;
import it.pixel.utils.library.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistManager {

    /**
     * Runs only when storage permission is granted; without it nothing happens and the flag stays
     * set, so a later call can still migrate.
     */
    public static void migratePlaylist(Context context) {
        if (Utils.isStoragePermissionGranted(context)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (!preferences.getBoolean("RUN_MIGRATION", true)) {
                Log.e("MIGRATION", "MIGRATION ALREADY DONE !!!");
            } else {
                Log.e("MIGRATION", "RUNNING MIGRATION migratePlaylist !!!");

                // The flag is written false before any playlist is copied, so a run that fails
                // partway is not repeated by later calls.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("RUN_MIGRATION", false);
                editor.apply();

                try {

                    Log.e("migration", "RUNNING MIGRATION migratePlaylist !!!");

                    List<Playlist> allPlayLists = MusicLoader.getPlaylists(context.getContentResolver());

                    if (Utils.isNotEmpty(allPlayLists)) {

                        // Each playlist is copied in its own try block, so one failing playlist is
                        // logged and the rest still migrate.
                        for (Playlist playlist : allPlayLists) {
                            try {
                                List<AudioSong> songs = MusicLoader.getSongsByPlaylistId(context, playlist.getId());
                                long newPlaylistId = PlaylistManager.createPlaylist(context, playlist.getName());
                                // A createPlaylist result of -1 is taken as a failed insert; the
                                // songs are added only when a real id comes back.
                                if (newPlaylistId != -1)
                                    addTracksToPlaylist(songs,
                                            newPlaylistId, context);
                            } catch (Exception e) {
                                Log.e("migrate", "error during playlist parsing", e);
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e("migrate", "error", e);
                }
            }
        }
    }

    /**
     * Stores the songs with positions taken from their list order starting at 0, e.g. [A, B, C]
     * become indexes 0, 1 and 2.
     */
    public static void saveIndexes(Context context, long playlistId, List<AudioSong> songs) {
        PixelDAO.savePlaylistAudio(context, convertList(songs, playlistId, 0));

    }

    public static void moveItem(Context context, long playlistId, int from, int to) {
    }

    public static void renamePlaylistPopup(Context context, long playlistId, String playlistName) {

        MaterialDialog.Builder builder = Utils.buildMaterialDialog(context);
        builder.title(R.string.new_playlist);
        View root = View.inflate(context, R.layout.dialog_text_edit, null);
        final AppCompatEditText editText = root.findViewById(R.id.edit_text);

        editText.setText(playlistName);
        SkinLibrary.skinEditText(editText, context);
        TextView textContent = root.findViewById(R.id.text_content);
        textContent.setText(R.string.new_playlist_message);
        builder.customView(root, true);
        builder.positiveText(android.R.string.ok);
        builder.negativeText(android.R.string.no);

        // The new name is rejected when a playlist already has it or when it equals the localized
        // favorites name; either way a reload event follows, so the list refreshes even after a
        // refused rename.
        builder.onPositive((dialog, which) -> {
            String newName = editText.getText().toString();
            boolean nameConflict = (PixelDAO.getPlaylist(context, newName) != null);
            String favorites = context.getResources().getString(R.string.favorites);
            if (!nameConflict && !newName.equals(favorites)) {
                PixelDAO.renamePlaylist(playlistId, context, newName);
            } else {
                Toast.makeText(context, R.string.playlist_already_exists, Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new MessageEvent("RELOAD_PLAYLIST"));

        });
        Utils.show(builder);


    }

    /**
     * Returns true whatever the save does; the favorites playlist is looked up again on each call.
     */
    public static boolean addTracksToFavoritesInternal(AudioSong audio, Context context) {
        long playlistId = PixelDAO.getFavoritePlaylist(context).getId();
        PlaylistAudio.save(context, audio, playlistId);

        return true;
    }


    public static void deletePlaylist(Long id, Context context) {
        PixelDAO.deletePlaylist(context, id);
    }


    /**
     * The key joins song id and playlist id, e.g. song 42 in playlist 7 gives "42_7", so one song
     * has one key per playlist.
     */
    public static PlaylistAudio convert(AudioSong audio, long playlistId, long index) {
        PlaylistAudio playlistAudio = new PlaylistAudio();
        String key = String.format("%s_%s", audio.getId(), playlistId);
        playlistAudio.setKey(key);
        playlistAudio.setId(audio.getId());
        playlistAudio.setPlaylistId(playlistId);
        playlistAudio.setIndex(index);
        playlistAudio.setAlbum(audio.getAlbum());
        playlistAudio.setAlbumId(audio.getAlbumId());
        playlistAudio.setArtist(audio.getArtist());
        playlistAudio.setArtistId(audio.getArtistId());
        playlistAudio.setDuration(audio.getDuration());
        playlistAudio.setUrl(audio.getUrl());
        playlistAudio.setLastEdit(audio.getLastEdit());
        playlistAudio.setName(audio.getName());
        return playlistAudio;
    }


    /**
     * An empty list does nothing and posts no event. Otherwise the songs are saved first, then one
     * event carries the playlist id as its value and a list of AudioDTO holding only the song ids.
     */
    public static void addTracksToPlaylist(List<AudioSong> audios, long idPlaylist, Context context) {
        if (!Utils.INSTANCE.isEmpty(audios)) {
            PlaylistAudio.save(context, audios, idPlaylist);
            ServiceOperationEvent event = new ServiceOperationEvent();
            event.setOperation(ServiceOperationEvent.ADD_ITEMS_TO_FAVORITES);
            List<AudioDTO> songs = new ArrayList<>();
            for (AudioSong audioSong : audios) {
                songs.add(new AudioDTO(audioSong.getId()));
            }
            event.setSongList(songs);
            event.setValue(idPlaylist);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * index is the position of the first song and rises by one per song, e.g. start 5 with three
     * songs gives 5, 6 and 7.
     */
    public static List<PlaylistAudio> convertList(List<AudioSong> audios, long playlistId, long index) {
        List<PlaylistAudio> songs = new ArrayList<>();
        for (AudioSong audioSong : audios) {
            PlaylistAudio audio = convert(audioSong, playlistId, index);
            songs.add(audio);
            index += 1;
        }
        return songs;
    }

    public static boolean removePlaylistMember(long audio, long playlist, Context context) {

        return PixelDAO.removePlaylistAudio(context, audio, playlist);
    }


    public static long createPlaylist(Context context, String name) {
        return PixelDAO.savePlaylist(context, name);
    }

    /**
     * Only the song fields are copied back; the key, playlist id and index of the row are dropped.
     */
    public static AudioSong convert(PlaylistAudio playlistAudio) {
        AudioSong audioSong = new AudioSong();
        audioSong.setId(playlistAudio.getId());
        audioSong.setAlbum(playlistAudio.getAlbum());
        audioSong.setAlbumId(playlistAudio.getAlbumId());
        audioSong.setArtist(playlistAudio.getArtist());
        audioSong.setArtistId(playlistAudio.getArtistId());
        audioSong.setDuration(playlistAudio.getDuration());
        audioSong.setUrl(playlistAudio.getUrl());
        audioSong.setLastEdit(playlistAudio.getLastEdit());
        audioSong.setName(playlistAudio.getName());
        return audioSong;
    }


}
