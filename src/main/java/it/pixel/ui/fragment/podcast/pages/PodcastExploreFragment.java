/*
 * Shows podcast suggestions as a grid in which each category header is followed by its shows. The
 * shows are fetched in a background task that hands one category's batch at a time to the adapter
 * on the main thread. onCreateView binds the views, starts the progress spinner, builds the grid
 * in setupGrid and only then starts loading, so the adapter exists before the first batch arrives.
 * The column count is screen width divided by item width, and it is recomputed when the
 * configuration changes. When loading ends, a toast or an empty-list label reports the outcome.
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

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.music.core.podcast.PodcastApi;
import it.pixel.music.core.podcast.PodcastApiFactory;
import it.pixel.music.model.podcast.SpreakerCategory;
import it.pixel.music.model.podcast.SpreakerShow;
import it.pixel.music.model.podcast.view.ViewSpreaker;
import it.pixel.music.model.podcast.view.ViewSpreakerCategory;
import it.pixel.music.model.podcast.view.ViewSpreakerShow;
import it.pixel.ui.recycler.decoration.GridSpacingDecoration;
import it.pixel.ui.recycler.adapter.SuggestedPodcastAdapter;
import it.pixel.ui.activity.utils.ActivityHelper;
import it.pixel.utils.library.UiUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class PodcastExploreFragment extends Fragment {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.podcast_label)
  TextView podcastLabel;

  @BindView(R.id.progress_view)
  CircularProgressView progressView;

  private SuggestedPodcastAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    View viewRoot = inflater.inflate(R.layout.layout_fragment_podcast_suggested, container, false);
    // ButterKnife fills the @BindView fields here, so this must run before progressView or
    // recyclerView is touched below.
    ButterKnife.bind(this, viewRoot);

    progressView.setVisibility(View.VISIBLE);
    progressView.setColor(UiUtils.getAccentColor());
    progressView.startAnimation();

    setHasOptionsMenu(true);
    setupGrid();
    // Loading starts after setupGrid because the task's callbacks write into adapter, which
    // setupGrid creates.
    loadSuggestions();

    return viewRoot;
  }

  private void loadSuggestions() {
    new LoadSuggestionsTask().execute();
  }

  private void setupGrid() {

    final int screenWidth = UiUtils.getDisplayInfo(getActivity()).getWidthScreen();
    final int itemWidth = ActivityHelper.getPodcastExploreWidth(getActivity(), screenWidth);
    // Integer division drops the remainder: a 1080 px screen with 360 px items gives 3 columns,
    // and a 1000 px screen gives 2.
    final int spanCount = screenWidth / itemWidth;

    // The adapter starts empty and batches are appended later by addSuggestions; it gets itemWidth
    // so that each cell is sized to fit the columns.
    adapter = new SuggestedPodcastAdapter(new ArrayList<ViewSpreaker>(), getActivity(), itemWidth);

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
    gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup(spanCount));
    recyclerView.setLayoutManager(gridLayoutManager);

    recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
    recyclerView.setAdapter(adapter);

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // This repeats setupGrid's calculation because the screen width changes on rotation. A new
    // layout manager with the new span count replaces the old one, while the same adapter, and so
    // every loaded item, is kept and only told the new item width.
    final int screenWidth = UiUtils.getDisplayInfo(getActivity()).getWidthScreen();
    final int itemWidth = ActivityHelper.getPodcastExploreWidth(getActivity(), screenWidth);
    final int spanCount = screenWidth / itemWidth;

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
    gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup(spanCount));
    recyclerView.setLayoutManager(gridLayoutManager);

    adapter.setItemWidth(itemWidth);
  }

  /**
   * With spanCount 3, a header takes all 3 spans while each type-2 item takes 1, so three shows
   * share one row under their header.
   */
  private GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount) {
    return new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Items of view type 2 take a single column, every other item spans the whole row
        int viewType = adapter.getItemViewType(position);
        return viewType == 2 ?
            1 : spanCount;
      }
    };
  }


  /**
   * The progress type is a list so that each category's header and its shows reach the UI as one
   * batch. The Boolean result is true when fetching failed.
   */
  private class LoadSuggestionsTask extends AsyncTask<Void, List<ViewSpreaker>, Boolean> {

    private OkHttpClient apiClient;
    private boolean firstBatch;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // The client is built on the main thread before doInBackground runs and uses it for every
      // request.
      apiClient = PodcastApiFactory.create(getActivity());
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      try {
        // The flag is reset here and later read and cleared on the main thread in addSuggestions,
        // so that the spinner is hidden only once.
        firstBatch = true;
        List<SpreakerCategory> categories = PodcastApi.getCategories(apiClient);

        for (SpreakerCategory category : categories) {

          // Categories of type "live" get neither a header nor shows.
          if ("live".equals(category.getType())) {
            continue;
          }

          List<SpreakerShow> shows = PodcastApi.getShows(apiClient, category.getListId(), 3);

          // A category whose show list is empty is never published, so no header appears without
          // shows beneath it.
          if (!UiUtils.isEmpty(shows)) {
            List<ViewSpreaker> spreakers = new ArrayList<>();
            spreakers.add(new ViewSpreakerCategory(category));

            for (SpreakerShow show : shows) {
              spreakers.add(new ViewSpreakerShow(show));

            }

            // publishProgress delivers this batch to onProgressUpdate on the main thread while the
            // loop goes on fetching the next category.
            publishProgress(spreakers);
          }
        }

      } catch (Exception e) {
        // Any exception stops the whole loop, but batches already published stay in the adapter.
        // It is logged to Crashlytics and reported by returning true.
        Crashlytics.logException(e);
        return true;
      }

      return false;
    }

    @Override
    protected void onProgressUpdate(final List<ViewSpreaker>... newItems) {
      addSuggestions(newItems);
    }

    protected void addSuggestions(final List<ViewSpreaker>... newItems) {
      // A batch that arrives after cancellation, or while the fragment is not visible, is dropped
      // and never reaches the adapter.
      if (!isCancelled() && isVisible()) {
        adapter.addItems(newItems[0]);

        // The spinner is hidden at the first batch that leaves the adapter non-empty, and never
        // again after that.
        if (firstBatch && adapter.getItemCount() > 0) {
          progressView.setVisibility(View.GONE);
          progressView.stopAnimation();
          firstBatch = false;
        }
      }
    }

    @Override
    protected void onPostExecute(Boolean error) {
      handleResult(error);
    }

    protected void handleResult(Boolean error) {
      // The toast appears only when loading failed, nothing was shown and the fragment is still
      // attached, because getActivity is needed for the toast. In every other case the label shows
      // its no-suggestions text only while the adapter is empty, for example when every category
      // was live or had no shows.
      if (error && UiUtils.isEmpty(adapter.getItems()) && isAdded()) {
        Toast.makeText(getActivity(), R.string.podcast_retrieve_error, Toast.LENGTH_SHORT).show();
      } else {
        podcastLabel.setText(R.string.no_suggested_podcast);
        podcastLabel.setVisibility(UiUtils.isEmpty(adapter.getItems()) ? View.VISIBLE : View.GONE);
      }
    }
  }
}
