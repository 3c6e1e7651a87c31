/*
 * Gives the folder browser typed, final references to the ten child views of
 * fragment_main_folders, resolved once when the binding is made. Callers use either inflate
 * overload, both of which end in bind, or hand bind a tree they inflated themselves. bind looks up
 * every id below the root and only then builds the instance through the private constructor. The
 * root must be a CoordinatorLayout and every id must be present; otherwise bind throws before any
 * instance exists.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import it.pixel.R;

/**
 * Binds fragment_main_folders: toolbar, the path row that goes up a folder, the list, the
 * loading indicator and the shuffle button.
 */
public final class FragmentMainFoldersBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout to match the cast in bind; getRoot returns it unchanged.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView folderBackLabel;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView noSongsInFolder;

  /**
   * The loading indicator, the list and the empty-folder label are independent views. The binding
   * sets no visibility, so switching between them is left to the caller.
   */
  @NonNull
  public final CircularProgressIndicator progressView;

  /**
   * Typed as a plain RecyclerView. The search layout binds a FastScrollRecyclerView under the same
   * recycler_view id, so a shared id across layouts does not mean a shared class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only the id is checked and the type is plain View, so any widget under status_bar_view binds.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameters follow field order. Swapping two arguments of the same type in the call at the end
   * of bind, such as backLayout and mainLayout, would still compile and bind the wrong view
   * without any error.
   */
  private FragmentMainFoldersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backBtn, @NonNull LinearLayout backLayout,
      @NonNull FloatingActionButton fab, @NonNull TextView folderBackLabel,
      @NonNull LinearLayout mainLayout, @NonNull TextView noSongsInFolder,
      @NonNull CircularProgressIndicator progressView, @NonNull RecyclerView recyclerView,
      @NonNull View statusBarView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.backLayout = backLayout;
    this.fab = fab;
    this.folderBackLabel = folderBackLabel;
    this.mainLayout = mainLayout;
    this.noSongsInFolder = noSongsInFolder;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.statusBarView = statusBarView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the covariant CoordinatorLayout type, so coordinator-specific calls need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes are not applied until the caller adds
   * getRoot to a container.
   */
  @NonNull
  public static FragmentMainFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards, so bind always receives the inflated root. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_main_folders, parent, false);
    // The tree is already inflated by this point, so with a null parent the NullPointerException
    // here discards it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a tree inflated elsewhere, as long as its root is a CoordinatorLayout and all ten
   * ids sit below it.
   */
  @NonNull
  public static FragmentMainFoldersBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first absent view. Only that id appears in the
    // exception, even if several are missing.
    missingId: {
      // Checking starts with back_btn. A layout lacking only toolbar passes nine lookups before it
      // fails on the tenth.
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.back_layout;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.folder_back_label;
      TextView folderBackLabel = ViewBindings.findChildViewById(rootView, id);
      if (folderBackLabel == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.no_songs_in_folder;
      TextView noSongsInFolder = ViewBindings.findChildViewById(rootView, id);
      if (noSongsInFolder == null) {
        break missingId;
      }

      id = R.id.progress_view;
      CircularProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      // toolbar is the last id checked, so a missing toolbar is reported only when every other
      // view is present.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentMainFoldersBinding((CoordinatorLayout) rootView, backBtn, backLayout, fab,
          folderBackLabel, mainLayout, noSongsInFolder, progressView, recyclerView, statusBarView,
          toolbar);
    }
    // A missing progress_view, for example, gives the message Missing required view with ID:
    // it.pixel:id/progress_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that drifts out of step with this class fails when the binding is
    // created rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
