/*
 * Lists podcast episodes for the genre chosen in a spinner, or for a related genre picked in a
 * dialog opened by the filter icon. Every load runs LoadPodcastsTask, which fetches episodes
 * through EpisodeRepository in the background, stores them in podcasts and returns a sorted copy
 * for showPodcasts to hand to the adapter. The spinner position and the sort order are kept in
 * default shared preferences, so they survive restarts. sortOrder chooses both which fetch runs
 * and whether the copy is re-sorted newest first.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.music.config.AppSettings;
import it.pixel.music.core.podcast.EpisodeRepository;
import it.pixel.music.core.podcast.genre.PodcastGenres;
import it.pixel.music.core.podcast.genre.PodcastGenres.PodcastGenre;
import it.pixel.music.model.PodcastEpisode;
import it.pixel.ui.recycler.decoration.ListSpacingDecoration;
import it.pixel.ui.recycler.adapter.PodcastListAdapter;
import it.pixel.utils.library.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PodcastListFragment extends Fragment {

  private PodcastListAdapter adapter;
  /**
   * 0 keeps the fetched order and 1 sorts by most recent date; it is read from preferences and
   * changed by the sort menu.
   */
  private int sortOrder;

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.spinner)
  AppCompatSpinner spinner;

  @BindView(R.id.podcast_icon_filter)
  ImageButton iconFilter;

  @BindView(R.id.progress_view)
  CircularProgressView progressView;

  /**
   * Always the spinner's genre. It is null until the spinner first reports a selection and is read
   * for the related-genre dialog and for the name in LoadPodcastsTask.
   */
  PodcastGenre selectedGenre;
  // The genre whose episodes are listed: the spinner's, or a related one picked in the dialog.
  private PodcastGenre loadedGenre;
  /**
   * The last fetched episodes, written by the background task and read by getSortedPodcasts; null
   * until the first fetch.
   */
  private List<PodcastEpisode> podcasts;


  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    View viewRoot = inflater.inflate(R.layout.layout_fragment_podcast_list, container, false);
    ButterKnife.bind(this, viewRoot);

    progressView.setColor(UiUtils.getAccentColor());
    progressView.startAnimation();
    progressView.setVisibility(View.VISIBLE);

    setHasOptionsMenu(true);
    setupSpinner();
    setupRecycler();

    return viewRoot;
  }

  private void setupSpinner() {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    // Position 0, the first genre, is used when nothing has been saved yet.
    final int lastSelected = prefs.getInt("PODCAST_LIST_GENRE", 0);
    sortOrder = prefs.getInt("PODCAST_SORT_ORDER", 0);

    final List<PodcastGenre> genres = PodcastGenres.getAll();
    List<String> items = new ArrayList<>();
    for (PodcastGenre genre : genres) {
      items.add(getString(genre.getNameRes()));
    }

    ArrayAdapter<String> genreAdapter = new ArrayAdapter<>(getActivity(),
        R.layout.spinner_item, items);

    spinner.setAdapter(genreAdapter);
    // The listener is set before setSelection, so the restored selection reaches it and starts the
    // first load.
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectedGenre = genres.get(i);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PODCAST_LIST_GENRE", i);
        editor.apply();

        List<PodcastGenre> relatedGenres = PodcastGenres.getRelatedGenres(selectedGenre);
        // The filter icon is shown only when the dialog it opens would have related genres to
        // list.
        iconFilter.setVisibility(UiUtils.isEmpty(relatedGenres) ? View.GONE : View.VISIBLE);

        loadGenre(selectedGenre);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    spinner.setSelection(lastSelected);
  }

  private void showGenreDialog(final List<PodcastGenre> genres) {
    List<String> items = new ArrayList<>();
    for (PodcastGenre genre : genres) {
      items.add(getString(genre.getNameRes()));
    }

    UiUtils.newDialogBuilder(getActivity())
        .b(false)
        .items(items)
        .itemsCallback(new MaterialDialog.ListCallback() {
          @Override
          public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            // Dialog rows were built in the same order as genres, so the row index picks the
            // matching genre. Only loadedGenre changes, so the dialog keeps offering the spinner
            // genre's relatives.
            loadGenre(genres.get(which));
          }
        })
        .e();
  }

  @OnClick(R.id.podcast_icon_filter)
  public void onFilterClick() {
    // A click before the spinner's first selection does nothing.
    if (selectedGenre != null) {
      showGenreDialog(PodcastGenres.getRelatedGenres(selectedGenre));
    }
  }

  private void loadGenre(PodcastGenre genre) {
    progressView.setVisibility(View.VISIBLE);
    progressView.startAnimation();
    recyclerView.setVisibility(View.GONE);

    // Remembered so that a change of sort order reloads this same genre.
    loadedGenre = genre;
    new LoadPodcastsTask(true).execute(genre.getId());
  }

  private void setupRecycler() {

    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    // 95 dp below and 20 dp above are converted to pixels for the device density: at density 2.0,
    // 95 dp gives 190 px.
    final int bottomSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        95, getActivity().getResources().getDisplayMetrics());

    final int topSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        20, getActivity().getResources().getDisplayMetrics());

    recyclerView.addItemDecoration(new ListSpacingDecoration(getActivity(),
        bottomSpacing, topSpacing));

    adapter = new PodcastListAdapter(new ArrayList<PodcastEpisode>(), getActivity());
    recyclerView.setAdapter(adapter);
  }


  public void showPodcasts(List<PodcastEpisode> items) {
    progressView.setVisibility(View.GONE);
    progressView.stopAnimation();

    recyclerView.setVisibility(View.VISIBLE);
    adapter.setItems(items);
    // A compact list only gets a full refresh, while otherwise an insert of the whole range is
    // signalled as well, followed by a full refresh.
    if (AppSettings.compactList) {
      adapter.notifyDataSetChanged();
    } else {
      adapter.notifyItemRangeInserted(0, items.size());
      adapter.notifyDataSetChanged();
    }
  }

  @OnClick(R.id.podcast_icon_sort)
  public void filterIconClick(View view) {

    PopupMenu popupMenu = new PopupMenu(getActivity(), view);
    popupMenu.getMenuInflater().inflate(R.menu.popmenu_podcast_sort, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {

        // The sort menu does nothing while no episodes are listed. Either choice saves the order
        // and refetches loadedGenre, but only the recent choice hides the list behind the progress
        // view first. Any other item keeps the current order yet still saves it and reloads.
        if (!UiUtils.isEmpty(adapter.getItems())) {
          SharedPreferences.Editor editor = PreferenceManager.
              getDefaultSharedPreferences(getActivity()).edit();

          if (item.getItemId() == R.id.podcast_sort_default) {
            sortOrder = 0;
          } else if (item.getItemId() == R.id.podcast_sort_recent) {
            sortOrder = 1;
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            recyclerView.setVisibility(View.GONE);
          }

          editor.putInt("PODCAST_SORT_ORDER", sortOrder);
          editor.apply();

          new LoadPodcastsTask(true).execute(loadedGenre.getId());
        }

        return true;
      }
    });

    popupMenu.show();
  }

  /**
   * Works on a new list, so sorting never reorders podcasts itself. A null podcasts becomes an
   * empty list, and with sortOrder 0 the copy keeps the fetched order.
   */
  private List<PodcastEpisode> getSortedPodcasts() {
    if (podcasts == null) {
      podcasts = new ArrayList<>();
    }

    List<PodcastEpisode> sortedList = new ArrayList<>(podcasts);

    if (sortOrder == 1 && !UiUtils.isEmpty(sortedList)) {
      // Episodes dated in the future, or with a date that can't be read, lose their date before
      // the sort, so no date changes while it runs and each episode compares the same way. This
      // changes the episode objects shared with podcasts, so a cleared date carries over to later
      // sorts.
      Calendar now = Calendar.getInstance();
      for (PodcastEpisode episode : sortedList) {
        try {
          if (episode.getPublishedAt() != null && EpisodeRepository.parseDate(episode.getPublishedAt()).after(now)) {
            episode.setPublishedAt(null);
          }
        } catch (Exception e) {
          episode.setPublishedAt(null);
        }
      }
      Collections.sort(sortedList, new Comparator<PodcastEpisode>() {
        @Override
        public int compare(PodcastEpisode item1, PodcastEpisode item2) {
          // A later date compares greater, and the negation below puts the later episode first, so
          // the list runs newest to oldest.
          return compareEpisodes(item1, item2);
        }

        public int compareEpisodes(PodcastEpisode item1, PodcastEpisode item2) {
          String publishedAt1 = item1.getPublishedAt();
          String publishedAt2 = item2.getPublishedAt();

          // Episodes without a date sort after dated ones, and equal among themselves.
          if (publishedAt1 == null) {
            return publishedAt2 == null ? 0 : 1;
          } else if (publishedAt2 == null) {
            return -1;
          }

          try {
            Calendar date1 = EpisodeRepository.parseDate(publishedAt1);
            Calendar date2 = EpisodeRepository.parseDate(publishedAt2);

            return -date1.compareTo(date2);

          } catch (Exception e) {
            // Unreadable dates were cleared before the sort, so none reaches here
          }

          return 0;
        }
      });
    }

    return sortedList;
  }


  /**
   * Fetches one genre's episodes by id off the main thread and returns them sorted. reload true
   * fetches anew, while false only re-sorts the stored list.
   */
  public class LoadPodcastsTask extends AsyncTask<Long, Void, List<PodcastEpisode>> {

    private String genreName;
    private boolean reload = true;

    LoadPodcastsTask(Boolean reload) {
      this.reload = reload;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // The name is read on the main thread while the fragment is attached. It comes from
      // selectedGenre even when a related genre's id is being loaded.
      if (selectedGenre != null) {
        genreName = getString(selectedGenre.getNameRes());
      }
    }

    @Override
    protected List<PodcastEpisode> doInBackground(Long... genreIds) {
      if (reload) {
        // Order 1 fetches with the recent filter, and order 0 fetches the genre listing with the
        // genre's filter and name.
        if (PodcastListFragment.this.sortOrder == 1) {
          podcasts = EpisodeRepository.getEpisodes(EpisodeRepository.getRecentFilter(), genreIds[0]);
        } else {
          podcasts = EpisodeRepository.getGenreEpisodes(EpisodeRepository.getFilterForShow(genreIds[0]), genreIds[0], genreName);
        }
      }

      return getSortedPodcasts();
    }

    @Override
    protected void onPostExecute(List<PodcastEpisode> items) {
      applyPodcasts(items);
    }

    protected void applyPodcasts(List<PodcastEpisode> items) {
      // Results are dropped after cancellation or while the fragment is hidden. Otherwise the list
      // is shown and scrolled back to the first episode.
      if (!isCancelled() && isVisible()) {
        showPodcasts(items);
        recyclerView.scrollToPosition(0);
      }
    }
  }
}
