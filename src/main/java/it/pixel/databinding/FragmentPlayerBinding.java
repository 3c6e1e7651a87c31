/*
 * Resolves the thirty-four child views of fragment_player once and exposes them as final typed
 * fields, so the player code can update controls without searching the tree again. Both inflate
 * overloads end in bind. bind checks the ids one by one below the root, and it calls the private
 * constructor only when all were found and the root casts to ConstraintLayout. The two play
 * controls have different types: playerTopPlay is an ImageButton, while playerBottomPlay is a
 * PlayPauseView, so code that reflects play state has to handle each on its own terms. Nothing
 * here sets text, state or listeners; the fields are plain references into the inflated tree.
 */
package it.pixel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import it.pixel.R;
import it.pixel.utils.library.morph.PlayPauseView;

/**
 * Binds fragment_player, the sliding player panel: the mini player row (draggable_player) and the
 * full player with its artwork card, whose parent is the root ConstraintLayout.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  /**
   * Private; reach it through getRoot, whose ConstraintLayout type matches the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Six ImageButton slots whose numbers come only from their ids. The binding gives them no role,
   * so check the code that wires them before reusing one.
   */
  @NonNull
  public final ImageButton additionalButton1;

  @NonNull
  public final ImageButton additionalButton2;

  @NonNull
  public final ImageButton additionalButton3;

  @NonNull
  public final ImageButton additionalButton4;

  @NonNull
  public final ImageButton additionalButton5;

  @NonNull
  public final ImageButton additionalButton6;

  /**
   * artwork and iconPlayer are two distinct ImageViews, so loading an image into one leaves the
   * other unchanged.
   */
  @NonNull
  public final ImageView artwork;

  /**
   * background and divider are typed only as View, so bind accepts any widget declared under those
   * ids.
   */
  @NonNull
  public final View background;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final View divider;

  /**
   * The mini player row is a FrameLayout, and its inner MaterialCardView is bound as a separate
   * field. Both ids are required by bind.
   */
  @NonNull
  public final FrameLayout draggablePlayer;

  @NonNull
  public final MaterialCardView draggablePlayerInner;

  @NonNull
  public final ImageView iconPlayer;

  /**
   * Each MaterialCardView field is looked up separately from the image it may hold, so styling the
   * card and setting the image are two calls.
   */
  @NonNull
  public final MaterialCardView iconPlayerCard;

  /**
   * The lyrics ScrollView and its TextView, textLyrics, are bound as two unrelated fields.
   * Changing the text does not by itself change the ScrollView's scroll position.
   */
  @NonNull
  public final ScrollView layoutLyrics;

  /**
   * A SeekBar, so it takes user drags. progressBarTop, by contrast, is a LinearProgressIndicator
   * that only displays progress.
   */
  @NonNull
  public final SeekBar mainProgressBar;

  @NonNull
  public final ImageButton playerBottomNext;

  /**
   * The only field typed with one of the app's own classes. The widget declared under
   * player_bottom_play must be a PlayPauseView, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final PlayPauseView playerBottomPlay;

  @NonNull
  public final ImageButton playerBottomPrevious;

  @NonNull
  public final ImageButton playerBottomRepeat;

  @NonNull
  public final TextView playerBottomSecond;

  @NonNull
  public final ImageButton playerBottomShuffle;

  @NonNull
  public final TextView playerBottomTitle;

  /**
   * playerCurrentTime and playerTotalTime are plain TextViews. The binding formats nothing, so
   * callers write both time strings themselves.
   */
  @NonNull
  public final TextView playerCurrentTime;

  @NonNull
  public final TextView playerQueue;

  @NonNull
  public final ImageButton playerTopNext;

  /**
   * This top play control is an ImageButton, not a PlayPauseView, so it has none of that class's
   * methods.
   */
  @NonNull
  public final ImageButton playerTopPlay;

  @NonNull
  public final ImageButton playerTopPrevious;

  @NonNull
  public final TextView playerTopTitle;

  @NonNull
  public final TextView playerTotalTime;

  /**
   * Typed LinearLayout. Changing the widget under podcast_buttons_layout to another ViewGroup
   * needs this type, the constructor parameter and the lookup in bind changed together.
   */
  @NonNull
  public final LinearLayout podcastButtonsLayout;

  @NonNull
  public final LinearProgressIndicator progressBarTop;

  /**
   * A CircularProgressView from the cpv library, not the Material CircularProgressIndicator that
   * FragmentMainFoldersBinding binds under the same progress_view id, so the two fields do not
   * share an API.
   */
  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final TextView textLyrics;

  /**
   * Thirty-four views plus the root, in field order. Six ImageButtons sit side by side here, so a
   * swapped argument in the call at the end of bind would compile and silently bind the wrong
   * button.
   */
  private FragmentPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton additionalButton1, @NonNull ImageButton additionalButton2,
      @NonNull ImageButton additionalButton3, @NonNull ImageButton additionalButton4,
      @NonNull ImageButton additionalButton5, @NonNull ImageButton additionalButton6,
      @NonNull ImageView artwork, @NonNull View background, @NonNull MaterialCardView card,
      @NonNull View divider, @NonNull FrameLayout draggablePlayer,
      @NonNull MaterialCardView draggablePlayerInner, @NonNull ImageView iconPlayer,
      @NonNull MaterialCardView iconPlayerCard, @NonNull ScrollView layoutLyrics,
      @NonNull SeekBar mainProgressBar, @NonNull ImageButton playerBottomNext,
      @NonNull PlayPauseView playerBottomPlay, @NonNull ImageButton playerBottomPrevious,
      @NonNull ImageButton playerBottomRepeat, @NonNull TextView playerBottomSecond,
      @NonNull ImageButton playerBottomShuffle, @NonNull TextView playerBottomTitle,
      @NonNull TextView playerCurrentTime, @NonNull TextView playerQueue,
      @NonNull ImageButton playerTopNext, @NonNull ImageButton playerTopPlay,
      @NonNull ImageButton playerTopPrevious, @NonNull TextView playerTopTitle,
      @NonNull TextView playerTotalTime, @NonNull LinearLayout podcastButtonsLayout,
      @NonNull LinearProgressIndicator progressBarTop, @NonNull CircularProgressView progressView,
      @NonNull TextView textLyrics) {
    this.rootView = rootView;
    this.additionalButton1 = additionalButton1;
    this.additionalButton2 = additionalButton2;
    this.additionalButton3 = additionalButton3;
    this.additionalButton4 = additionalButton4;
    this.additionalButton5 = additionalButton5;
    this.additionalButton6 = additionalButton6;
    this.artwork = artwork;
    this.background = background;
    this.card = card;
    this.divider = divider;
    this.draggablePlayer = draggablePlayer;
    this.draggablePlayerInner = draggablePlayerInner;
    this.iconPlayer = iconPlayer;
    this.iconPlayerCard = iconPlayerCard;
    this.layoutLyrics = layoutLyrics;
    this.mainProgressBar = mainProgressBar;
    this.playerBottomNext = playerBottomNext;
    this.playerBottomPlay = playerBottomPlay;
    this.playerBottomPrevious = playerBottomPrevious;
    this.playerBottomRepeat = playerBottomRepeat;
    this.playerBottomSecond = playerBottomSecond;
    this.playerBottomShuffle = playerBottomShuffle;
    this.playerBottomTitle = playerBottomTitle;
    this.playerCurrentTime = playerCurrentTime;
    this.playerQueue = playerQueue;
    this.playerTopNext = playerTopNext;
    this.playerTopPlay = playerTopPlay;
    this.playerTopPrevious = playerTopPrevious;
    this.playerTopTitle = playerTopTitle;
    this.playerTotalTime = playerTotalTime;
    this.podcastButtonsLayout = podcastButtonsLayout;
    this.progressBarTop = progressBarTop;
    this.progressView = progressView;
    this.textLyrics = textLyrics;
  }

  /**
   * Returns the covariant ConstraintLayout type, so constraint-specific calls need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes are not applied until the caller adds
   * getRoot to a container.
   */
  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards, so bind always receives the inflated root. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    // The tree is already inflated by this point, so with a null parent the NullPointerException
    // here discards it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a fragment_player tree inflated elsewhere, provided its root is a ConstraintLayout.
   * All lookups run before that cast, so a wrong root type surfaces only after every id is found.
   */
  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first absent view. Only that id appears in the
    // exception, even if several are missing.
    missingId: {
      // The ids are checked in the order of the field list, so the six additional buttons are
      // checked before artwork, and text_lyrics is checked last.
      id = R.id.additional_button_1;
      ImageButton additionalButton1 = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton1 == null) {
        break missingId;
      }

      id = R.id.additional_button_2;
      ImageButton additionalButton2 = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton2 == null) {
        break missingId;
      }

      id = R.id.additional_button_3;
      ImageButton additionalButton3 = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton3 == null) {
        break missingId;
      }

      id = R.id.additional_button_4;
      ImageButton additionalButton4 = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton4 == null) {
        break missingId;
      }

      id = R.id.additional_button_5;
      ImageButton additionalButton5 = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton5 == null) {
        break missingId;
      }

      id = R.id.additional_button_6;
      ImageButton additionalButton6 = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton6 == null) {
        break missingId;
      }

      id = R.id.artwork;
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.draggable_player;
      FrameLayout draggablePlayer = ViewBindings.findChildViewById(rootView, id);
      if (draggablePlayer == null) {
        break missingId;
      }

      id = R.id.draggable_player_inner;
      MaterialCardView draggablePlayerInner = ViewBindings.findChildViewById(rootView, id);
      if (draggablePlayerInner == null) {
        break missingId;
      }

      id = R.id.icon_player;
      ImageView iconPlayer = ViewBindings.findChildViewById(rootView, id);
      if (iconPlayer == null) {
        break missingId;
      }

      id = R.id.icon_player_card;
      MaterialCardView iconPlayerCard = ViewBindings.findChildViewById(rootView, id);
      if (iconPlayerCard == null) {
        break missingId;
      }

      id = R.id.layout_lyrics;
      ScrollView layoutLyrics = ViewBindings.findChildViewById(rootView, id);
      if (layoutLyrics == null) {
        break missingId;
      }

      id = R.id.main_progress_bar;
      SeekBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      id = R.id.player_bottom_next;
      ImageButton playerBottomNext = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomNext == null) {
        break missingId;
      }

      // findChildViewById casts unchecked, so a widget of another type under this id throws
      // ClassCastException at this assignment before the null check runs.
      id = R.id.player_bottom_play;
      PlayPauseView playerBottomPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomPlay == null) {
        break missingId;
      }

      id = R.id.player_bottom_previous;
      ImageButton playerBottomPrevious = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomPrevious == null) {
        break missingId;
      }

      id = R.id.player_bottom_repeat;
      ImageButton playerBottomRepeat = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomRepeat == null) {
        break missingId;
      }

      id = R.id.player_bottom_second;
      TextView playerBottomSecond = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomSecond == null) {
        break missingId;
      }

      id = R.id.player_bottom_shuffle;
      ImageButton playerBottomShuffle = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomShuffle == null) {
        break missingId;
      }

      id = R.id.player_bottom_title;
      TextView playerBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomTitle == null) {
        break missingId;
      }

      id = R.id.player_current_time;
      TextView playerCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (playerCurrentTime == null) {
        break missingId;
      }

      id = R.id.player_queue;
      TextView playerQueue = ViewBindings.findChildViewById(rootView, id);
      if (playerQueue == null) {
        break missingId;
      }

      id = R.id.player_top_next;
      ImageButton playerTopNext = ViewBindings.findChildViewById(rootView, id);
      if (playerTopNext == null) {
        break missingId;
      }

      id = R.id.player_top_play;
      ImageButton playerTopPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerTopPlay == null) {
        break missingId;
      }

      id = R.id.player_top_previous;
      ImageButton playerTopPrevious = ViewBindings.findChildViewById(rootView, id);
      if (playerTopPrevious == null) {
        break missingId;
      }

      id = R.id.player_top_title;
      TextView playerTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTopTitle == null) {
        break missingId;
      }

      id = R.id.player_total_time;
      TextView playerTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (playerTotalTime == null) {
        break missingId;
      }

      id = R.id.podcast_buttons_layout;
      LinearLayout podcastButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastButtonsLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_top;
      LinearProgressIndicator progressBarTop = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTop == null) {
        break missingId;
      }

      // This id must hold a CircularProgressView here, although the folders layout binds a
      // Material indicator under the same id. Each layout is resolved on its own.
      id = R.id.progress_view;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // A layout lacking only text_lyrics passes thirty-three lookups before failing on this last
      // one.
      id = R.id.text_lyrics;
      TextView textLyrics = ViewBindings.findChildViewById(rootView, id);
      if (textLyrics == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentPlayerBinding((ConstraintLayout) rootView, additionalButton1,
          additionalButton2, additionalButton3, additionalButton4, additionalButton5,
          additionalButton6, artwork, background, card, divider, draggablePlayer,
          draggablePlayerInner, iconPlayer, iconPlayerCard, layoutLyrics, mainProgressBar,
          playerBottomNext, playerBottomPlay, playerBottomPrevious, playerBottomRepeat,
          playerBottomSecond, playerBottomShuffle, playerBottomTitle, playerCurrentTime,
          playerQueue, playerTopNext, playerTopPlay, playerTopPrevious, playerTopTitle,
          playerTotalTime, podcastButtonsLayout, progressBarTop, progressView, textLyrics);
    }
    // A missing draggable_player_inner, for example, gives the message Missing required view with
    // ID: it.pixel:id/draggable_player_inner.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that drifts out of step with this class fails when the binding is
    // created rather than later when one of the player controls is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
