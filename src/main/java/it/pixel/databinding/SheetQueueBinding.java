/*
 * Binds the queue sheet, a LinearLayout root holding a button, a drag icon, two text views, a
 * RecyclerView and a Space. inflate forwards the new tree to bind, which finds each child by id
 * among the root's descendants and builds the binding only when all six are present. Otherwise it
 * throws NullPointerException naming the first id it could not find.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.pixel.R;

public final class SheetQueueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton button;

  /**
   * Declared as AppCompatImageButton while button is a plain ImageButton. Each field type must
   * match its view in the layout, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton dragIcon;

  @NonNull
  public final TextView queueLabel;

  @NonNull
  public final TextView queueNumberEpisodes;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The Space draws nothing but still has a required id; removing it from the layout makes bind
   * fail.
   */
  @NonNull
  public final Space space;

  private SheetQueueBinding(@NonNull LinearLayout rootView, @NonNull ImageButton button,
      @NonNull AppCompatImageButton dragIcon, @NonNull TextView queueLabel,
      @NonNull TextView queueNumberEpisodes, @NonNull RecyclerView recyclerView,
      @NonNull Space space) {
    this.rootView = rootView;
    this.button = button;
    this.dragIcon = dragIcon;
    this.queueLabel = queueLabel;
    this.queueNumberEpisodes = queueNumberEpisodes;
    this.recyclerView = recyclerView;
    this.space = space;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent sizes the root's layout params, and attaching is left to the addView below so it
    // happens once.
    View root = inflater.inflate(R.layout.sheet_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetQueueBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before searching, so a break leaves id holding the id of the absent
    // view for the message below.
    missingId: {
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.drag_icon;
      AppCompatImageButton dragIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragIcon == null) {
        break missingId;
      }

      id = R.id.queue_label;
      TextView queueLabel = ViewBindings.findChildViewById(rootView, id);
      if (queueLabel == null) {
        break missingId;
      }

      id = R.id.queue_number_episodes;
      TextView queueNumberEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (queueNumberEpisodes == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new SheetQueueBinding((LinearLayout) rootView, button, dragIcon, queueLabel,
          queueNumberEpisodes, recyclerView, space);
    }
    // The id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
