package it.pixel.ui.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.text.InputType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import it.pixel.R;
import it.pixel.events.ServiceOperationEvent;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.utils.library.Utils;

public class ActivityHelper {

    /**
     * Plays the songs in random order: the service takes them as the queue, turns shuffle on and
     * starts a random one. A null or empty list does nothing.
     */
    public static void shuffleAllSongs(List<AudioSong> songs) {
        if (!Utils.isNotEmpty(songs)) return;
        ServiceOperationEvent event = new ServiceOperationEvent(ServiceOperationEvent.SHUFFLE_MUSIC);
        event.setSongList(songs);
        EventBus.getDefault().post(event);
    }

    /**
     * Asks for the minutes after which playback pauses and hands them to the service in
     * milliseconds; 0 cancels the timer.
     */
    public static void initSleepTimer(Context context) {
        Utils.show(Utils.buildMaterialDialog(context)
                .title(R.string.sleep_timer)
                .content(R.string.sleep_timer_message)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 4)
                .positiveText(android.R.string.ok)
                .input(null, null, (dialog, input) -> {
                    ServiceOperationEvent event = new ServiceOperationEvent(ServiceOperationEvent.SET_SLEEP_TIMER);
                    event.setValue(Long.parseLong(input.toString()) * 60_000L);
                    EventBus.getDefault().post(event);
                }));
    }

    /**
     * Width in pixels of one album cell: the screen is split into columns of about 160dp, at least
     * two.
     */
    public static int getAlbumsColumnWidth(Activity activity, int widthScreen) {
        return columnWidth(activity, widthScreen, 160);
    }

    /**
     * Width in pixels of one artist cell: columns of about 180dp, at least two.
     */
    public static int getArtistsColumnWidth(Activity activity, int widthScreen) {
        return columnWidth(activity, widthScreen, 180);
    }

    private static int columnWidth(Activity activity, int widthScreen, int columnDp) {
        int columns = Math.max(2, Math.round(widthScreen / (columnDp * activity.getResources().getDisplayMetrics().density)));
        return widthScreen / columns;
    }

    /**
     * True when an app on the device offers an equalizer panel for other apps' audio sessions.
     */
    public static boolean checkDPSEqualizer(Context context) {
        return context != null && new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                .resolveActivity(context.getPackageManager()) != null;
    }
}
