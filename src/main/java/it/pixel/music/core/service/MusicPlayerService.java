package it.pixel.music.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import it.pixel.events.EventConstants;
import it.pixel.events.MessageEvent;
import it.pixel.events.MusicMetaEvent;
import it.pixel.events.ServiceOperationEvent;
import it.pixel.events.SetMusicEventSticky;
import it.pixel.music.configuration.Parameters;
import it.pixel.music.core.manager.MusicLoader;
import it.pixel.music.core.notification.NotificationPlayer;
import it.pixel.music.core.notification.NotificationPlayerPost19;
import it.pixel.music.core.receiver.ButtonPressConsumer;
import it.pixel.music.model.audio.Audio;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.ui.widget.AppWidgetLarge;
import it.pixel.ui.widget.AppWidgetLargeAlternate;
import it.pixel.ui.widget.AppWidgetLargeMixed;
import it.pixel.utils.library.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The playback service, started and bound by the main activity. It owns the PlaybackInfo (queue
 * and player), the media notification, the widgets' updates and the media session. Commands
 * arrive as intents (notification and widget buttons through onStartCommand, the SERVICECMD
 * broadcast of media buttons and widgets, and the controller) and as ServiceOperationEvents.
 */
public class MusicPlayerService extends Service {
    private static final String TAG = "MusicPlayerService";
    /**
     * States of the scrobbler broadcast. PlaybackInfo.play sends 0, the start.
     */
    private static final int SCROBBLE_PAUSE = 2;
    private static final int SCROBBLE_COMPLETE = 3;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackInfo playbackInfo;
    private NotificationPlayer notification;
    private MediaSessionCompat mediaSession;
    private int displayWidth;
    private int displayHeight;
    private PendingIntent shutdownIntent;

    /**
     * The sleep timer's end: playback pauses.
     */
    private final Runnable sleepTimer = () -> {
        if (playbackInfo.isPlaying()) playbackInfo.pause();
    };

    /**
     * SERVICECMD is an implicit broadcast, so only this receiver, registered while the service
     * runs, gets it.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCommandIntent(intent);
        }
    };

    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    /**
     * The controller must exist before the saved queue is restored, and the notification before
     * the restored song is prepared. An empty queue is filled with the whole library when the
     * library may be read.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                ButtonPressConsumer.INSTANCE.consumeMediaAction(MusicPlayerService.this, mediaButtonEvent);
                return true;
            }

            @Override
            public void onPlay() {
                if (!playbackInfo.isPlaying()) handleCommandIntent(new Intent(Parameters.CMDPAUSERESUME));
            }

            @Override
            public void onPause() {
                if (playbackInfo.isPlaying()) handleCommandIntent(new Intent(Parameters.CMDPAUSERESUME));
            }

            @Override
            public void onSkipToNext() {
                handleCommandIntent(new Intent(Parameters.CMDNEXT));
            }

            @Override
            public void onSkipToPrevious() {
                handleCommandIntent(new Intent(Parameters.CMDPREVIOUS));
            }

            @Override
            public void onSeekTo(long pos) {
                playbackInfo.seekTo(pos);
            }
        });
        mediaSession.setActive(true);

        playbackInfo = new PlaybackInfo();
        playbackInfo.initMusicController(this);
        notification = NotificationPlayer.buildNotificationPlayer(this);
        notification.showStartupNotification();
        playbackInfo.initMusicalData(this);
        if (Utils.isStoragePermissionGranted(this)) playbackInfo.reloadQueueInternal(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        playbackInfo.initEqualizer(this, prefs.getBoolean(Parameters.EQUALIZER_ENABLED, false),
                prefs.getInt(Parameters.EQUALIZER_PRESET, 0));

        ContextCompat.registerReceiver(this, commandReceiver, new IntentFilter(Parameters.SERVICECMD),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        shutdownIntent = PendingIntent.getService(this, 0,
                new Intent(this, MusicPlayerService.class).setAction(Parameters.SHUTDOWN),
                Utils.INSTANCE.getImmutablePendingIntentFlag());
        ServiceUtility.scheduleShutdown((AlarmManager) getSystemService(ALARM_SERVICE), shutdownIntent);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handleCommandIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sleepTimer);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(shutdownIntent);
        unregisterReceiver(commandReceiver);
        EventBus.getDefault().unregister(this);
        playbackInfo.saveData(this);
        playbackInfo.kill();
        notification.destroy();
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * The command is the CMDNAME extra when present (SERVICECMD broadcasts, widget buttons), else
     * the intent's action (notification buttons, the controller).
     */
    public void handleCommandIntent(Intent intent) {
        String command = intent.getStringExtra(Parameters.CMDNAME);
        if (command == null) command = intent.getAction();
        if (command == null) return;
        switch (command) {
            case Parameters.CMDPAUSERESUME:
            case Parameters.CMDPAUSERESUME_WIDGET:
                if (playbackInfo.isPlaying()) playbackInfo.pause();
                else playbackInfo.play(this);
                break;
            case Parameters.CMDNEXT:
            case Parameters.CMDNEXT_WIDGET:
                playbackInfo.next();
                openAndPlay();
                break;
            case Parameters.CMDPREVIOUS:
            case Parameters.CMDPREVIOUS_WIDGET:
                playbackInfo.previous();
                openAndPlay();
                break;
            case Parameters.CMDCLOSE:
                playbackInfo.pause();
                playbackInfo.saveData(this);
                notification.killNotification();
                stopSelf();
                break;
            case Parameters.CMDREFRESHUI:
                refreshMetaUI();
                return;
            case Parameters.TRACK_WENT_TO_NEXT:
                trackEnded();
                break;
            case Parameters.SHUFFLE_ACTION:
                playbackInfo.shuffle();
                break;
            case Parameters.REPEAT_ACTION:
                playbackInfo.increaseRepeat();
                playbackInfo.setLoop(playbackInfo.getRepeat() == PlaybackInfo.REPEAT_LOOP);
                break;
            case Parameters.FORWARD_30_ACTION:
                playbackInfo.forwardPodcastAction();
                break;
            case Parameters.REPLAY_30_ACTION:
                playbackInfo.replayPodcastAction();
                break;
            case Parameters.CMDPLAYALLSHUFFLE:
                playShuffled(MusicLoader.getSongs(getContentResolver()));
                return;
            case AppWidgetLarge.CMDAPPWIDGETUPDATE:
                AppWidgetLarge.getInstance().performUpdate(this, intent.getIntArrayExtra("appWidgetIds"));
                return;
            case AppWidgetLargeAlternate.CMDAPPWIDGETUPDATE:
                AppWidgetLargeAlternate.getInstance().performUpdate(this, intent.getIntArrayExtra("appWidgetIds"));
                return;
            case AppWidgetLargeMixed.CMDAPPWIDGETUPDATE:
                AppWidgetLargeMixed.getInstance().performUpdate(this, intent.getIntArrayExtra("appWidgetIds"));
                return;
            case Parameters.SHUTDOWN:
                // The idle check: a service that is not playing leaves the foreground and stops
                // (a bound one lives on until the activity unbinds).
                if (!playbackInfo.isPlaying()) {
                    notification.killNotification();
                    stopSelf();
                }
                return;
            default:
                return;
        }
        updatePlaystateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceOperationEvent event) {
        List<? extends Audio> songs = event.getSongList();
        boolean wasEmpty = playbackInfo.isPlayingQueueEmpty();
        switch (event.getOperation()) {
            case ServiceOperationEvent.SET_MUSIC:
                setMusic(songs, event.getPosition());
                return;
            case ServiceOperationEvent.ADD_MUSIC_TO_QUEUE:
                playbackInfo.addSongsToQueue(this, songs);
                break;
            case ServiceOperationEvent.NEXT_SONG:
                addSongAsNext(songs.get(0));
                break;
            case ServiceOperationEvent.FORCE_NEXT_SONG:
                addSongAsNext(songs.get(0));
                playbackInfo.setForceNextTrackToPlay();
                playbackInfo.next();
                openAndPlay();
                return;
            case ServiceOperationEvent.INDEX_CHANGED:
                playbackInfo.setCurrentIndex(event.getPosition());
                openAndPlay();
                return;
            case ServiceOperationEvent.REMOVED_QUEUE_CHANGED:
                // The sender has already taken the item out of this same queue.
                queueItemRemoved(event.getPosition());
                queueChanged();
                return;
            case ServiceOperationEvent.REMOVE_ITEM_FROM_QUEUE:
                List<Audio> queue = playbackInfo.getPlayingQueue();
                for (int i = queue == null ? -1 : queue.size() - 1; i >= 0; i--) {
                    if (queue.get(i).getId() == event.getValue()) {
                        playbackInfo.removeItemAt(i);
                        queueItemRemoved(i);
                    }
                }
                queueChanged();
                return;
            case ServiceOperationEvent.SET_SLEEP_TIMER:
                // value is the delay in milliseconds; 0 cancels the timer.
                handler.removeCallbacks(sleepTimer);
                if (event.getValue() > 0) handler.postDelayed(sleepTimer, event.getValue());
                return;
            case ServiceOperationEvent.REPLACE_ITEM_IN_QUEUE:
                playbackInfo.replaceInQueue(songs.get(0));
                playbackInfo.saveDataQueue(this);
                refreshMetaUI();
                return;
            case ServiceOperationEvent.SHUFFLE_MUSIC:
                playShuffled(songs);
                return;
            case ServiceOperationEvent.ADD_ITEMS_TO_FAVORITES:
                // Redraws the player, whose heart may now be on.
                if (event.getValue() == playbackInfo.getFavoritesId()) postMusicMeta(true);
                return;
            case ServiceOperationEvent.REFRESH_UI:
                refreshMetaUI();
                return;
            case ServiceOperationEvent.HANDLE_COMMAND:
                handleCommandIntent(new Intent(event.getCommand()));
                return;
            default:
                return;
        }
        // Songs queued to an empty queue: its first one is shown at once.
        if (wasEmpty) refreshMetaUI();
        updatePlaystateUI();
    }

    /**
     * The search's songs: played like SET_MUSIC, once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SetMusicEventSticky event) {
        EventBus.getDefault().removeStickyEvent(event);
        setMusic(event.getSongList(), event.getPosition());
    }

    /**
     * Called on every play/pause change of the player.
     */
    public void updatePlaystateUI() {
        boolean playing = playbackInfo.isPlaying();
        notification.updatePlayState(playing, playbackInfo.isShuffle(), playbackInfo.getRepeat());
        notifyWidgets(Parameters.PLAYSTATE_CHANGED);
        postMusicMeta(false);
        updateSessionState(playing);
        if (!playing) ServiceUtility.scrobbleAction(this, playbackInfo.getCurrentAudio(), SCROBBLE_PAUSE);
        playbackInfo.saveDataMinimal(this);
    }

    /**
     * Called once per new source, when it is ready. A song that starts playing counts as played.
     */
    public void updateMetaUI() {
        if (playbackInfo.isPlaying()) {
            ServiceUtility.addTracksToPlayedSongs(playbackInfo.getPlayedSongs(), playbackInfo.getCurrentAudio());
        }
        refreshMetaUI();
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * Redraws everything that shows the current audio: notification (with its cover), widgets,
     * player, lists and media session. With no audio the notification shows its empty-queue
     * layout (API 28+) or goes away.
     */
    private void refreshMetaUI() {
        Audio audio = playbackInfo.getCurrentAudio();
        boolean playing = playbackInfo.isPlaying();
        String queueLabel = audio == null ? null : playbackInfo.getQueueLabel();
        if (audio == null && notification instanceof NotificationPlayerPost19) {
            notification.killNotification();
        } else {
            notification.buildNotification(queueLabel, audio, playing, playbackInfo.isShuffle(), playbackInfo.getRepeat());
        }
        if (audio != null) loadNotificationImage(audio, queueLabel);
        notifyWidgets(Parameters.META_CHANGED);
        postMusicMeta(true);
        mediaSession.setMetadata(audio == null ? null : new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audio.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audio.getSecondTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playbackInfo.getTotalTime())
                .build());
        updateSessionState(playing);
        playbackInfo.saveDataMinimal(this);
    }

    /**
     * A cover that arrives after the audio has changed is dropped.
     */
    private void loadNotificationImage(Audio audio, String queueLabel) {
        String image = audio instanceof AudioSong ? ((AudioSong) audio).getImageUrl(this) : audio.getImageUrl();
        int size = displayWidth / 3;
        Glide.with(getApplicationContext()).asBitmap().load(image).into(new CustomTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                show(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                show(null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            private void show(Bitmap bitmap) {
                if (audio == playbackInfo.getCurrentAudio()) {
                    notification.updateImageNotification(bitmap, queueLabel, audio, playbackInfo.isPlaying(),
                            playbackInfo.isShuffle(), playbackInfo.getRepeat());
                }
            }
        });
    }

    private void notifyWidgets(String what) {
        AppWidgetLarge.getInstance().notifyChange(this, what);
        AppWidgetLargeAlternate.getInstance().notifyChange(this, what);
        AppWidgetLargeMixed.getInstance().notifyChange(this, what);
    }

    private void postMusicMeta(boolean changedMeta) {
        MusicMetaEvent event = new MusicMetaEvent();
        event.setPlaying(playbackInfo.isPlaying());
        event.setQueueLabel(playbackInfo.getQueueLabel());
        event.setChangedMeta(changedMeta);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new MessageEvent(EventConstants.SONG_PLAYED_STATE_CHANGED));
    }

    private void updateSessionState(boolean playing) {
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        playbackInfo.getCurrentTime(), 1f)
                .build());
    }

    /**
     * Stopping first makes play open the current index anew. The player shows the new audio at
     * once, before it is ready: a station's loading spinner goes by the type of the audio shown.
     */
    private void openAndPlay() {
        playbackInfo.stop();
        playbackInfo.play(this);
        postMusicMeta(true);
    }

    /**
     * The shuffle order is rebuilt around the chosen position.
     */
    private void setMusic(List<? extends Audio> songs, int position) {
        playbackInfo.setPlayingQueue(this, songs);
        playbackInfo.setCurrentIndex(position);
        playbackInfo.setShuffleSize(songs.size());
        openAndPlay();
    }

    /**
     * Shuffle on, a random first song, play.
     */
    private void playShuffled(List<? extends Audio> songs) {
        if (songs.isEmpty()) return;
        playbackInfo.setShuffle(true);
        setMusic(songs, new Random().nextInt(songs.size()));
    }

    private void addSongAsNext(Audio song) {
        if (playbackInfo.isPlayingQueueEmpty()) playbackInfo.addSongsToQueue(this, Collections.singletonList(song));
        else playbackInfo.addSongAsNext(this, song);
    }

    /**
     * Repeat one replays the track; otherwise the next index as shuffle and repeat say, and
     * playback stops when that leaves the same track without repeat (the end of the queue).
     */
    private void trackEnded() {
        ServiceUtility.scrobbleAction(this, playbackInfo.getCurrentAudio(), SCROBBLE_COMPLETE);
        int index = playbackInfo.getCurrentIndex();
        if (playbackInfo.isLoop()) {
            openAndPlay();
        } else if (playbackInfo.next()
                && (playbackInfo.getCurrentIndex() != index || playbackInfo.getRepeat() != PlaybackInfo.NO_REPEAT)) {
            openAndPlay();
        } else {
            playbackInfo.stop();
        }
    }

    /**
     * The item at position has just left the queue: a later current item moves down one, and a
     * removed current item gives way to the one now at its place (the first one past the end),
     * which keeps playing if the removed one was.
     */
    private void queueItemRemoved(int position) {
        int current = playbackInfo.getCurrentIndex();
        if (position < current) {
            playbackInfo.setCurrentIndex(current - 1);
        } else if (position == current) {
            boolean playing = playbackInfo.isPlaying();
            playbackInfo.stop();
            playbackInfo.setCurrentIndex(current);
            if (playing) playbackInfo.play(this);
        }
    }

    private void queueChanged() {
        playbackInfo.setShuffleSize(playbackInfo.isPlayingQueueEmpty() ? 0 : playbackInfo.getPlayingQueue().size());
        playbackInfo.saveDataQueue(this);
        refreshMetaUI();
    }
}
