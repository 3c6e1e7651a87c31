/*
 * Butter Knife binder for SearchPodcastDialog. The constructor finds the six bound views in source
 * and casts the two radio buttons. It also wires their debouncing click listeners to
 * podcastRadioButtonSelected and episodestRadioButtonSelected. unbind nulls the dialog's fields
 * and detaches both listeners, and it throws IllegalStateException if the bindings were already
 * cleared.
 */
package it.pixel.ui.dialog;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.utils.library.PixelAutoCompleteTextView;

public class SearchPodcastDialog_ViewBinding<T extends SearchPodcastDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener; the same holds for episodesRadioButtonView.
   */
  private View podcastRadioButtonView;

  private View episodesRadioButtonView;

  public SearchPodcastDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, when the id is absent from the inflated layout.
    target.checkboxesLayout = Utils.findRequiredViewAsType(source, R.id.checkbox_layout, "field 'checkboxesLayout'", LinearLayout.class);
    // Each radio button is found once as a plain View so that it serves both as the field, through
    // castView, and as the click target; castView throws if the view is not an
    // AppCompatRadioButton.
    view = Utils.findRequiredView(source, R.id.podcast_radio_button, "field 'podcastRadioButton' and method 'podcastRadioButtonSelected'");
    target.podcastRadioButton = Utils.castView(view, R.id.podcast_radio_button, "field 'podcastRadioButton'", AppCompatRadioButton.class);
    podcastRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.podcastRadioButtonSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.episodes_radio_button, "field 'episodesRadioButton' and method 'episodestRadioButtonSelected'");
    target.episodesRadioButton = Utils.castView(view, R.id.episodes_radio_button, "field 'episodesRadioButton'", AppCompatRadioButton.class);
    episodesRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.episodestRadioButtonSelected();
      }
    });
    target.audioCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox_audio, "field 'audioCheckbox'", AppCompatCheckBox.class);
    target.videoCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox_video, "field 'videoCheckbox'", AppCompatCheckBox.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.pocast_search_edittext, "field 'editText'", PixelAutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkboxesLayout = null;
    target.podcastRadioButton = null;
    target.episodesRadioButton = null;
    target.audioCheckbox = null;
    target.videoCheckbox = null;
    target.editText = null;

    // Listeners are detached before the references are dropped, so the views stop holding the
    // dialog through the anonymous listeners.
    podcastRadioButtonView.setOnClickListener(null);
    podcastRadioButtonView = null;
    episodesRadioButtonView.setOnClickListener(null);
    episodesRadioButtonView = null;

    // Clearing target last is what makes a second unbind reach the exception above.
    this.target = null;
  }
}
