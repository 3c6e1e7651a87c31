/*
 * Butter Knife binder for PixelMainActivity. The constructor looks up each required view in source
 * by id and assigns it to the target's fields. It also attaches debouncing click listeners to two
 * cards, which call dumpQueue and createPlaylistFromQueue. unbind reverses all of this by nulling
 * the fields and detaching the listeners; it works only once, because a second call finds target
 * null and throws IllegalStateException.
 */
package it.pixel.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import it.ncaferra.pixelplayerfree.R;

public class PixelMainActivity_ViewBinding<T extends PixelMainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener set in the constructor; the same holds for
   * cardPlaylistFromQueueView.
   */
  private View cardQueueDumpView;

  private View cardPlaylistFromQueueView;

  public PixelMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view has
    // another type, so the layout must contain every one of these views.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.queueList = Utils.findRequiredViewAsType(source, R.id.queue_list, "field 'queueList'", DragSortListView.class);
    target.rightPanelLayout = Utils.findRequiredViewAsType(source, R.id.panel_right, "field 'rightPanelLayout'", LinearLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.adsBanner = Utils.findRequiredViewAsType(source, R.id.ads_player, "field 'adsBanner'", AdView.class);
    target.adsLayout = Utils.findRequiredViewAsType(source, R.id.ads_layout, "field 'adsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.card_queue_dump, "method 'dumpQueue'");
    cardQueueDumpView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a rapid double tap does
    // not run dumpQueue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dumpQueue();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_playlist_from_queue, "method 'createPlaylistFromQueue'");
    cardPlaylistFromQueueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createPlaylistFromQueue();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since this.target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.slidingUpPanelLayout = null;
    target.queueList = null;
    target.rightPanelLayout = null;
    target.navigationView = null;
    target.adsBanner = null;
    target.adsLayout = null;

    // The listener is cleared before the reference is dropped so the view no longer holds the
    // anonymous listener, which in turn holds the activity.
    cardQueueDumpView.setOnClickListener(null);
    cardQueueDumpView = null;
    cardPlaylistFromQueueView.setOnClickListener(null);
    cardPlaylistFromQueueView = null;

    this.target = null;
  }
}
