/*
 * Shows the podcast playlist in a vertical list and reacts to ActionEvents posted on the default
 * EventBus. "MAIN_PLAYLIST" highlights the first row and "PLAYLIST" empties the list. The fragment
 * registers in onStart and unregisters in onStop, so events arrive only while it is started.
 * ThreadMode.MAIN delivers them on the main thread, which lets the handler change the adapter
 * directly.
 */
package it.pixel.ui.fragment.podcast.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.event.ActionEvent;
import it.pixel.ui.recycler.decoration.PodcastPlaylistDecoration;
import it.pixel.ui.recycler.adapter.PodcastPlaylistAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastPlaylistFragment extends Fragment {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  private PodcastPlaylistAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    View viewRoot = inflater.inflate(R.layout.layout_fragment_podcast, container, false);
    ButterKnife.bind(this, viewRoot);

    setHasOptionsMenu(true);
    setupRecycler();

    return viewRoot;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration is paired with unregistering in onStop; EventBus throws when one subscriber is
    // registered twice.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  public void setupRecycler() {
    // 12 dp of top spacing and 25 dp of left spacing are converted to pixels for the device
    // density.
    final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        12, getActivity().getResources().getDisplayMetrics());

    final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        25, getActivity().getResources().getDisplayMetrics());

    recyclerView.addItemDecoration(new PodcastPlaylistDecoration(getActivity(), top, left));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    adapter = new PodcastPlaylistAdapter(getActivity());
    recyclerView.setAdapter(adapter);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ActionEvent event) {
    if ("MAIN_PLAYLIST".equals(event.getAction())) {
      adapter.highlight(0);
    } else if ("PLAYLIST".equals(event.getAction())) {
      // The adapter is cleared and then notified, so the list redraws empty.
      adapter.clear();
      adapter.notifyDataSetChanged();
    }
  }
}
