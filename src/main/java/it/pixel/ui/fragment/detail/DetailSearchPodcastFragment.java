/*
 * Runs a podcast search or an episode search for a text value and shows the results under a
 * collapsing header. onCreateView reads the search settings from the arguments and sets up the
 * sort button, progress view, toolbar and an empty adapter of the matching type, then starts a
 * background task. The task's main-thread step fills that adapter and hides the progress view. It
 * then builds the header from up to seven cover URLs, or shows the default icon. isPodcastSearch
 * picks the adapter, the task and whether sorting is offered, so every cast of adapter relies on
 * it.
 */
package it.pixel.ui.fragment.detail;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.palette.lib.colors.PaletteColors;

import logging.util.Logger;
import it.ncaferra.pixelplayerfree.R;
import it.pixel.music.config.AppSettings;
import it.pixel.music.core.podcast.EpisodeRepository;
import it.pixel.music.model.Podcast;
import it.pixel.music.model.podcast.PodcastEpisode;
import it.pixel.ui.adapter.decoration.SpacingItemDecoration;
import it.pixel.ui.adapter.recycler.PodcastEpisodesAdapter;
import it.pixel.ui.adapter.recycler.PodcastListAdapter;
import it.pixel.utils.library.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailSearchPodcastFragment extends AbstractDetailFragment {
    private String searchValue;
    /**
     * Boxed, but assigned from getBoolean in onCreateView, so it is never null once the view
     * exists.
     */
    private Boolean isPodcastSearch;
    private Boolean includeEpisodeVideo;
    private Boolean includeEpisodeAudio;

    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;

    @BindView(R.id.image_layout)
    RelativeLayout imagesLayout;

    @BindView(R.id.progress_view)
    CircularProgressView progressWheel;


    /**
     * putBoolean unboxes isPodcastSearch, so passing null here throws NullPointerException.
     */
    public static DetailSearchPodcastFragment newInstance(String searchValue, Boolean isPodcastSearch, boolean includeEpisodeAudio, boolean includeEpisodeVideo) {
        DetailSearchPodcastFragment detailSearchPodcastFragment =  new DetailSearchPodcastFragment();
        Bundle args = new Bundle();

        args.putString("SEARCH_VALUE", searchValue);
        args.putBoolean("IS_PODCAST_SEARCH", isPodcastSearch);
        args.putBoolean("INCLUDE_EPISODE_AUDIO", includeEpisodeAudio);
        args.putBoolean("INCLUDE_EPISODE_VIDEO", includeEpisodeVideo);
        detailSearchPodcastFragment.setArguments(args);

        return detailSearchPodcastFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.layout_fragment_detail_podcast, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        // The arguments are read before setupSortButton and setupRecyclerView, because both branch
        // on isPodcastSearch.
        searchValue = getArguments().getString("SEARCH_VALUE",null);
        isPodcastSearch = getArguments().getBoolean("IS_PODCAST_SEARCH",false);
        includeEpisodeAudio = getArguments().getBoolean("INCLUDE_EPISODE_AUDIO",false);
        includeEpisodeVideo = getArguments().getBoolean("INCLUDE_EPISODE_VIDEO",false);


        mToolbar.setTitle("");
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setContentScrimColor(AppSettings.scrimColor);

        setupSortButton();

        showProgress();


        setupToolbar();

        // The adapter must exist before the search starts, because the task's result step casts it
        // and fills it.
        setupRecyclerView();

        startSearchTask();

        return rootView;
    }

    private void showProgress() {
        progressWheel.setColor(UiUtils.getAccentColor());
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.a();
    }

    private void hideProgress(){
        progressWheel.setVisibility(View.GONE);
        progressWheel.c();
    }

    private void setupSortButton() {
        // Podcast results cannot be sorted, so the button is hidden. For episodes the button opens
        // a list of sort choices and passes the chosen index to the episode adapter's sortBy; that
        // cast holds only in this branch.
        if(isPodcastSearch){
            floatingActionButton.setVisibility(View.GONE);
        }else {
            floatingActionButton.setVisibility(View.VISIBLE);
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getAccentColor()));
            floatingActionButton.setImageResource(R.drawable.ic_swap_vert_white_24dp);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.createDialogBuilder(getActivity())
                            .c(R.array.podcast_sort_values)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    ((PodcastEpisodesAdapter) adapter).sortBy(i);
                                }
                            })
                            .e();
                }
            });
        }
    }

    public void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Fixed 95dp top and 25dp left spacing, scaled by display density; at density 3.0 these
        // come to 285px and 75px.
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getActivity().getResources().getDisplayMetrics());
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getActivity().getResources().getDisplayMetrics());
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), topPadding, leftPadding);
        recyclerView.addItemDecoration(itemDecoration);

        // Both adapters start with empty lists and are filled when the search finishes.
        if(isPodcastSearch){
            this.adapter = new PodcastListAdapter(new ArrayList<Podcast>(), this.getActivity());
        }else{
            Boolean feedDialogLink = Boolean.FALSE;
            this.adapter = new PodcastEpisodesAdapter(new ArrayList<PodcastEpisode>(), getActivity(), null,feedDialogLink,null, searchValue, false);
        }
        recyclerView.setAdapter(this.adapter);

        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showDefaultImage() {
        mImageView.setImageResource(R.drawable.ic_podcast_icon_big);
        int defaultPalette = PaletteColors.DEFAULT.getColor();
        mImageView.setBackgroundColor(defaultPalette);
        int toolbarHeight = UiUtils.getToolbarHeight(getActivity());
        // Half the toolbar height of top padding moves the centred icon below the toolbar, e.g.
        // 28px for a 56px toolbar.
        mImageView.setPadding(0,toolbarHeight/2 ,0 ,0);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void loadImages(Set<String> covers) {
        this.loadCoverGrid(imagesLayout, covers);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that the arguments bundle uses.
        outState.putSerializable("SEARCH_VALUE",searchValue);
        outState.putSerializable("IS_PODCAST_SEARCH",isPodcastSearch);
    }

    private void startSearchTask() {
        // execute is called without parameters. Both tasks read the fragment's search fields
        // directly.
        if (isPodcastSearch) {
            new PodcastSearchTask().execute();
        } else {
            new EpisodeSearchTask().execute();
        }
    }

    /**
     * Looks up podcasts off the main thread, then shows them on it.
     */
    private class PodcastSearchTask extends AsyncTask<String, Void, List<Podcast>> {

        @Override
        protected List<Podcast> doInBackground(String... strings) {
            return fetchPodcasts(strings);
        }

        @Override
        protected void onPostExecute(List<Podcast> podcastList) {
            showPodcastResults(podcastList);
        }

        /**
         * Searches the podcasts matching the search value
         */
        protected List<Podcast> fetchPodcasts(String... query) {
            Logger.debug("starting podcast_white retrieving");

            return EpisodeRepository.searchPodcasts(searchValue);
        }

        /**
         * Updates the UI after {@link #doInBackground} finishes
         */
        protected void showPodcastResults(List<Podcast> podcastList) {
            // Results are dropped when the task was cancelled or the fragment is no longer
            // visible, so its views are not touched after it is hidden.
            if (isCancelled() || !isVisible()) return;

            // An empty or null result opens the not-found dialog but still runs the steps below.
            // Those steps hide the progress view and show the default header image.
            if (UiUtils.isEmpty(podcastList)) {
                showNoEpisodesDialog();
            }

            ((PodcastListAdapter) adapter).setPodcasts(podcastList);

            hideProgress();

            if (!UiUtils.isEmpty(podcastList)) {
                // Collects distinct cover URLs. The check runs after each add, so the loop ends
                // with at most 7.
                Set<String> covers = new HashSet<String>();
                for (Podcast item : podcastList) {
                    covers.add(item.getImageUrl());
                    if (covers.size() > 6) {
                        break;
                    }

                }
                loadImages(covers);
            }
            else {
                showDefaultImage();
            }
        }
    }

    /**
     * Follows the same flow as PodcastSearchTask, with the audio and video flags narrowing the
     * episode search.
     */
    private class EpisodeSearchTask extends AsyncTask<String, Void, List<PodcastEpisode>> {

        @Override
        protected List<PodcastEpisode> doInBackground(String... strings) {
            return fetchEpisodes(strings);
        }

        @Override
        protected void onPostExecute(List<PodcastEpisode> podcastEpisodeList) {
            showEpisodeResults(podcastEpisodeList);
        }

        /**
         * Searches the episodes matching the search value
         */
        protected List<PodcastEpisode> fetchEpisodes(String... query) {
                Logger.debug("starting podcast_white retrieving");
                return EpisodeRepository.searchEpisodes(searchValue,includeEpisodeAudio,includeEpisodeVideo);
        }

        /**
         * Updates the UI after {@link #doInBackground} finishes
         */
        protected void showEpisodeResults(List<PodcastEpisode> podcastEpisodeList) {
            // Results are dropped when the task was cancelled or the fragment is hidden, as for
            // podcast results.
            if (isCancelled() || !isVisible()) return;

            // Empty results open the dialog but still reach setEpisodes, hideProgress and
            // showDefaultImage.
            if (UiUtils.isEmpty(podcastEpisodeList)) {
                showNoEpisodesDialog();
            }

            ((PodcastEpisodesAdapter) adapter).setEpisodes(podcastEpisodeList);

            hideProgress();

            if (!UiUtils.isEmpty(podcastEpisodeList)) {
                Set<String> covers = new HashSet<String>();
                for (PodcastEpisode item : podcastEpisodeList) {
                    covers.add(item.getImageUrl());
                    if (covers.size() > 6) {
                        break;
                    }

                }
                loadImages(covers);
            }else{
                showDefaultImage();
            }
        }
    }

    private void showNoEpisodesDialog(){
        // Confirming calls onBackPressed, which leaves the search screen when nothing was found.
        UiUtils.createDialogBuilder(getActivity())
                .b(R.string.no_podcast_episodes_found)
                .b(false)
                .d(android.R.string.ok)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getActivity().onBackPressed();
                    }
                })
                .e();
    }

    @Override
    void reload() {

    }
}
