/*
 * Shows one podcast feed with a header image or cover grid, a list of its episodes, and a button
 * that subscribes to or unsubscribes from the podcast. The feed travels through the main activity,
 * not the arguments bundle: newInstance parks it there, and onCreateView takes it once and builds
 * the button, toolbar, episode list and header from it. The subscribed flag is shared by the click
 * handlers and the bus handler, which redraws the icon from it once an edit is reported done.
 */
package it.pixel.ui.fragment.detail;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.palette.lib.colors.PaletteColors;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.events.MessageEvent;
import it.pixel.music.core.podcast.PodcastHelper;
import it.pixel.music.model.PodcastFeed;
import it.pixel.music.model.podcast.PodcastEpisode;
import it.pixel.ui.adapter.decoration.SpacingItemDecoration;
import it.pixel.ui.adapter.recycler.PodcastEpisodesAdapter;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.ui.activity.utils.TipUtils;
import it.pixel.utils.library.UiUtils;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailPodcastFragment extends AbstractDetailFragment {

    /**
     * Whether a subscription exists for this feed's podcast URL. updateSubscribeButton sets it,
     * the click handlers flip it, and its value picks the close icon or the feed icon.
     */
    private boolean subscribed = Boolean.FALSE;

    @BindView(R.id.image_layout)
    RelativeLayout imagesLayout;

    @BindView(R.id.fab)
    FloatingActionButton   floatingActionButton;

    private PodcastFeed feed;
    private boolean hideFab;
    private boolean isPodcastPlaylist;

    /**
     * Only the display flags and the playlist column go into the arguments. onCreateView reads the
     * feed back from the hosting activity, cast to PixelMainActivity, and clears it there.
     */
    public static DetailPodcastFragment newInstance(final PixelMainActivity mMainActivity, final PodcastFeed feed, final boolean hideFab, String playlistColumn, final boolean isPodcastPlaylistTab) {
        DetailPodcastFragment detailPodcastFragment =  new DetailPodcastFragment();
        Bundle args = new Bundle();
        mMainActivity.setDetailPodcastFeed(feed);
        args.putBoolean("HIDE_FAB", hideFab);
        args.putString("PODCAST_PLAYLIST_COLUMN",playlistColumn);
        args.putBoolean("IS_PODCAST_PLAYLIST",isPodcastPlaylistTab);
        detailPodcastFragment.setArguments(args);
        return detailPodcastFragment;
    }

    /**
     * Uses the defaults: button shown, no playlist column, not opened from the podcast playlist
     * tab.
     */
    public static DetailPodcastFragment newInstance(PixelMainActivity mMainActivity, PodcastFeed podcastFeed) {
       return newInstance(mMainActivity,podcastFeed,false,null,false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.layout_fragment_detail_podcast, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        // Arguments are read on every view creation, so the flags stay the same when the view is
        // rebuilt.
        hideFab = getArguments().getBoolean("HIDE_FAB",false);
        isPodcastPlaylist = getArguments().getBoolean("IS_PODCAST_PLAYLIST",false);
        String podcastPlaylistColumn = getArguments().getString("PODCAST_PLAYLIST_COLUMN",null);

        mToolbar.setTitle("");
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setContentScrimColor(0xBB222222);

        UiUtils.applyStatusBarColor(statusBarColor, getActivity());

        // the feed is handed over through the activity and cleared right after reading it
        if(feed == null){
            feed = ((PixelMainActivity)getActivity()).getDetailPodcastFeed();

            ((PixelMainActivity)getActivity()).setDetailPodcastFeed(null);
        }
        // The handed-over feed is cleared as soon as it is read, and the fragment keeps it. A later
        // onCreateView, such as on return from the back stack, reuses the kept feed; only a
        // fragment that never got one leaves by popping.
        if(feed == null){
            getFragmentManager().popBackStack();
        }else {
            updateSubscribeButton();
            floatingActionButton.setVisibility(hideFab ? View.GONE :View.VISIBLE);
            setupToolbar();
            this.showFeed(feed, podcastPlaylistColumn);
            // The feed's own image URL wins, and the podcast's is used when that is null. An empty
            // result makes loadImages build the cover grid instead.
            loadImages(feed.getImageUrl()!=null?feed.getImageUrl() : feed.getPodcast().getImageUrl());
        }

        return rootView;
    }

    private void updateSubscribeButton() {
        // A non-null subscription record for the feed URL means subscribed.
        subscribed = PodcastHelper.getSubscription(getActivity(),feed.getPodcast().getFeedUrl()) != null;
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getAccentColor()));
        floatingActionButton.setImageResource(subscribed ? R.drawable.ic_close_white_24dp : R.drawable.ic_rss_feed_white_24dp);
    }

    @OnClick(R.id.fab)
    public void fabAction() {
        // Subscribing flips the flag only when PodcastHelper reports success. Unsubscribing flips
        // it before the call and leaves the icon as it is; onMessageEvent redraws the icon when
        // the edit-done message arrives.
        if (!subscribed) {
            subscribe();
        } else {
            subscribed = !subscribed;
            unsubscribe();
        }
        floatingActionButton.setClickable(true);
    }

    private void unsubscribe() {
        PodcastHelper.unsubscribe(getActivity(), feed.getPodcast().getFeedUrl());
    }

    private void subscribe() {
        if (PodcastHelper.subscribe(getActivity(), feed.getPodcast())){
            subscribed = !subscribed;
            floatingActionButton.setImageResource(subscribed ? R.drawable.ic_close_white_24dp : R.drawable.ic_rss_feed_white_24dp);
        }
    }

    public void showFeed(final PodcastFeed feed,final String podcastPlaylistColumn) {
        // A null or empty episode list skips the whole list setup and shows the not-found dialog
        // instead.
        if(feed.getEpisodes()!=null && !feed.getEpisodes().isEmpty()) {
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // A playlist column gets more top space, 130dp instead of 95dp. applyDimension scales
            // by screen density, so at density 2.0 these become 260px or 190px, and the 25dp left
            // inset becomes 50px.
            int topPaddingMetric = TextUtils.isEmpty(podcastPlaylistColumn)? 95 : 130;
            int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topPaddingMetric, getActivity().getResources().getDisplayMetrics());

            int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getActivity().getResources().getDisplayMetrics());
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), topPadding, leftPadding);
            recyclerView.addItemDecoration(itemDecoration);

            // Feed links in the episode dialog are offered only when the subscribe button is
            // shown.
            Boolean feedDialogLink = !hideFab;

            // Contact details prefer the podcast's values and fall back to the feed's when those
            // are null.
            String emailContact = feed.getPodcast().getEmail()!=null? feed.getPodcast().getEmail() : feed.getEmail();
            String linkContact = feed.getPodcast().getLink()!=null? feed.getPodcast().getLink() : feed.getLink();
            // Episodes opened from the podcast playlist tab get no mark-played option.
            boolean showMarkPlayed = !isPodcastPlaylist;

            // The adapter is sorted by option index 0 before it is attached.
            this.adapter = new PodcastEpisodesAdapter(feed.getEpisodes(), getActivity(),podcastPlaylistColumn,feedDialogLink, emailContact, linkContact,showMarkPlayed);
            ((PodcastEpisodesAdapter)adapter).sortBy(0);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            // Confirming this dialog calls onBackPressed, so a feed without episodes leaves the
            // screen.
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
    }



    @Override
    public void onResume() {
        super.onResume();
        // The tip is anchored to the button, so it is skipped when the button is hidden.
        if(!hideFab) TipUtils.showPodcastSubscribeTip(getActivity(), floatingActionButton);
    }

    private void loadImages(String coverurl) {
        // With no header URL, a grid is built from distinct episode image URLs. The size check
        // runs after each add, so the loop stops once the set holds 7.
        if(TextUtils.isEmpty(coverurl)) {
            Set<String> covers = new HashSet<String>();
            // Null episodes give an empty grid; showFeed's dialog then leaves the screen.
            if (feed.getEpisodes() != null) {
                for (PodcastEpisode item : feed.getEpisodes()) {
                    covers.add(item.getImageUrl());
                    if (covers.size() > 6) {
                        break;
                    }
                }
            }
            this.loadCoverGrid(imagesLayout, covers);
        }else{
            Glide.with(this)
                    .load(coverurl)
                    .b(R.drawable.ic_podcast_icon_big)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a failed load, the header falls back to the big podcast icon,
                            // centred on the default palette colour. Half the toolbar height is
                            // used as top padding, e.g. 28px for a 56px toolbar.
                            int defaultPalette = PaletteColors.DEFAULT.getColor();
                            mImageView.setBackgroundColor(defaultPalette);
                            int toolbarHeight = UiUtils.getToolbarHeight(getActivity());
                            mImageView.setPadding(0,toolbarHeight/2 ,0 ,0);
                            mImageView.setImageResource(R.drawable.ic_podcast_icon_big);
                            mImageView.setScaleType(ImageView.ScaleType.CENTER);
                            // Returning false leaves Glide to finish its normal failure handling
                            // after this listener.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the image
                            // view as usual.
                            return false;
                        }
                    })
                    .into(mImageView);

        }

    }

    @Override
    void reload() {

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().c(this);
    }

    // Called on the main thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the subscription-edit-done message is handled. It re-enables the button and redraws
        // the icon from the subscribed flag, as the click handler left it.
        if("PODCAST_EDIT_SUBSCRIPTION_DONE".equals(event.getMessage())){
            floatingActionButton.setClickable(true);
            floatingActionButton.setImageResource(subscribed ? R.drawable.ic_close_white_24dp : R.drawable.ic_rss_feed_white_24dp);
        }
    }







}
