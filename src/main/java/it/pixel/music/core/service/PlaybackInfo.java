/*
 * Keeps the player's state and drives a MusicController for the current item. That state is the
 * audio queue, the current index, the repeat and shuffle modes, a played-songs tally and the
 * equalizer. The service must call initMusicController before initMusicalData, because loading
 * saved data sets the controller's loop flag and then opens and seeks the restored track.
 * Navigation (next, previous, setCurrentIndex) only moves currentSongIndex, either in order or
 * through the Shuffle order; openFile and play then load and start whatever that index points at.
 * Setting or adding to the queue rebuilds or extends the Shuffle and persists the queue, and
 * saveData and loadData round-trip the rest through default shared preferences using the same
 * keys.
 */
package it.pixel.music.core.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.pixel.events.FavoritesEvent;
import it.pixel.events.ServiceOperationEvent;
import it.pixel.music.core.audio.MusicController;
import it.pixel.music.core.audio.PixelAudioEffect;
import it.pixel.music.core.audio.Shuffle;
import it.pixel.music.core.manager.MusicLoader;
import it.pixel.music.core.manager.PlaylistManager;
import it.pixel.music.core.manager.RadioManager;
import it.pixel.music.core.podcast.PixelDAO;
import it.pixel.music.model.CounterItem;
import it.pixel.music.model.audio.Audio;
import it.pixel.music.model.audio.AudioRadio;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.utils.library.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaybackInfo {
    /**
     * Repeat modes cycled by increaseRepeat; REPEAT_LOOP also turns on the controller's loop flag
     * when state is restored in loadData.
     */
    public static final int NO_REPEAT = 0;
    public static final int REPEAT = 1;
    public static final int REPEAT_LOOP = 2;
    private static final String TAG = "PlaybackInfo";
    /**
     * Null until setPlayingQueue or loadData assigns it; getPlayingQueue hands out this same list
     * object, so edits made through it change the queue directly.
     */
    private List<Audio> playingQueue;
    /**
     * Shuffle order kept sized to the queue: setPlayingQueue, addSongAsNext, loadData and
     * setShuffleSize rebuild it, and addSongsToQueue extends it.
     */
    private Shuffle shuffle;
    /**
     * Per-song play counts, loaded from and saved to a private file through ServiceUtility;
     * replaced with an empty list when nothing could be loaded.
     */
    private List<CounterItem> playedSongs;
    private int currentSongIndex;
    private int repeat;
    private boolean isShuffle;
    /**
     * Id of the last AudioSong that play() started as a newly opened track; unlike
     * getCurrentIdSong, it does not follow later index changes.
     */
    private long currentSongId;
    private MusicController musicController;
    private boolean musicPausedByAudioEffect = false;
    /**
     * One-shot flag read by next(): the following call advances linearly and stops at the end,
     * whatever the shuffle or repeat mode.
     */
    private boolean forceNextTrackToPlay = false;
    private PixelAudioEffect pixelAudioEffect;



    public boolean isMusicControllerValidAndInitialized() {
        return musicController !=null && musicController.isInitialized();
    }

    /**
     * The given songs are copied before the queue is cleared, so passing playingQueue itself still
     * works. Playback then restarts at index 0 with a fresh shuffle order, and the queue is saved.
     */
    void setPlayingQueue(Context context, List<? extends Audio> queueSongs) {
        if (playingQueue == null)
            playingQueue = new ArrayList<Audio>();
        ArrayList<? extends Audio> songs = new ArrayList<>(queueSongs);
        playingQueue.clear();

        playingQueue.addAll(songs);
        currentSongIndex = 0;
        shuffle = new Shuffle(playingQueue.size(), currentSongIndex);
        saveDataQueue(context);
    }

    /**
     * One-based position over the queue size, e.g. index 0 in a 10-item queue gives "1/10".
     */
    public String getQueueLabel() {
        return (currentSongIndex + 1) + "/" + playingQueue.size();
    }

    public long getCurrentTime(){
        return musicController.position();
    }

    public void  seekTo(long pos){
        musicController.seek(pos);
    }

    public boolean isPlayingQueueEmpty() {
        return playingQueue == null || playingQueue.isEmpty();
    }

    /**
     * Steps back one place without going below 0, then rebuilds the shuffle order anchored at the
     * new index.
     */
    void decreaseCurrentIndex() {
        currentSongIndex--;
        if (currentSongIndex < 0)
            currentSongIndex = 0;
        setShuffleSize(getQueueSize());
    }

    /**
     * Out-of-range indices fall back to 0. The shuffle is told about the move while
     * currentSongIndex still holds the old value, since updateSwappedIndex takes both the new and
     * the old index.
     */
    public void setCurrentIndex(int index) {
        if (index >= playingQueue.size() || index <= 0) {
            index = 0;
        }
        shuffle.updateSwappedIndex(index, currentSongIndex);
        currentSongIndex = index;
    }

    private int getQueueSize() {
        return playingQueue == null ? 0 : playingQueue.size();
    }

    /**
     * Returns -1 when the queue is empty or the index is past its end.
     */
    public long getCurrentIdSong() {
        return emptyOrInvalid() ? -1 : playingQueue.get(currentSongIndex).getId();
    }

    public String getCurrentFirstTitle() {
        return playingQueue.get(currentSongIndex).getTitle();
    }

    public String getCurrentSecondTitle() {
        return playingQueue.get(currentSongIndex).getSecondTitle();
    }

    public String getCurrentAudioUrl() {
        // Returns null when the queue is empty.
        return Utils.isNotEmpty(playingQueue) ? playingQueue.get(currentSongIndex).getUrl() : null;
    }


    /**
     * The effects are finalized before the controller is released, because they were created on
     * that controller's audio session.
     */
    protected void kill() {
        finalizeEqualizer();
        musicController.release();
    }

    /**
     * A song counts as a favorite when the favorites playlist holds an entry for its id.
     */
    private boolean isAudioSongFavorite(Context context, long audiosongid) {
        return PixelDAO.getPlaylistAudio(context, PixelDAO.PLAYLIST_FAVORITE_ID, audiosongid) != null;
    }

    /**
     * Songs are looked up in the favorites playlist and stations by station id in the radio
     * favorites list; anything else, including having no current audio, gives false.
     */
    public boolean favoritesContainsCurrentAudioSong(Context ctx) {
        Audio audio = getCurrentAudio();
        if (audio instanceof AudioSong) {
            return isAudioSongFavorite(ctx, audio.getId());
        } else if (audio instanceof AudioRadio) {
            return RadioManager.getFavoritesIdsList(ctx).contains(((AudioRadio) audio).getStationId());
        }
        return false;
    }

    public long getFavoritesId() {
        return PixelDAO.PLAYLIST_FAVORITE_ID;
    }

    /**
     * Toggles the song in favorites and returns whether it is now a favorite: false after a
     * removal, otherwise the result of the add. A FavoritesEvent is posted either way so listeners
     * refresh.
     */
    public boolean manageFavoriteIdSong(Context ctx, AudioSong audioSong) {
        boolean result;

        if (isAudioSongFavorite(ctx, audioSong.getId())) {
            PlaylistManager.removePlaylistMember(audioSong.getId(), PixelDAO.PLAYLIST_FAVORITE_ID, ctx);
            result = false;
        } else {
            result = PlaylistManager.addTracksToFavoritesInternal(audioSong, ctx);
        }
        EventBus.getDefault().post(new FavoritesEvent(getFavoritesId()));
        return result;
    }




    /**
     * Restores saved state, then resets a bad index to 0. With a non-empty queue the track at the
     * index is opened and the saved position is seeked to; an empty queue stops the controller
     * instead.
     */
    void initMusicalData(Context context) {
        long currentPosition = loadData(context);

        if (playedSongs == null) {
            playedSongs = new ArrayList<>();
        }

        if (currentSongIndex < 0 || playingQueue == null || currentSongIndex >= playingQueue.size()) {
            currentSongIndex = 0;
        }

        if (playingQueue != null) {
            if (currentSongIndex < playingQueue.size()) {
                openFile(context);
                musicController.seek(currentPosition);
            } else {
                musicController.stop();
            }
        }



    }




    /**
     * Any existing controller is stopped and released before it is replaced, so the old player
     * does not keep holding its resources.
     */
    void initMusicController(MusicPlayerService mMusicService){
        if(musicController != null){
            musicController.stop();
            musicController.release();
        }
        musicController = new MusicController(mMusicService);
    }



    /**
     * Only fills the queue when it is empty: every song on the device is loaded, which resets the
     * index to 0, so setCurrentIndex then runs with the index already at 0.
     */
    void reloadQueueInternal(Context context) {
        if (isPlayingQueueEmpty()){
            setPlayingQueue(context, MusicLoader.getSongs(context.getContentResolver()));
            setCurrentIndex(currentSongIndex);
        }
    }



    /**
     * Emptying the queue stops the controller and posts a UI refresh event.
     */
    public void removeItemAt(int i) {
        playingQueue.remove(i);
        if (playingQueue.isEmpty()) {
            // the queue is now empty
            musicController.stop();
            EventBus.getDefault().post(new ServiceOperationEvent(ServiceOperationEvent.REFRESH_UI));
        }
    }

    /**
     * Live radio has no duration, so 0 is reported for it, and also when there is no controller.
     */
    public long getTotalTime() {
        return musicController == null || isCurrentLiveSong() ? 0 : musicController.duration();
    }

    public boolean isCurrentLiveSong() {
        return getCurrentAudio() instanceof AudioRadio;
    }

    public boolean isCurrentLocalSong() {
        return getCurrentAudio() instanceof AudioSong;
    }

    /**
     * Inserts right after the current item, then rebuilds the shuffle order for the new size and
     * saves the queue.
     */
    void addSongAsNext(Context mContext, Audio song) {
        playingQueue.add(currentSongIndex + 1, song);
        shuffle = new Shuffle(playingQueue.size(), currentSongIndex);
        saveDataQueue(mContext);
    }

    /**
     * New items take indices offset to offset+n-1, e.g. adding 3 songs to a 5-item queue adds 5..7
     * to the existing shuffle. A fresh Shuffle is built only when the queue is still empty
     * afterwards, which means both the queue and songs were empty.
     */
    void addSongsToQueue(Context context, List<? extends Audio> songs) {
        int offset = playingQueue.size();
        playingQueue.addAll(songs);
        if (!playingQueue.isEmpty()) {
            shuffle.addIndexes(offset, offset + songs.size());
        } else {
            shuffle = new Shuffle(songs.size(), currentSongIndex);
        }
        saveDataQueue(context);
    }

    /**
     * Creates the effects on the controller's audio session the first time, and recreates them if
     * the existing equalizer is no longer valid. When enabled, a preset number equal to the
     * device's preset count selects the custom preset: with device presets 0..4, preset 5 loads
     * the custom bars. Bass and virtualizer are then restored. Exceptions here are reported to
     * Crashlytics and are not passed to the caller.
     */
    void initEqualizer(Context context, boolean isEqualizerEnabled, int currentPreset) {
        if (pixelAudioEffect == null) { // first creation!
            pixelAudioEffect = new PixelAudioEffect(getAudioSessionId(), isEqualizerEnabled);
        } else {
            if (!pixelAudioEffect.isEqualizerValid()) {
                pixelAudioEffect.finalizeEqualizer();
                pixelAudioEffect = new PixelAudioEffect(getAudioSessionId(), isEqualizerEnabled);
            }
        }

        if (pixelAudioEffect.isEqualizerValid() && isEqualizerEnabled) {
            pixelAudioEffect.setEqualizerEnabled(true);
            try {
                if (pixelAudioEffect.getNumberOfPresets() == currentPreset) {
                    pixelAudioEffect.setCustomPreset(context, currentPreset);
                } else {
                    pixelAudioEffect.setCurrentPreset(currentPreset);
                }

                pixelAudioEffect.initBassAndVirtualizer(context);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void finalizeEqualizer() {
        pixelAudioEffect.finalizeEqualizer();
    }

    public void saveEqualizerData(Context context) {
        ServiceUtility.saveEqualizerData(pixelAudioEffect, context);
    }

    /**
     * Null on an empty queue or when the index is past its end.
     */
    public Audio getCurrentAudio() {
        return emptyOrInvalid() ? null : playingQueue.get(currentSongIndex);
    }

    private boolean emptyOrInvalid() {
        return isPlayingQueueEmpty() || isOutOfBound();
    }

    private boolean isOutOfBound() {
        return currentSongIndex >= playingQueue.size();
    }

    public AudioSong getCurrentSong() {
        return isPlayingQueueEmpty() ? null : (AudioSong) playingQueue.get(currentSongIndex);
    }

    public boolean isPlaying() {
        return musicController.isPlaying();
    }

    /**
     * Toggles shuffle; switching it on with a non-empty queue builds a new order anchored at the
     * current index.
     */
    public void shuffle() {
        isShuffle = !isShuffle;
        if (isShuffle && !Utils.INSTANCE.isEmpty(playingQueue)) {
            setShuffleSize(playingQueue.size());
        }
    }

    /**
     * Saves only the queue items; the index, position and modes are written by saveData or
     * saveDataMinimal.
     */
    void saveDataQueue(Context context) {
        if(playingQueue!=null)
            Log.d(TAG, "saveDataQueue, queue size: "+ playingQueue.size());
        else
            Log.d(TAG, "saveDataQueue, queue size");
        PixelDAO.saveQueueItems(context, playingQueue);
    }

    /**
     * Full save. It writes the queue, the position (only if a controller exists), the index,
     * repeat and shuffle under the keys loadData reads, then the equalizer settings and
     * played-song counts. apply() writes the preferences asynchronously.
     */
    void saveData(Context ctx) {
        if(playingQueue!=null)
            Log.d(TAG, "saveData, queue size: "+ playingQueue.size());
        else
            Log.d(TAG, "saveData, queue size");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        PixelDAO.saveQueueItems(ctx, playingQueue);
        if (musicController != null) {
            editor.putLong("currentPosition", musicController.position());
        }
        editor.putInt("currentSongIndex", currentSongIndex);
        editor.putInt("repeat", repeat);
        editor.putBoolean("shuffle", isShuffle);
        editor.apply();
        saveEqualizerData(ctx);
        ServiceUtility.savePlayedSongsList(ctx, playedSongs);

    }

    /**
     * Same preference keys as saveData, but the queue, equalizer and played-songs file are left
     * untouched.
     */
    void saveDataMinimal(Context ctx) {
        Log.d(TAG, "saveDataMinimal");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        if (musicController != null) {
            editor.putLong("currentPosition", musicController.position());
        }
        editor.putInt("currentSongIndex", currentSongIndex);
        Log.d(TAG, "currentSongIndex saved "+ currentSongIndex);
        editor.putInt("repeat", repeat);
        editor.putBoolean("shuffle", isShuffle);
        editor.apply();
    }

    void setForceNextTrackToPlay() {
        forceNextTrackToPlay = true;
    }

    /**
     * Returns false only on a forced advance from the last item; every other path moves and
     * returns true. Shuffle asks the shuffle order with the repeat mode. Without shuffle, the last
     * item wraps to 0 when any repeat mode is set and otherwise stays put: with size 3 at index 2,
     * repeat 0 keeps 2 and repeat 1 gives 0.
     */
    protected boolean next() {
        if (forceNextTrackToPlay) {
            forceNextTrackToPlay = false;
            if (currentSongIndex < playingQueue.size() - 1) {
                currentSongIndex++;
                return true;
            } else {
                return false;
            }
        }
        if (isShuffle) {
            currentSongIndex = shuffle.getNextIndex(currentSongIndex, repeat);
        } else {
            if (currentSongIndex < playingQueue.size() - 1) {
                currentSongIndex++;
            } else if (repeat > 0) {
                currentSongIndex = 0;
            } else {
                currentSongIndex = playingQueue.isEmpty() ? 0 : playingQueue.size() - 1;
            }
        }
        return true;
    }


    void setLoop(boolean loopCurrentTrack) {
        musicController.setLoop(loopCurrentTrack);
    }

    /**
     * Without shuffle, index 0 wraps to the last item only when repeat is set; otherwise it stays
     * at 0.
     */
    protected void previous() {
        if (isShuffle) {
            currentSongIndex = shuffle.getPreviousIndex(currentSongIndex);
        } else {
            if (currentSongIndex > 0) {
                currentSongIndex--;
            } else if (repeat > 0) {
                currentSongIndex = playingQueue.isEmpty() ? 0 : playingQueue.size() - 1;
            }
        }
    }

    /**
     * Reads back what saveData wrote; missing keys give position 0, index 0, NO_REPEAT and shuffle
     * off. musicController must already exist, because the loop flag is applied here. The shuffle
     * order is rebuilt from the restored queue size and index, and the saved position is returned
     * for the caller to seek to.
     */
    private long loadData(Context ctx) {
        playedSongs = ServiceUtility.loadPlayedSongsList(ctx);
        playingQueue = PixelDAO.getQueueList(ctx);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        long currentPosition = settings.getLong("currentPosition", 0);
        currentSongIndex = settings.getInt("currentSongIndex", 0);
        setRepeat(settings.getInt("repeat", NO_REPEAT));
        musicController.setLoop(repeat == REPEAT_LOOP);
        isShuffle = settings.getBoolean("shuffle", false);
        shuffle = new Shuffle(playingQueue.size(), currentSongIndex);
        return currentPosition;
    }

    /**
     * The current item is opened only when the controller is not initialized, and only then is it
     * treated as a new track. Every successful start sends a scrobble state of 0; a newly opened
     * song also records its id and sends the metadata-changed broadcast. Returns false if the item
     * could not be opened.
     */
    public boolean play(Context ctx) {
        boolean opened = true;
        Boolean isNewSong = false;
        if (!musicController.isInitialized()) {
            opened = openFile(ctx);
            isNewSong = true;
        }
        if (opened) {
            musicController.start();
            ServiceUtility.scrobbleAction(ctx, getCurrentAudio(), 0);
            if (getCurrentAudio() instanceof AudioSong
                    && isNewSong) {
                AudioSong song = (AudioSong) getCurrentAudio();
                currentSongId = song.getId();
                Intent i = new Intent("com.android.music.metachanged");
                i.putExtra("id", getCurrentIdSong());
                i.putExtra("artist", song.getArtist());
                i.putExtra("album", song.getAlbum());
                i.putExtra("track", song.getName());
                i.putExtra("playing", isPlaying());
                ctx.sendBroadcast(i);
            }
        }
        return opened;
    }


    protected void pause() {
        musicController.pause();
    }

    /**
     * Returns false when the index is past the queue, the queue is empty, or the item has no URL.
     * A song counts as opened only if the controller reports initialized after initSource, and its
     * volume is then reset to full. The lock on this is shared with getAudioSessionId.
     */
    boolean openFile(Context ctx) {
        if (currentSongIndex < playingQueue.size() && !Utils.INSTANCE.isEmpty(playingQueue)) {
            Audio song = playingQueue.get(currentSongIndex);
            String path = song.getUrl();
            synchronized (this) {
                if (path == null)
                    return false;
                //song
                if (song instanceof AudioSong) {
                    musicController.initSource(ctx, path, true);
                } else {
                    // A station's source is set once its playlist is resolved, so it counts as
                    // opened now and a start waits for it.
                    musicController.initRadioSource(ctx, (AudioRadio) song);
                    return true;
                }
                if (musicController.isInitialized()) {

                    musicController.setVolume(1.0F);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Locked on this so the session id is not read while openFile is switching the source.
     */
    public int getAudioSessionId() {
        synchronized (this) {
            return musicController.getAudioSessionId();
        }
    }

    void stop() {
       if(musicController.isInitialized())
           musicController.stop();
    }

    /**
     * False only when the controller is not looping, shuffle is off and the current item is the
     * last in the queue.
     */
    boolean trackWentToNext() {
        return musicController.isLooping() ||
                isShuffle() ||
                currentSongIndex != playingQueue.size() - 1;
    }


    /**
     * Rebuilds the shuffle order for the given size, anchored at the current index.
     */
    void setShuffleSize(int amount) {
        shuffle = new Shuffle(amount, currentSongIndex);
    }

    /**
     * Matches by id; if several items share that id, the last one is replaced. With no match the
     * queue is unchanged.
     */
    void replaceInQueue(Audio audio) {
        int itemToReplace = -1;
        for (int i = 0; i < playingQueue.size(); i++) {
            Audio s = playingQueue.get(i);
            if (audio.getId() == s.getId()) {
                itemToReplace = i;
            }
        }
        if (itemToReplace != -1) {
            playingQueue.set(itemToReplace, audio);
        }
    }

    /**
     * Moves 30000 forward in the controller's position units; replayPodcastAction moves back by
     * the same amount.
     */
    public void forwardPodcastAction() {
        musicController.seek(musicController.position() + 30000);
    }

    public void replayPodcastAction() {
        musicController.seek(musicController.position() - 30000);
    }

    public boolean isPrepared() {
        return musicController.isPrepared();
    }

    public boolean isLoading(){
        return musicController.isLoading();
    }

    public boolean isLoop() {
        return musicController.isLooping();
    }

    /**
     * A bad index is reset to 0 as a side effect; the result is then true only when the queue has
     * items.
     */
    public boolean  isIndexValid(){
        if(currentSongIndex >=0 && currentSongIndex < playingQueue.size()){
            return true;
        }
        currentSongIndex = 0;
        return !isPlayingQueueEmpty();
    }

    public int getCurrentIndex(){ return currentSongIndex;}

    long getCurrentSongId() {
        return currentSongId;
    }

    public PixelAudioEffect getPixelAudioEffect() {
        return pixelAudioEffect;
    }

    List<CounterItem> getPlayedSongs() {
        return playedSongs;
    }

    public List<Audio> getPlayingQueue() {
        return playingQueue;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Cycles NO_REPEAT to REPEAT to REPEAT_LOOP and back to NO_REPEAT; any other stored value also
     * resets to NO_REPEAT. The controller's loop flag is not changed here.
     */
    void increaseRepeat(){
        if(repeat == NO_REPEAT || repeat == REPEAT){
            repeat = repeat + 1;
        }else{
            repeat = NO_REPEAT;
        }
    }

    public boolean isMusicControllerValid() {
        return musicController != null;
    }

    boolean isMusicPausedByAudioEffect() {
        return musicPausedByAudioEffect;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    void setMusicPausedByAudioEffect() {
        musicPausedByAudioEffect = true;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }


}
