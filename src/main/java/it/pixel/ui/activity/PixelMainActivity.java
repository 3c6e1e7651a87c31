package it.pixel.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import it.pixel.PixelApplication;
import it.pixel.R;
import it.pixel.billing.StoreBilling;
import it.pixel.events.MessageEvent;
import it.pixel.events.MusicMetaEvent;
import it.pixel.events.RadioNotifyMessage;
import it.pixel.events.ServiceOperationEvent;
import it.pixel.music.configuration.Parameters;
import it.pixel.music.configuration.Preferences;
import it.pixel.music.core.manager.RadioManager;
import it.pixel.music.core.service.MusicPlayerService;
import it.pixel.music.core.service.PlaybackInfo;
import it.pixel.music.model.audio.Audio;
import it.pixel.music.model.audio.AudioRadio;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.ui.activity.utils.ActivityHelper;
import it.pixel.ui.dialog.CreatePlaylistDialog;
import it.pixel.ui.fragment.EqualizerFragment;
import it.pixel.ui.fragment.SearchFragment;
import it.pixel.ui.fragment.library.LibraryMainFragment;
import it.pixel.ui.fragment.library.music.FoldersFragment;
import it.pixel.ui.fragment.player.MusicPlayerFragment;
import it.pixel.ui.fragment.radio.RadioMainFragment;
import it.pixel.ui.settings.PreferenceFragment;
import it.pixel.ui.sheet.MenuBottomSheet;
import it.pixel.utils.SkinLibrary;
import it.pixel.utils.library.Utils;
import kotlin.jvm.functions.Function0;

/**
 * The launcher. The screens go in fragment_container (the bottom navigation switches between
 * Library, Folders and Radio; its fourth item opens the menu sheet), the player sits in the
 * sliding panel, and the music service is started and bound here.
 */
public class PixelMainActivity extends AppCompatActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Values of Preferences.EQUALIZER_APP_VALUE: 1 lets chooseEqualizerToStart pick, 2 is the
     * app's own equalizer, 3 the device's equalizer app.
     */
    private static final int EQUALIZER_INTERNAL = 2;
    private static final int EQUALIZER_SYSTEM = 3;

    public SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Follow-ups of a delete or a tag edit, run once the system has let the app change the file.
     */
    public Function0<?> deleteFn;
    public Function0<?> editFn;
    public final ActivityResultLauncher<IntentSenderRequest> deleteResult = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && deleteFn != null) deleteFn.invoke();
            });
    public final ActivityResultLauncher<IntentSenderRequest> editResult = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && editFn != null) editFn.invoke();
            });

    private MusicPlayerService service;
    private boolean pausedOrStopped;
    private BottomNavigationView bottomNavigation;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MusicPlayerService.LocalBinder) binder).getService();
            EventBus.getDefault().post(new MessageEvent("SERVICE_CONNECTED"));
            // The service redraws the player for the restored queue (MusicMetaEvent); the panel
            // shows or hides.
            EventBus.getDefault().post(new ServiceOperationEvent(ServiceOperationEvent.REFRESH_UI));
            updatePanelVisibility();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Preferences.THEME_SYSTEM) {
            boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            Preferences.CURRENT_THEME = night ? Parameters.THEME_DARK : Parameters.THEME_LIGHT;
        }
        setTheme(Utils.INSTANCE.getCurrentThemeResource());
        SkinLibrary.skin(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        SkinLibrary.skin(bottomNavigation, this);
        bottomNavigation.setOnItemSelectedListener(this::onNavigationItemSelected);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new LibraryMainFragment())
                    .replace(R.id.player_container, new MusicPlayerFragment(), Parameters.UI_MUSIC_PLAYER)
                    .commit();
        }
        EventBus.getDefault().register(this);
        Intent intent = new Intent(this, MusicPlayerService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        if (!Utils.isStoragePermissionGranted(this)) Utils.INSTANCE.askMediaPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pausedOrStopped = false;
    }

    @Override
    protected void onPause() {
        pausedOrStopped = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Library, Folders and Radio replace the screen (and drop the detail screens above it); the
     * menu item opens the menu sheet and stays unselected.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navigation_menu) {
            new MenuBottomSheet().show(getSupportFragmentManager(), "MenuBottomSheet");
            return false;
        }
        showScreen(id == R.id.navigation_folders ? new FoldersFragment()
                : id == R.id.navigation_radio ? new RadioMainFragment() : new LibraryMainFragment());
        return true;
    }

    private void showScreen(Fragment fragment) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Equalizer, search and settings replace the screen on the back stack: they set their own
     * action bar, and the screen below sets its own again when it comes back.
     */
    private void showOnBackStack(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if ("UI_LIBRARY_MUSIC_RELOAD".equals(event.getMessage())) {
            // The library tabs changed: a new library screen builds the new set.
            showScreen(new LibraryMainFragment());
        } else if ("LIBRARY_MUSIC_SCAN_RELOAD".equals(event.getMessage())) {
            reloadAllMusicInFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicMetaEvent event) {
        updatePanelVisibility();
    }

    /**
     * The panel is hidden while the queue is empty. BOTTOM_PLAYER_SHOWN/HIDDEN tell the screens
     * when that changes.
     */
    private void updatePanelVisibility() {
        PlaybackInfo info = getPlaybackInfo();
        boolean hide = info == null || info.isPlayingQueueEmpty();
        if (hide == isPanelHidden()) return;
        slidingUpPanelLayout.setPanelState(hide ? PanelState.HIDDEN : PanelState.COLLAPSED);
        EventBus.getDefault().post(new MessageEvent(hide ? "BOTTOM_PLAYER_HIDDEN" : "BOTTOM_PLAYER_SHOWN"));
    }

    public void initPanelListener(final MusicPlayerFragment fragment) {
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                fragment.fadePanel(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                PlaybackInfo info = getPlaybackInfo();
                if (info == null || !fragment.isAdded()) return;
                if (newState == PanelState.EXPANDED) fragment.onExpand(info);
                else if (newState == PanelState.COLLAPSED) fragment.onCollapse(info);
            }
        });
    }

    public void setSlidingPanelStatus(PanelState panelState) {
        slidingUpPanelLayout.setPanelState(panelState);
    }

    public boolean isPanelHidden() {
        return slidingUpPanelLayout.getPanelState() == PanelState.HIDDEN;
    }

    public boolean isPausedOrStopped() {
        return pausedOrStopped;
    }

    public MusicPlayerService getService() {
        return service;
    }

    /**
     * The service's playback state; null until the service is bound.
     */
    public PlaybackInfo getPlaybackInfo() {
        return service == null ? null : service.getPlaybackInfo();
    }

    public int getWidthScreen() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Re-reads the device's music: the data holder is emptied and loaded again, and the screens
     * refresh on its DATA_LOADED.
     */
    public void reloadAllMusicInFragment() {
        PixelApplication application = (PixelApplication) getApplication();
        application.resetData();
        if (Utils.isStoragePermissionGranted(this)) application.getDataHolder().init(getContentResolver());
    }

    public void createPlaylistFromQueue() {
        PlaybackInfo info = getPlaybackInfo();
        if (info != null) CreatePlaylistDialog.show(this, info.getPlayingQueue());
    }

    /**
     * Adds the playing song or station to the favourites, or removes it; true when it is now a
     * favourite.
     */
    public boolean manageFavorites() {
        PlaybackInfo info = getPlaybackInfo();
        Audio audio = info == null ? null : info.getCurrentAudio();
        if (audio instanceof AudioSong) return info.manageFavoriteIdSong(this, (AudioSong) audio);
        if (!(audio instanceof AudioRadio)) return false;
        boolean favorite = RadioManager.manageFavorite(this, (AudioRadio) audio);
        // the radio favourites list reloads
        EventBus.getDefault().post(new RadioNotifyMessage(RadioNotifyMessage.REFRESH_LIST));
        return favorite;
    }

    public boolean isCurrentAudioFavorite() {
        PlaybackInfo info = getPlaybackInfo();
        return info != null && info.favoritesContainsCurrentAudioSong(this);
    }

    public void equalizerFromMenu() {
        if (Preferences.EQUALIZER_APP_VALUE != 1) {
            startEqualizer(Preferences.EQUALIZER_APP_VALUE, false);
        } else {
            chooseEqualizerToStart();
        }
    }

    /**
     * The device's equalizer app when there is one, else the app's own.
     */
    public void chooseEqualizerToStart() {
        startEqualizer(ActivityHelper.checkDPSEqualizer(this) ? EQUALIZER_SYSTEM : EQUALIZER_INTERNAL, true);
    }

    /**
     * Opens the device's equalizer app on the player's audio session (value 3) or the app's own
     * equalizer (any other value). When the device's app can't be opened, the app's own opens
     * instead if fallbackToInternal, else an error is shown.
     */
    public void startEqualizer(int equalizerValue, boolean fallbackToInternal) {
        if (equalizerValue == EQUALIZER_SYSTEM) {
            PlaybackInfo info = getPlaybackInfo();
            Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                    .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, info == null ? 0 : info.getAudioSessionId())
                    .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName())
                    .putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
            try {
                // A result is asked for: the panel reads the calling package.
                startActivityForResult(intent, 0);
                return;
            } catch (ActivityNotFoundException e) {
                if (!fallbackToInternal) {
                    Toast.makeText(this, R.string.error_starting_equalizer, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        showOnBackStack(new EqualizerFragment(), Parameters.EQUALIZER_FRAGMENT);
    }

    public void openSettings() {
        if (slidingUpPanelLayout.getPanelState() == PanelState.EXPANDED) setSlidingPanelStatus(PanelState.COLLAPSED);
        showOnBackStack(new PreferenceFragment(), null);
    }

    public void showSearchScreen() {
        showOnBackStack(new SearchFragment(), Parameters.SEARCH_FRAGMENT);
    }

    /**
     * "Remove ads": the store's answer is never "paid" here, so nothing is unlocked.
     */
    public void buyInApp() {
        if (!StoreBilling.purchase(this, Parameters.IN_APP_PURCHASE_VALUE)) {
            Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 888: media access; once granted the library is loaded. 999: microphone access, asked from the
     * player menu; nothing waits on its answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 888 && granted) reloadAllMusicInFragment();
    }

    /**
     * The settings' colour picker: the colour is kept and saved, and the settings screen
     * recreates the activity in it.
     */
    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor) {
        Preferences.PRIMARY_COLOR = selectedColor;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("PRIMARY_COLOR", selectedColor).apply();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof PreferenceFragment) ((PreferenceFragment) fragment).refreshPrimaryColor();
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
    }
}
