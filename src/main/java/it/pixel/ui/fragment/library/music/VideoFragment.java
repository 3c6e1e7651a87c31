/*
 * Lists the device's videos and lets the user choose their sort order. onCreateView starts
 * LoadVideosTask with the content resolver, styles the toolbar and shows an ad. When the task
 * finishes on the main thread, the fragment toggles the no-video label and builds the list
 * adapter. A sort menu choice is written both to AppSettings.videoSortType and to the VIDEO_SORT
 * preference. refreshSortOrder then pushes that shared setting into the adapter, and it does
 * nothing while the adapter is still null.
 */
package it.pixel.ui.fragment.library.music;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.music.config.AppSettings;
import it.pixel.music.core.media.VideoRepository;
import it.pixel.music.model.Video;
import it.pixel.ui.adapter.decoration.ListSpacingDecoration;
import it.pixel.ui.adapter.list.VideoAdapter;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.utils.library.UiUtils;

import java.util.List;

public class VideoFragment extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_video)
    TextView noVideoLabel;

    /**
     * Null until the first load completes, which is why refreshSortOrder checks for it.
     */
    private VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_video, container, false);
        ButterKnife.bind(this, view);
        UiUtils.setupStatusBar(view.findViewById(R.id.status_bar), getActivity());

        // The videos are only loaded when the activity is ready; otherwise the list stays empty.
        if (UiUtils.isActivityReady(getActivity()))
            new LoadVideosTask().execute(getActivity().getContentResolver());
        setHasOptionsMenu(true);

        setupToolbar();

        UiUtils.getAdManager(getActivity()).showAd();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PixelMainActivity) getActivity()).setupNavigationDrawer(toolbar);
    }

    private void setupToolbar() {
        toolbar.setBackgroundColor(AppSettings.foregroundColor);
        ((PixelMainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(AppSettings.foregroundColor);
        toolbar.setBackgroundColor(UiUtils.getToolbarColor());
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(overflowIcon.mutate(), AppSettings.foregroundColor);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    private void showVideos(List<Video> videosToShow) {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The dp values are converted to pixels by multiplying by the screen density and
        // truncating. At density 2.0 this gives 190 pixels for the image and 40 for the padding.
        final int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getActivity().getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics());
        ListSpacingDecoration itemDecoration = new ListSpacingDecoration(getActivity(), imageWidth, padding);
        recyclerView.addItemDecoration(itemDecoration);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.getInt("VIDEO_SORT", 2);
        adapter = new VideoAdapter(videosToShow, getActivity());
        recyclerView.setAdapter(adapter);
        // Applies the current AppSettings.videoSortType to the new adapter, so the list opens in
        // the stored order.
        refreshSortOrder();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_video_sort, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // Mutating first keeps the colour filter off the drawable state shared with other
                // users of the icon.
                drawable.mutate();
                drawable.setColorFilter(AppSettings.foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item without a submenu is treated as a sort choice and consumed. Items with a
        // submenu return false so the submenu can open.
        if (!item.hasSubMenu()) {
            applySortOption(item, getActivity());
            return true;
        }
        return false;
    }

    public void applySortOption(final MenuItem item, Context context) {
        // sort_default maps to 0 and sort_date to 1. Any other item keeps the starting value 2,
        // the same value used as the preference default.
        int sortOption = 2;
        switch (item.getItemId()) {
            case R.id.sort_default:
                sortOption = 0;
                break;
            case R.id.sort_date:
                sortOption = 1;
                break;
        }
        AppSettings.videoSortType = sortOption;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("VIDEO_SORT", sortOption);
        // apply writes the preference asynchronously, while the in-memory AppSettings value above
        // is updated at once for refreshSortOrder.
        editor.apply();
        refreshSortOrder();
    }

    private void refreshSortOrder() {
        if (adapter != null) {
            adapter.setSortType(AppSettings.videoSortType);
        }
    }

    /**
     * A non-static inner class, so its callbacks use the fragment's views and methods directly.
     */
    public class LoadVideosTask extends AsyncTask<ContentResolver, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(ContentResolver... params) {
            return loadVideos(params);
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            onVideosLoaded(videos);
        }

        protected List<Video> loadVideos(ContentResolver... params) {
            return VideoRepository.getVideos(params[0]);
        }

        protected void onVideosLoaded(List<Video> videosVisited) {
            // Skips the update when the task was cancelled or the fragment is not visible. In that
            // case the label and list are left unchanged.
            if (isCancelled() || !isVisible())
                return;
            // Expects a non-null list from VideoRepository. An empty list shows the label and
            // still builds an adapter with no items.
            noVideoLabel.setVisibility(videosVisited.isEmpty() ? View.VISIBLE : View.GONE);
            showVideos(videosVisited);
        }
    }

}
