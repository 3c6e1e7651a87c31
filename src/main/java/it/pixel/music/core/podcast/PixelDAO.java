/*
 * Static helpers over the app's persistence session store and read the playback queue, playlists
 * with their entries, and artist and album images. Every method gets the session through getDao,
 * so callers only need a Context, and the class itself keeps no state. The queue is saved by
 * clearing its table and then bulk inserting, and it is restored in ascending key order. Playlist
 * entries are linked to their playlist by playlist id and ordered by index. A single entry is
 * found by its composite "audioId_playlistId" key. The favorites playlist is pinned to a fixed id
 * and created on demand.
 */
package it.pixel.music.core.podcast;

import android.content.Context;
import android.util.Log;

import it.pixel.R;
import it.pixel.music.core.manager.MusicUtils;
import it.pixel.music.core.manager.PlaylistManager;
import it.pixel.music.model.audio.Audio;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.music.model.persist.AlbumImage;
import it.pixel.music.model.persist.AlbumImageDao;
import it.pixel.music.model.persist.ArtistImage;
import it.pixel.music.model.persist.ArtistImageDao;
import it.pixel.music.model.persist.DaoSession;
import it.pixel.music.model.persist.Playlist;
import it.pixel.music.model.persist.PlaylistAudio;
import it.pixel.music.model.persist.PlaylistAudioDao;
import it.pixel.music.model.persist.PlaylistDao;
import it.pixel.music.model.persist.QueueItem;
import it.pixel.music.model.persist.QueueItemDao;
import it.pixel.utils.library.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PixelDAO {
	private final static String TAG = "PodcastDAO";
	/**
	 * Fixed id of the favorites playlist. Both getFavoritePlaylist and savePlaylist(name) map
	 * favorites to this id, so favorites stays one row, while other playlists get timestamp ids.
	 */
	public final static Long PLAYLIST_FAVORITE_ID = 1L;

	/**
	 * Resolves the session through the application context, so an activity, a service or any other
	 * Context reaches the same session.
	 */
	private static DaoSession getDao(Context context) {
		return Utils.getApplication(context.getApplicationContext()).getDaoSession();
	}

	/**
	 * Replaces the whole stored queue. Only AudioSong entries are converted and kept, and other
	 * Audio kinds are dropped. A queue that Utils.isNotEmpty rejects just clears the table.
	 */
	public static void saveQueueItems(Context context, List<Audio> queue) {
		if (Utils.isNotEmpty(queue)) {
			long start = System.currentTimeMillis();
			Log.d(TAG, "starting save queue");
			Collection<QueueItem> queueItems = new ArrayList<>();
			for (Audio audio : queue) {
				if (audio instanceof AudioSong)
					queueItems.add(MusicUtils.convertAudioSong((AudioSong) audio));
			}
			Log.d(TAG, "converted queue in: " + (System.currentTimeMillis() - start));
			DaoSession session = getDao(context);
			// The old rows are deleted before the insert so that items from the previous queue do
			// not remain beside the new ones.
			session.getQueueItemDao().deleteAll();
			Log.d(TAG, "dumped queue in: " + (System.currentTimeMillis() - start));
			// insertInTx writes all converted items in a single transaction instead of one write
			// per item.
			session.getQueueItemDao().insertInTx(queueItems);
			Log.d(TAG, "saved queue in: " + (System.currentTimeMillis() - start));
		} else {
			DaoSession session = getDao(context);
			session.getQueueItemDao().deleteAll();
		}
	}

	/**
	 * Items are loaded ascending by Key, so the restored order follows the stored keys. An empty
	 * table gives an empty list, never null.
	 */
	public static List<Audio> getQueueList(Context context) {
		long start = System.currentTimeMillis();
		List<QueueItem> list = getDao(context).getQueueItemDao().queryBuilder().orderAsc(QueueItemDao.Properties.Key).list();
		Log.d(TAG, "load queue in: " + (System.currentTimeMillis() - start));
		List<Audio> audioList = new ArrayList<>();
		if (Utils.isNotEmpty(list)) {
			for (QueueItem item : list) {
				// only queue items of audio type 11 are restored
				if (item.getAudioType() == 11)
					audioList.add(MusicUtils.convertQueueItem(item));
			}
		}

		return audioList;
	}

	public static void saveArtistImage(Context context, ArtistImage artistImage) {
		getDao(context).getArtistImageDao().insertOrReplace(artistImage);
	}

	public static void savePlaylist(Context context, Playlist playlist) {
		getDao(context).getPlaylistDao().insertOrReplace(playlist);
	}

	/**
	 * Returns the id of an existing playlist with this name instead of creating a duplicate.
	 * Otherwise a name equal to the localized favorites string, ignoring case, gets
	 * PLAYLIST_FAVORITE_ID. Any other name gets the current time in milliseconds. For example,
	 * "Favorites" gets 1, and "Road trip" saved at 1700000000000 ms gets that number. The returned
	 * value is the row id from insertOrReplace.
	 */
	public static Long savePlaylist(Context context, String name) {
		Playlist playlist = getPlaylist(context, name);
		if (playlist != null) {
			return playlist.getId();
		} else {
			long id = context.getString(R.string.favorites).equalsIgnoreCase(name) ? PLAYLIST_FAVORITE_ID : System.currentTimeMillis();
			return getDao(context).getPlaylistDao().insertOrReplace(new Playlist(id, name));
		}
	}

	public static void savePlaylistAudio(Context context, PlaylistAudio playlistAudio) {
		getDao(context).getPlaylistAudioDao().insertOrReplace(playlistAudio);
	}

	/**
	 * Hands the session and the whole batch to PixelDAOAsync.savePlaylist instead of writing here.
	 */
	public static void savePlaylistAudio(Context context, List<PlaylistAudio> playlistAudio) {
		PixelDAOAsync.savePlaylist(getDao(context), playlistAudio);
	}

	/**
	 * A null name returns null without running a query. unique() expects at most one image row per
	 * artist name.
	 */
	public static ArtistImage getArtistImage(Context context, String name) {
		DaoSession session = getDao(context);
		if (name != null) return session.getArtistImageDao().queryBuilder().where(ArtistImageDao.Properties.Name.eq(name)).unique();
		return null;
	}

	public static void saveAlbumImage(Context context, Long albumId, String albumImageCachePath) {
		DaoSession session = getDao(context);
		Log.d("TESTARTWORK", "SAVING DB IMAGE... albumId: " + albumId + ", image: " + albumImageCachePath);
		session.getAlbumImageDao().insertOrReplace(new AlbumImage(albumId, albumImageCachePath));
	}

	/**
	 * Returns null when no image is stored for the album id.
	 */
	public static AlbumImage getAlbumImage(Context context, Long albumId) {
		return getDao(context).getAlbumImageDao().queryBuilder().where(AlbumImageDao.Properties.Id.eq(albumId)).unique();
	}

	public static List<Playlist> getPlaylists(Context context) {
		return getDao(context).getPlaylistDao().queryBuilder().list();
	}

	public static Playlist getPlaylist(Context context, String name) {
		return getDao(context).getPlaylistDao().queryBuilder().where(PlaylistDao.Properties.Name.eq(name)).unique();
	}

	/**
	 * The playlist row is deleted first. Its entries are then found by playlistId alone, so they
	 * are still found after the row is gone and are deleted in one transaction.
	 */
	public static void deletePlaylist(Context context, Long playlistId) {
		DaoSession session = getDao(context);
		session.getPlaylistDao().deleteByKey(playlistId);
		List<PlaylistAudio> list = getPlaylistAudio(context, playlistId);
		session.getPlaylistAudioDao().deleteInTx(list);
	}

	/**
	 * Looks the playlist up by its fixed id, not by name, so a renamed favorites playlist is still
	 * found. If no row exists, one is inserted under the localized favorites name and returned.
	 */
	public static Playlist getFavoritePlaylist(Context context) {
		DaoSession session = getDao(context);
		Playlist playlist = session.getPlaylistDao().queryBuilder().where(PlaylistDao.Properties.Id.eq(PLAYLIST_FAVORITE_ID)).unique();
		if (playlist == null) {
			playlist = new Playlist(PLAYLIST_FAVORITE_ID, context.getString(R.string.favorites));
			session.getPlaylistDao().insertOrReplace(playlist);
		}
		return playlist;
	}

	public static Playlist getPlaylist(Context context, Long playlistId) {
		return getDao(context).getPlaylistDao().queryBuilder().where(PlaylistDao.Properties.Id.eq(playlistId)).unique();
	}

	/**
	 * Counts every entry linked to the playlist id.
	 */
	public static long getPlaylistSize(Context context, Long playlistId) {
		return getDao(context).getPlaylistAudioDao().queryBuilder().where(PlaylistAudioDao.Properties.PlaylistId.eq(playlistId)).count();
	}

	public static List<PlaylistAudio> getPlaylistAudio(Context context, Long playlistId) {
		return getDao(context).getPlaylistAudioDao().queryBuilder().where(PlaylistAudioDao.Properties.PlaylistId.eq(playlistId)).orderAsc(PlaylistAudioDao.Properties.Index).list();
	}

	/**
	 * Converts the entries through PlaylistManager.convert in index order. An empty playlist
	 * yields an empty list.
	 */
	public static List<AudioSong> getSongsByPlaylistId(Context context, Long playlistId) {
		List<PlaylistAudio> playlistAudio = getPlaylistAudio(context, playlistId);
		List<AudioSong> songs = new ArrayList<>();
		if (Utils.isNotEmpty(playlistAudio)) {
			for (PlaylistAudio audio : playlistAudio) {
				songs.add(PlaylistManager.convert(audio));
			}
		}
		return songs;
	}

	/**
	 * A null or 0 id returns 0 without running a query. Any other id counts the same entries as
	 * getPlaylistSize.
	 */
	public static Long getPlaylistCount(Context context, Long playlistId) {
		if (playlistId == null || playlistId == 0)
			return 0L;
		return getDao(context).getPlaylistAudioDao().queryBuilder().where(PlaylistAudioDao.Properties.PlaylistId.eq(playlistId)).orderAsc(PlaylistAudioDao.Properties.Index).count();
	}

	/**
	 * The playlist must exist. A missing id makes getPlaylist return null, and setName then
	 * throws.
	 */
	public static void renamePlaylist(long playlist_id, Context context, String name) {
		Playlist playlist = getPlaylist(context, playlist_id);
		playlist.setName(name);
		getDao(context).getPlaylistDao().save(playlist);
	}

	public static boolean removePlaylistAudio(Context context, long audioId, long playlistId) {
		DaoSession session = getDao(context);
		// Entry keys are "audioId_playlistId", e.g. audio 42 in playlist 3 gives "42_3". Returns
		// whether a row was deleted; other entries keep their indices.
		PlaylistAudio playlistAudio = session.getPlaylistAudioDao().queryBuilder().where(PlaylistAudioDao.Properties.Key.eq(String.format("%s_%s", audioId, playlistId))).unique();
		if (playlistAudio != null) {
			session.getPlaylistAudioDao().delete(playlistAudio);
			return true;
		}
		return false;
	}

	/**
	 * The parameter order here is playlist then audio, but the key puts the audio id first.
	 */
	public static PlaylistAudio getPlaylistAudio(Context context, Long playlistId, Long audioId) {
		DaoSession session = getDao(context);
		return session.getPlaylistAudioDao().queryBuilder().where(PlaylistAudioDao.Properties.Key.eq(String.format("%s_%s", audioId, playlistId))).unique();
	}

	/**
	 * Only the entry at index from gets the new index to, and other entries keep theirs. For
	 * example, moving from 2 to 5 leaves two entries at index 5 unless the caller shifts the
	 * others. The lookup expects at most one entry per playlist and index, and nothing changes if
	 * none matches.
	 */
	public static void movePlaylistItem(Context context, long playlistId, int from, int to) {
		DaoSession session = getDao(context);
		PlaylistAudio playlistAudio = session.getPlaylistAudioDao().queryBuilder().where(PlaylistAudioDao.Properties.PlaylistId.eq(playlistId), PlaylistAudioDao.Properties.Index.eq(from)).unique();
		if (playlistAudio != null) {
			playlistAudio.setIndex(to);
			session.getPlaylistAudioDao().insertOrReplace(playlistAudio);
		}

	}

}
