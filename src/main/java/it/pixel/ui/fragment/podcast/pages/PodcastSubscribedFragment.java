/*
 * Shows the user's subscribed podcasts in a grid whose first cell spans a full row, together with
 * their episodes. On view creation it fills the list from PodcastHelper and then shows episodes
 * cached in the episode store. When that cache is empty, or when a SUBSCRIBED ActionEvent arrives,
 * a SubscribedLoadTask fetches each podcast's episodes in the background and pushes them to the
 * adapter one podcast at a time. loadTask holds the latest task, and starting a new one cancels
 * it. The task ends by writing the adapter's episodes back to the store and posting
 * PODCAST_EDIT_SUBSCRIPTION_DONE.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import debug.log.Logger;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.event.ActionEvent;
import it.pixel.event.MessageEvent;
import it.pixel.music.core.podcast.EpisodeRepository;
import it.pixel.music.core.podcast.PodcastApiFactory;
import it.pixel.music.core.podcast.PodcastHelper;
import it.pixel.music.model.Podcast;
import it.pixel.music.model.episode.PodcastEpisode;
import it.pixel.music.model.persist.PersistedPodcast;
import it.pixel.ui.list.decoration.GridSpacingDecoration;
import it.pixel.ui.list.adapter.PodcastSubscribedAdapter;
import it.pixel.ui.activity.utils.ActivityHelper;
import it.pixel.utils.library.UiUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.x;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastSubscribedFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private PodcastSubscribedAdapter adapter;
    /**
     * Latest load task started, kept so that the next start can cancel it; null until the first
     * fetch.
     */
    private SubscribedLoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_podcast_with_header, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        loadSubscriptions();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks keep register from running twice and unregister from running on
        // a subscriber that is not registered; EventBus throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Cached episodes take precedence over the network: the fetch runs only when the stored
     * episode list is empty.
     */
    private void loadSubscriptions() {
        Long startTime = System.currentTimeMillis();
        List<PersistedPodcast> subscriptions = PodcastHelper.getSubscribedPodcasts(getActivity());
        // setupList must run first because it creates the adapter that the cache branch writes to.
        setupList(subscriptions);
        Logger.debug("read data in %d", System.currentTimeMillis() - startTime);

        List<PodcastEpisode> savedEpisodes = UiUtils.getStorage(getActivity().getApplicationContext()).getEpisodeStore().readAll();
        if (!UiUtils.isEmpty(savedEpisodes)) {
            adapter.setEpisodes(savedEpisodes);
            adapter.notifyEpisodesChanged();
        } else {
            // Cancelling only asks the running task to stop; doInBackground checks isCancelled
            // between podcasts, so a request already in flight still finishes.
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new PodcastSubscribedFragment.SubscribedLoadTask();
            loadTask.execute(subscriptions);
        }
    }


    /**
     * Builds a new grid layout manager, spacing decoration and adapter on the bound RecyclerView.
     * The span count is the integer quotient of screen width by column width: a 1080 pixel screen
     * with 360 pixel columns gives 3, so item 0 fills the row and each later item takes one
     * column.
     */
    public void setupList(List<PersistedPodcast> podcastList) {
        int screenWidth = UiUtils.getScreenInfo(getActivity()).getWidthScreen();
        final int columnWidth = ActivityHelper.getAlbumsColumnWidth(getActivity(), screenWidth);
        final int spanInt = screenWidth / columnWidth;

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), spanInt);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    // big
                    return spanInt;
                }
                return 1;
            }
        });
        manager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);


        RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);


        adapter = new PodcastSubscribedAdapter(podcastList, getActivity(), columnWidth);
        recyclerView.setAdapter(adapter);


    }

    private void saveEpisodes(List<PodcastEpisode> episodeList) {
        PodcastHelper.saveEpisodes(getActivity(), episodeList);
    }

    /**
     * Runs on the main thread. SUBSCRIBED rereads the subscriptions and refetches their episodes;
     * with no subscriptions no task runs, so the done message is posted here instead of by
     * onPostExecute. MAIN_PLAYLIST only redraws the item at position 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ActionEvent event) {
        if ("SUBSCRIBED".equals(event.getType())) {
            List<PersistedPodcast> subscriptions = PodcastHelper.getSubscribedPodcasts(getActivity());
            adapter.setPodcasts(subscriptions);
            if (!UiUtils.isEmpty(subscriptions)) {
                if (loadTask != null)
                    loadTask.cancel(true);
                loadTask = new PodcastSubscribedFragment.SubscribedLoadTask();
                loadTask.execute(subscriptions);
            } else{
                EventBus.getDefault().post(new MessageEvent("PODCAST_EDIT_SUBSCRIPTION_DONE"));
            }
        } else if ("MAIN_PLAYLIST".equals(event.getType())) {
            adapter.refreshItem(0);
        }
    }


    /**
     * Rebuilds only the layout manager and the adapter's column width for the new screen width;
     * the adapter with its data and the decoration added by setupList stay in place.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenWidth = UiUtils.getScreenInfo(getActivity()).getWidthScreen();
        final int columnWidth = ActivityHelper.getAlbumsColumnWidth(getActivity(), screenWidth);
        final int spanInt = screenWidth / columnWidth;

        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanInt);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    // big
                    return spanInt;
                }
                return 1;
            }
        });
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        adapter.setColumnWidth(columnWidth);
    }


    /**
     * Takes the subscription list as its single parameter and publishes one date-sorted episode
     * list for each podcast that returned any episodes.
     */
    private class SubscribedLoadTask extends AsyncTask<List<PersistedPodcast>, List<PodcastEpisode>, Void> {

        /**
         * Client built by PodcastApiFactory in onPreExecute and reused for every podcast's
         * request.
         */
        private x client;
        /**
         * Adapter position at which the next published batch is inserted; reset to 0 at the start
         * of each run and advanced on the main thread in onProgressUpdate.
         */
        private int batchIndex;

        protected void onPreExecute() {
            super.onPreExecute();
            client = PodcastApiFactory.createClient(getActivity());
            // The adapter is emptied here on the main thread, not in doInBackground.
            if (adapter != null)
                adapter.clearEpisodes();
        }

        @Override
        protected Void doInBackground(List<PersistedPodcast>... params) {
            List<PersistedPodcast> subscriptions = params[0];

            batchIndex = 0;

            for (PersistedPodcast persistedPodcast : subscriptions) {
                if (isCancelled()) {
                    Logger.info("async task must be cancelled, new instance is starting");
                    break;
                }

                Podcast podcast = new Podcast(persistedPodcast);

                List<PodcastEpisode> episodes = EpisodeRepository.loadEpisodes(client, podcast);
                // Podcasts whose episode list is null or empty are skipped, so no empty batch is
                // published.
                if (episodes == null || episodes.isEmpty()) continue;
                Collections.sort(episodes, new Comparator<PodcastEpisode>() {
                    @Override
                    public int compare(PodcastEpisode episode1, PodcastEpisode episode2) {
                        return compareByDate(episode1, episode2);
                    }

                    public int compareByDate(PodcastEpisode episode1, PodcastEpisode episode2) {
                        // The negated comparison puts newer dates first: for dates 200 and 100,
                        // Long 200 compared to 100 gives 1, negated to -1, so 200 sorts ahead.
                        return -Long.valueOf(episode1.getDate()).compareTo(episode2.getDate());
                    }
                });
                publishProgress(episodes);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<PodcastEpisode>... values) {
            if (isCancelled()) {
                return;
            }

            // If the fragment is no longer visible, the batch is dropped before it is shown or
            // saved.
            if (!PodcastSubscribedFragment.this.isVisible())
                return;

            List<PodcastEpisode> episodes = values[0];
            if (!UiUtils.isEmpty(episodes)) {
                adapter.addEpisodes(batchIndex, episodes);
                batchIndex++;
            }
            // Each batch is also saved through PodcastHelper as it arrives.
            saveEpisodes(episodes);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The full adapter list written here is what loadSubscriptions reads back as the cache
            // the next time the view is created.
            if (!isCancelled() && PodcastSubscribedFragment.this.isVisible()) {
                List<PodcastEpisode> episodeList = adapter.getEpisodes();
                UiUtils.getStorage(PodcastSubscribedFragment.this.getActivity().getApplicationContext()).getEpisodeStore()
                        .writeAll(episodeList);
                adapter.notifyEpisodesChanged();
            }
            // Posted every time onPostExecute runs, whether or not the list was stored.
            EventBus.getDefault().post(new MessageEvent("PODCAST_EDIT_SUBSCRIPTION_DONE"));
        }
    }

}
