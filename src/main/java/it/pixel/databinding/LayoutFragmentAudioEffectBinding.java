/*
 * Holds typed references to the views of the audio-effect screen layout, whose root is a
 * ConstraintLayout. Both inflate methods inflate that layout and then hand the root to bind, and a
 * caller with an already inflated root can call bind directly. bind looks up each required child
 * by id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names that id. When every lookup succeeds, bind passes all the views
 * to the private constructor, so a built instance has no null fields.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import it.pixel.R;

/**
 * Immutable once built: every field is final and is set only by the constructor, which only bind
 * calls.
 */
public final class LayoutFragmentAudioEffectBinding implements ViewBinding {
  /**
   * The same object that getRoot returns; mainLayout also points at this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton audioEffectSave;

  @NonNull
  public final LinearLayout barsContainer;

  @NonNull
  public final Slider bassBoost;

  @NonNull
  public final TextView bassLabel;

  @NonNull
  public final SwitchMaterial enabled;

  /**
   * Not a separate child: bind stores the root view itself here, so mainLayout and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final MaterialCardView spinnerContainer;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final Slider virtualizer;

  @NonNull
  public final TextView virtualizerLabel;

  private LayoutFragmentAudioEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton audioEffectSave, @NonNull LinearLayout barsContainer,
      @NonNull Slider bassBoost, @NonNull TextView bassLabel, @NonNull SwitchMaterial enabled,
      @NonNull ConstraintLayout mainLayout, @NonNull AppCompatSpinner spinner,
      @NonNull MaterialCardView spinnerContainer, @NonNull View statusBarView,
      @NonNull MaterialToolbar toolbar, @NonNull Slider virtualizer,
      @NonNull TextView virtualizerLabel) {
    this.rootView = rootView;
    this.audioEffectSave = audioEffectSave;
    this.barsContainer = barsContainer;
    this.bassBoost = bassBoost;
    this.bassLabel = bassLabel;
    this.enabled = enabled;
    this.mainLayout = mainLayout;
    this.spinner = spinner;
    this.spinnerContainer = spinnerContainer;
    this.statusBarView = statusBarView;
    this.toolbar = toolbar;
    this.virtualizer = virtualizer;
    this.virtualizerLabel = virtualizerLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentAudioEffectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentAudioEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets the inflater still build layout params
    // from parent while attaching only when the flag says so; a true attachToParent needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_fragment_audio_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentAudioEffectBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any break out of this labeled block skips the return and falls through to the exception
    // below, with id still holding the lookup that failed; if spinner is absent, for example, the
    // message names the spinner id and no later lookup runs.
    missingId: {
      id = R.id.audio_effect_save;
      // The found view is cast to the declared type on assignment, so a child with this id but of
      // another class fails with a ClassCastException, not the missing-view exception.
      ImageButton audioEffectSave = ViewBindings.findChildViewById(rootView, id);
      if (audioEffectSave == null) {
        break missingId;
      }

      id = R.id.bars_container;
      LinearLayout barsContainer = ViewBindings.findChildViewById(rootView, id);
      if (barsContainer == null) {
        break missingId;
      }

      id = R.id.bass_boost;
      Slider bassBoost = ViewBindings.findChildViewById(rootView, id);
      if (bassBoost == null) {
        break missingId;
      }

      id = R.id.bass_label;
      TextView bassLabel = ViewBindings.findChildViewById(rootView, id);
      if (bassLabel == null) {
        break missingId;
      }

      id = R.id.enabled;
      SwitchMaterial enabled = ViewBindings.findChildViewById(rootView, id);
      if (enabled == null) {
        break missingId;
      }

      // The root is the main layout itself; findChildViewById searches only the root's
      // descendants, so the root is cast here rather than looked up. A root that is not a
      // ConstraintLayout throws a ClassCastException at this line.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinner_container;
      MaterialCardView spinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerContainer == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.virtualizer;
      Slider virtualizer = ViewBindings.findChildViewById(rootView, id);
      if (virtualizer == null) {
        break missingId;
      }

      id = R.id.virtualizer_label;
      TextView virtualizerLabel = ViewBindings.findChildViewById(rootView, id);
      if (virtualizerLabel == null) {
        break missingId;
      }

      return new LayoutFragmentAudioEffectBinding((ConstraintLayout) rootView, audioEffectSave,
          barsContainer, bassBoost, bassLabel, enabled, mainLayout, spinner, spinnerContainer,
          statusBarView, toolbar, virtualizer, virtualizerLabel);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
