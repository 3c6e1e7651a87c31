/*
 * Shows the podcast shows of one Spreaker category in a grid. newInstance stores the category name
 * and id in the arguments, and onCreateView reads them back, shows the progress view, starts
 * LoadShowsTask and styles the toolbar. The task fetches the shows off the main thread. Back on
 * the main thread it either builds the grid or shows an error toast. The adapter field stays null
 * until the grid exists, and onConfigurationChanged relies on that to skip relayout while loading
 * is still pending.
 */
package it.pixel.ui.fragment.detail;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.music.config.AppSettings;
import it.pixel.music.core.podcast.PodcastApi;
import it.pixel.music.core.podcast.PodcastApiFactory;
import it.pixel.music.model.podcast.SpreakerShow;
import it.pixel.ui.adapter.decoration.GridSpacingDecoration;
import it.pixel.ui.adapter.list.ShowAdapter;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.ui.activity.utils.ActivityHelper;
import it.pixel.utils.library.UiUtils;

import java.util.List;

import okhttp3.OkHttpClient;

public class DetailSpreakerCategoryFragment extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_view)
    CircularProgressView progressView;
    /**
     * Null until showShows builds the grid after a successful load.
     */
    private ShowAdapter adapter;

    /**
     * categoryId must not be null, since putLong takes a primitive long and unboxing null throws a
     * NullPointerException.
     */
    public static DetailSpreakerCategoryFragment newInstance(String categoryName, Long categoryId) {
        DetailSpreakerCategoryFragment fragment = new DetailSpreakerCategoryFragment();
        Bundle args = new Bundle();
        args.putString("CATEGORY_NAME", categoryName);
        args.putLong("CATEGORY_ID", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail_spreaker_category, container, false);
        ButterKnife.bind(this, view);
        UiUtils.setupStatusBar(view.findViewById(R.id.status_bar), getActivity());

        // The keys must match those written in newInstance. A missing id falls back to 0, and a
        // missing name leaves the toolbar title null.
        String categoryName = getArguments().getString("CATEGORY_NAME", null);
        Long categoryId = getArguments().getLong("CATEGORY_ID", 0);

        progressView.setColor(UiUtils.getProgressColor());
        progressView.a();
        progressView.setVisibility(View.VISIBLE);

        // When the activity is not ready no task starts, so nothing loads and the progress view
        // stays visible.
        if (UiUtils.isActivityReady(getActivity()))
            new LoadShowsTask().execute(categoryId);

        // The menu is not registered with the activity. setupToolbar inflates it on the toolbar
        // directly and forwards its clicks instead.
        setHasOptionsMenu(false);

        setupToolbar(categoryName);

        return view;
    }

    /**
     * Requires the host activity to be a PixelMainActivity, because the styled toolbar is finally
     * installed as its support action bar.
     */
    private void setupToolbar(String categoryName) {
        toolbar.setTitle(categoryName);
        toolbar.setTitleTextColor(AppSettings.foregroundColor);
        toolbar.inflateMenu(R.menu.main);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        toolbar.setBackgroundColor(UiUtils.getToolbarColor());
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // Wrapping and mutating before tinting keeps the tint on this instance, not on the
            // drawable state shared with other users of the icon.
            overflowIcon = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(overflowIcon.mutate(), AppSettings.foregroundColor);
            toolbar.setOverflowIcon(overflowIcon);
        }
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon = DrawableCompat.wrap(navigationIcon);
            DrawableCompat.setTint(navigationIcon.mutate(), AppSettings.foregroundColor);
            toolbar.setNavigationIcon(navigationIcon);
        }

        ((PixelMainActivity) getActivity()).setSupportActionBar(toolbar);
    }

    /**
     * The column count is the screen width divided by the preferred column width, using integer
     * division. A 1080-pixel width with 320-pixel columns gives 3 columns, and the leftover 120
     * pixels are absorbed by the item sizing. Every item takes a single span.
     */
    private void showShows(List<SpreakerShow> shows) {
        recyclerView.setHasFixedSize(true);
        int totalAvailableWidth = ((PixelMainActivity) getActivity()).getWidthScreen();
        int preferredColumnSize = ActivityHelper.getAlbumsColumnWidth(getActivity(), totalAvailableWidth);
        int spanCount = totalAvailableWidth / preferredColumnSize;

        adapter = new ShowAdapter(shows, getActivity(), preferredColumnSize);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(getActivity(), spanCount);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing to lay out until the shows are loaded
        if (adapter == null)
            return;
        // Recomputes the grid columns for the new screen width
        int totalAvailableWidth = ((PixelMainActivity) getActivity()).getWidthScreen();
        // Rebuilds the layout manager for the new width. The column width comes from
        // getPodcastExploreWidth and is also pushed into the adapter so that items resize to
        // match.
        int preferredColumnSize = ActivityHelper.getPodcastExploreWidth(getActivity(), totalAvailableWidth);
        final int spanCount = totalAvailableWidth / preferredColumnSize;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take one column; any other type spans the whole row, for
                // example all 3 columns when spanCount is 3.
                return adapter.getItemViewType(position) == 2 ? 1 : spanCount;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        adapter.setColumnWidth(preferredColumnSize);
    }

    private class LoadShowsTask extends AsyncTask<Long, Void, List<SpreakerShow>> {
        OkHttpClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the client is set before loadShows
            // uses it on the worker thread.
            client = PodcastApiFactory.getHttpClient(getActivity());
        }

        @Override
        protected List<SpreakerShow> doInBackground(Long... params) {
            return loadShows(params);
        }

        @Override
        protected void onPostExecute(List<SpreakerShow> shows) {
            displayShows(shows);
        }

        /**
         * Any exception from the request is logged to Crashlytics and becomes a null result, which
         * displayShows reports with a toast.
         */
        protected List<SpreakerShow> loadShows(Long... params) {
            List<SpreakerShow> spreakerShows = null;
            try {
                Long categoryId = params[0];
                spreakerShows = PodcastApi.getShowsByCategory(client, categoryId, 100);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return spreakerShows;
        }

        protected void displayShows(List<SpreakerShow> shows) {
            // Stops here if the fragment was detached while the request ran, because getActivity()
            // and the bound views can no longer be used then.
            if (isCancelled() || !isAdded())
                return;
            progressView.setVisibility(View.GONE);
            progressView.c();
            // A null result from a failed request and an empty list lead to the same error toast.
            if (!UiUtils.isNullOrEmpty(shows))
                showShows(shows);
            else
                Toast.makeText(getActivity(), R.string.podcast_retrieve_error, Toast.LENGTH_SHORT).show();
        }
    }

}
