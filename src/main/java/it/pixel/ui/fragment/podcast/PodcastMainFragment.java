/*
 * Builds and runs the podcast section of the main screen. onCreateView inflates the layout and
 * binds the floating button, then sets up the status bar, toolbar, pager, tabs and button in that
 * order before asking the ad manager to show an ad; the pager, toolbar and app bar views come from
 * MainFragment. Default SharedPreferences carry state across runs: the selected tab is saved in
 * onDestroy and restored in setupViewPager, a one-time data warning appears in onStart, and
 * onActivityCreated offers a separate podcast app with a one-day reminder. Podcast episode events
 * are handled on the main thread by updating the episode's stored state.
 */
package it.pixel.ui.fragment.podcast;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.PixelApplication;
import it.pixel.event.ActionEvent;
import it.pixel.event.MessageEvent;
import it.pixel.event.PodcastEvent;
import it.pixel.music.core.podcast.EpisodeRepository;
import it.pixel.music.core.podcast.PodcastHelper;
import it.pixel.music.model.podcast.PodcastEpisode;
import it.pixel.music.config.AppSettings;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.ui.dialog.SearchPodcastDialog;
import it.pixel.ui.fragment.MainFragment;
import it.pixel.ui.adapter.PodcastPagerAdapter;
import it.pixel.ui.transformer.PagerTransformer;
import it.pixel.utils.library.UiUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.log.Logger;

public class PodcastMainFragment extends MainFragment
{
    /**
     * Bound by the ButterKnife.bind call in onCreateView, so it is null until then.
     */
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * fragment. It is used only for the delayed step in setupFloatingButton.
     */
    private Handler handler;
    
    public PodcastMainFragment() {
        this.handler = new Handler();
    }
    
    /**
     * Binding must come before the setup calls, which use the bound button. setupViewPager must
     * run before setupTabs, because setupWithViewPager builds the tabs from the pager's adapter.
     */
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View rootView = layoutInflater.inflate(R.layout.fragment_main_podcast, viewGroup, false);
        ButterKnife.bind(this, rootView);
        UiUtils.setupStatusBar(rootView.findViewById(R.id.status_bar), this.getActivity());
        this.setupToolbar();
        this.setupViewPager();
        this.setupTabs();
        this.setupFloatingButton();
        UiUtils.getAdManager(this.getActivity()).showAd();
        return rootView;
    }
    
    public void onResume() {
        super.onResume();
    }
    
    /**
     * The search dialog is constructed on each tap and not kept; constructing it is all the click
     * does here.
     */
    private void setupFloatingButton() {
        this.floatingActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                new SearchPodcastDialog(PodcastMainFragment.this.getActivity());
            }
        });
        this.floatingActionButton.b();
        this.floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getButtonColor()));
        // Runs once, on the pager's first layout pass. The listener removes itself first, so later
        // layouts do not repeat the icon change and the delayed call.
        this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                PodcastMainFragment.this.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PodcastMainFragment.this.floatingActionButton.setImageResource(R.drawable.ic_search_white_24dp);
                // The button's final call runs 150 ms after the icon is set.
                PodcastMainFragment.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PodcastMainFragment.this.floatingActionButton.a();
                    }
                }, 150L);
            }
        });
    }
    
    @Override
    public void onStop() {
        super.onStop();
        EventBus.a().c(this);
    }
    
    @Override
    public void onDestroy() {
        // Saves the pager's selected page so setupViewPager can restore it next time. When
        // viewPager is null, nothing is written and the previously saved index stays.
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit();
        if (this.viewPager != null) {
            edit.putInt("CURRENT_PODCAST_FRAGMENT", this.viewPager.getCurrentItem());
        }
        edit.apply();
        super.onDestroy();
    }
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        ((PixelMainActivity) this.getActivity()).setupNavigationDrawer(this.toolbar);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // The install prompt shows while DOWNLOAD_PODCAST_APP is still true, its default, so it
        // appears on the first run. It also shows when the flag is false and more than a day has
        // passed since the stored time. Example: dismissed at T ms, it returns once now exceeds T
        // + 86,400,000.
        final boolean downloadPrompt = defaultSharedPreferences.getBoolean("DOWNLOAD_PODCAST_APP", true);
        final long lastDismissTime = defaultSharedPreferences.getLong("DOWNLOAD_PODCAST_APP_TIME", 0L);
        boolean remindAgain = false;
        if (!downloadPrompt) {
            if (lastDismissTime + TimeUnit.DAYS.toMillis(1L) < System.currentTimeMillis()) {
                remindAgain = true;
            }
        }
        if (downloadPrompt || remindAgain) {
            // Both buttons store the same pair, flag false and the current time, so neither stops
            // the prompt for good; each choice starts a new one-day wait.
            UiUtils.createDialogBuilder(this.getActivity()).b(R.layout.dialog_install_pixelcast, true).d(R.string.install).a("CastMix").e(AppSettings.textColor).f(android.R.string.no).a(new MaterialDialog.SingleButtonCallback() {
                public void onClick(final MaterialDialog dialog, final DialogAction which) {
                    // The preferences are written before the store is opened, so a failed launch
                    // still counts as a dismissal.
                    final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putBoolean("DOWNLOAD_PODCAST_APP", false);
                    edit.putLong("DOWNLOAD_PODCAST_APP_TIME", System.currentTimeMillis());
                    edit.apply();
                    final Uri marketUri = Uri.parse("market://details?id=com.example.podcast_white");
                    final Intent intent = new Intent("android.intent.action.VIEW", marketUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        PodcastMainFragment.this.startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex) {
                        // When no app handles the market scheme, the store's web page is opened
                        // instead and the user is told why.
                        PodcastMainFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.podcast_white")));
                        Toast.makeText(PodcastMainFragment.this.getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            }).c(new MaterialDialog.SingleButtonCallback() {
                public void onClick(final MaterialDialog dialog, final DialogAction which) {
                    final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putBoolean("DOWNLOAD_PODCAST_APP", false);
                    edit.putLong("DOWNLOAD_PODCAST_APP_TIME", System.currentTimeMillis());
                    edit.apply();
                }
            }).h(1996488704).e();
        }
    }
    
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_podcast, menu);
        for (int i = 0; i < menu.size(); ++i) {
            final Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate gives each menu icon its own drawable state, so the color filter does not
                // spread to other uses of the same icon resource.
                icon.mutate();
                icon.setColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }
    
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only the reload item is handled here; any other id goes to the superclass. Reload
        // replaces the application's podcast list with a new empty list before the reload
        // MessageEvent is created, and returns true to mark the item handled.
        if (menuItem.getItemId() != R.id.reload_podcast) {
            return super.onOptionsItemSelected(menuItem);
        }
        ((PixelApplication) this.getActivity().getApplicationContext()).getDataManager().setPodcastList(new ArrayList<>());
        EventBus.a().d(new MessageEvent("UI_LIBRARY_MUSIC_RELOAD"));
        return true;
    }
    
    private void setupToolbar() {
        // The app bar is colored textColor here, but setupTabs runs later in onCreateView and sets
        // the primary color, so the primary color is what shows.
        this.appBarLayout.setBackgroundColor(AppSettings.textColor);
        this.setupAppBar();
        this.toolbar.setTitle(this.getString(R.string.tab_fragment_podcasts));
        this.toolbar.setTitleTextColor(AppSettings.textColor);
        this.toolbar.setBackgroundColor(UiUtils.getPrimaryColor());
        final Drawable overflowIcon = this.toolbar.getOverflowIcon();
        // When the toolbar has no overflow icon, that step is skipped.
        if (overflowIcon != null) {
            final Drawable wrapped = DrawableCompat.f(overflowIcon);
            DrawableCompat.a(wrapped.mutate(), AppSettings.textColor);
            this.toolbar.setOverflowIcon(wrapped);
        }
    }
    
    private void setupTabs() {
        this.appBarLayout.setBackgroundColor(UiUtils.getPrimaryColor());
        this.tabLayout.setSelectedTabIndicatorColor(AppSettings.accentColor);
        this.tabLayout.a(UiUtils.shadeColor(AppSettings.textColor, 0.1f), AppSettings.textColor);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
    
    private void setupViewPager() {
        // Restores the page saved by onDestroy, defaulting to the first page. ViewPager clamps an
        // index past the adapter's count to the last page.
        final int currentItem = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getInt("CURRENT_PODCAST_FRAGMENT", 0);
        final boolean portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        this.viewPager.setAdapter(new PodcastPagerAdapter(this.getChildFragmentManager(), this.getActivity()));
        // Keeps up to three pages on each side of the current one alive, instead of recreating
        // them while the user swipes.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setPageTransformer(true, new PagerTransformer(AppSettings.pageTransition, portrait));
        this.viewPager.setCurrentItem(currentItem);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        EventBus.a().a(this);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // The data warning shows only while FIRST_LAUNCH_PODCAST is unset or true. The flag is
        // cleared right after showing, so the warning never returns, even if the user leaves
        // without tapping OK.
        if (defaultSharedPreferences.getBoolean("FIRST_LAUNCH_PODCAST", true)) {
            UiUtils.createDialogBuilder(this.getActivity()).b(this.getString(R.string.podcast_warning_data)).d(android.R.string.ok).e();
            final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putBoolean("FIRST_LAUNCH_PODCAST", false);
            edit.apply();
        }
    }
    
    private void updateEpisodeState(final PodcastEpisode podcastEpisode, final long flag) {
        // Passes the episode's podcast id and episode id to PodcastHelper with the given flag,
        // using the host activity as context.
        PodcastHelper.updateEpisodeState(this.getActivity(), podcastEpisode.getPodcastId(), podcastEpisode.getEpisodeId(), flag);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PodcastEvent podcastEvent) {
        // Without an attached activity there is no context for the helpers, so the event is only
        // logged. START only sets a flag; the other three actions first do their own work and then
        // set the flag chosen for that action. An ActionEvent is created for every event that
        // reaches this block, even one with an unmatched action.
        if (this.getActivity() != null) {
            if ("START".equals(podcastEvent.getAction())) {
                this.updateEpisodeState(podcastEvent.getEpisode(), 1L);
            }
            else if ("FAVORITE".equals(podcastEvent.getAction())) {
                PodcastHelper.addToFavorites(this.getActivity(), podcastEvent.getEpisode());
                this.updateEpisodeState(podcastEvent.getEpisode(), 8L);
            }
            else if ("DOWNLOAD".equals(podcastEvent.getAction())) {
                EpisodeRepository.download(this.getActivity(), podcastEvent.getEpisode());
                this.updateEpisodeState(podcastEvent.getEpisode(), 4L);
            }
            else if ("WATCH_LATER".equals(podcastEvent.getAction())) {
                PodcastHelper.addToWatchLater(this.getActivity(), podcastEvent.getEpisode());
                this.updateEpisodeState(podcastEvent.getEpisode(), 4L);
            }
            EventBus.a().d(new ActionEvent("SUBSCRIBED"));
        }
        // Runs for every event, including those ignored because no activity is attached.
        Logger.log(PodcastMainFragment.class.getSimpleName(), "realm committing podcast_white updated with info %s", podcastEvent.getAction());
    }
}
