/*
 * Shows suggested podcasts grouped by keyword in a grid where items of view type 1 take one column
 * and all other items span the full row. On view creation it starts a progress spinner, installs
 * an empty adapter and launches a SuggestedLoadTask with the keyword rates from PodcastHelper. The
 * task searches for podcasts for each keyword in the background and adds each keyword's results to
 * the adapter on the main thread. When it finishes, it hides the spinner and shows either an error
 * toast or an empty-list label. A SUGGESTED ActionEvent starts another load, clearing the adapter
 * first when its value is 1.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import debug.log.Logger;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.event.ActionEvent;
import it.pixel.music.core.podcast.EpisodeRepository;
import it.pixel.music.core.podcast.PodcastHelper;
import it.pixel.music.model.Podcast;
import it.pixel.music.model.persist.KeywordEntry;
import it.pixel.ui.list.decoration.GridSpacingDecoration;
import it.pixel.ui.list.adapter.PodcastSuggestedAdapter;
import it.pixel.ui.activity.utils.ActivityHelper;
import it.pixel.utils.library.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastSuggestedFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.podcast_label)
    TextView podcastLabel;

    @BindView(R.id.progress_view)
    CircularProgressView progressView;

    private PodcastSuggestedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_podcast_suggested, container, false);
        ButterKnife.bind(this, view);
        progressView.setVisibility(View.VISIBLE);
        progressView.setColor(UiUtils.getAccentColor());
        progressView.a();

        setHasOptionsMenu(true);

        setupList();

        loadSuggestions();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so SUGGESTED events posted while it is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadSuggestions() {
        List<KeywordEntry> suggestedTagList = PodcastHelper.getKeywordRates(getContext());
        Logger.info("PodcastRate values : %s", suggestedTagList);
        new PodcastSuggestedFragment.SuggestedLoadTask().execute(suggestedTagList);
    }

    private void setupList() {

        int screenWidth = UiUtils.getScreenInfo(getActivity()).getWidthScreen();
        final int columnWidth = ActivityHelper.getAlbumsColumnWidth(getActivity(), screenWidth);
        final int spanInt = screenWidth / columnWidth;

        // The adapter starts empty; the load task fills it one keyword group at a time.
        adapter = new PodcastSuggestedAdapter(new ArrayList<>(), getActivity(), columnWidth);

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), spanInt);
        manager.setSpanSizeLookup(createSpanSizeLookup(spanInt));

        recyclerView.setLayoutManager(manager);

        RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Items of view type 1 take a single column; every other view type fills all spanInt columns.
     */
    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanInt) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1) {
                    return 1;
                }
                return spanInt;
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ActionEvent event) {
        if ("SUGGESTED".equals(event.getType())) {
            // A value of 1 empties the adapter first so that every keyword is searched again; any
            // other value keeps the current groups, and containsKeyword makes the task skip their
            // keywords.
            if (event.getValue().intValue() == 1) {
                adapter.clear();
                adapter.refresh();
            }
            loadSuggestions();
        }
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // As in setupList, the span count is the integer quotient of screen width by column width;
        // only the layout manager and the adapter's column width are replaced.
        int screenWidth = UiUtils.getScreenInfo(getActivity()).getWidthScreen();
        final int columnWidth = ActivityHelper.getAlbumsColumnWidth(getActivity(), screenWidth);
        final int spanInt = screenWidth / columnWidth;
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanInt);
        manager.setSpanSizeLookup(createSpanSizeLookup(spanInt));
        recyclerView.setLayoutManager(manager);

        adapter.setColumnWidth(columnWidth);
    }


    private class SuggestedLoadTask extends AsyncTask<List<KeywordEntry>, Object, Void> {

        private String keyword;
        private Long lastId;
        /**
         * Set when any keyword's search returns nothing; finishLoad uses it to choose between an
         * error toast and the empty-list label.
         */
        private Boolean failed = false;

        @Override
        protected Void doInBackground(List<KeywordEntry>... params) {
            return loadKeywordPodcasts(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoad(aVoid);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            addSuggestions(values);
        }

        protected Void loadKeywordPodcasts(List<KeywordEntry>... params) {
            List<KeywordEntry> keywords = params[0];
            // Counts keyword entries looked at, not searches made: count rises before the
            // containsKeyword skip, so with 12 entries whose first 4 are already shown, only 6
            // searches run.
            Integer maxToRetrieve = 10;
            Integer count = 0;
            for (KeywordEntry podcastRate : keywords) {

                if (count >= maxToRetrieve)
                    break;
                count++;

                if (adapter.containsKeyword(podcastRate.getKeyword())) {
                    Logger.info("keyword %s already added", podcastRate.getKeyword());
                    continue;
                }

                // lastId and keyword are published with the batch, so addSuggestions tags it with
                // the values of its own search even after these fields move on.
                this.lastId = podcastRate.getId();
                List<Podcast> suggestedPodcasts = EpisodeRepository.searchPodcasts(EpisodeRepository.buildRequest("21"), lastId);
                keyword = podcastRate.getKeyword();

                if (suggestedPodcasts == null || suggestedPodcasts.isEmpty()) {
                    failed = true;
                    continue;
                }

                publishProgress(keyword, lastId, suggestedPodcasts);

            }
            return null;
        }

        protected void addSuggestions(Object... values) {
            if (isCancelled())
                return;

            if (!PodcastSuggestedFragment.this.isVisible())
                return;

            // The indexes follow the publishProgress order: keyword, id, then podcast list.
            List<Podcast> podcastList = (List<Podcast>) values[2];
            adapter.addKeywordPodcasts((String) values[0], (Long) values[1], podcastList);
        }

        protected void finishLoad(Void aVoid) {

            progressView.setVisibility(View.GONE);
            progressView.c();
            // Example: every search returned nothing, so failed is true and the adapter is empty,
            // and the toast is shown while the fragment is still added. If the fragment is
            // detached or anything was added, the label branch runs, and the label is visible only
            // while the adapter is empty.
            if (failed && UiUtils.isEmpty(adapter.getItems()) && isAdded()) {
                Toast.makeText(getActivity(), R.string.podcast_retrieve_error, Toast.LENGTH_SHORT).show();
            } else {
                podcastLabel.setText(R.string.no_suggested_podcast);
                podcastLabel.setVisibility(UiUtils.isEmpty(adapter.getItems()) ? View.VISIBLE : View.GONE);
            }

        }
    }

}
