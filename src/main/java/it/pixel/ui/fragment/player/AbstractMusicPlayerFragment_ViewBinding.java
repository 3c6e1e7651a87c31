/*
 * Connects an AbstractMusicPlayerFragment, or a subclass, to the views of its player layout, and
 * later disconnects it. The constructor looks up each view by resource id in the given root and
 * stores it in a field on the target. For the twelve buttons that act, it also attaches click
 * listeners that call back into the target, and keeps those button views in private fields. unbind
 * reverses this: it nulls every target field, removes the listeners from the kept views and clears
 * target, so it can succeed only once after the constructor has completed.
 */
package it.pixel.ui.fragment.player;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.utils.library.morph.MorphPlayButton;

/**
 * T is bounded so that any subclass of AbstractMusicPlayerFragment can be bound by this same
 * constructor and unbind.
 */
public class AbstractMusicPlayerFragment_ViewBinding<T extends AbstractMusicPlayerFragment>
    implements Unbinder
{
    /**
     * Protected so a subclassing binding can reach the bound fragment. unbind sets it to null, and
     * that null is how a second unbind call is detected.
     */
    protected T target;
    /**
     * Each of these twelve views carries a listener set in the constructor. They are kept only so
     * unbind can detach those listeners, because the target's own fields are cleared first.
     */
    private View bottomPlayView;
    private View bottomNextView;
    private View bottomPreviousView;
    private View topPlayView;
    private View topPreviousView;
    private View topNextView;
    private View additionalButton1View;
    private View additionalButton2View;
    private View additionalButton3View;
    private View additionalButton4View;
    private View additionalButton5View;
    private View additionalButton6View;
    
    /**
     * findRequiredView fails with an error naming the field and methods in its description string
     * when the id is missing from view, so a layout lacking any of the twelve clickable buttons
     * cannot be bound. target is final so the anonymous listeners can call back into it.
     */
    public AbstractMusicPlayerFragment_ViewBinding(final T target, final View view) {
        this.target = target;
        // The bottom play button is the only view given two listeners: a click calls
        // playButtonCallback and a long press calls longClickPlayButton.
        View boundView = Utils.findRequiredView(view, R.id.player_bottom_play, "field 'bottomButtonPlay', method 'playButtonCallback', and method 'longClickPlayButton'");
        target.bottomButtonPlay = Utils.b(boundView, R.id.player_bottom_play, "field 'bottomButtonPlay'", MorphPlayButton.class);
        this.bottomPlayView = boundView;
        // ButterKnife's debouncing listener drops further taps that arrive in the same frame as a
        // first one, on any view using it, so one tap cannot fire two callbacks.
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.playButtonCallback();
            }
        });
        // The boolean from longClickPlayButton goes back to Android. True marks the long press as
        // consumed, so no click follows; false lets the click listener also fire when the finger
        // lifts.
        boundView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(final View view) {
                return target.longClickPlayButton();
            }
        });
        // Next and previous exist at both the bottom and the top of the player, and each pair
        // shares one callback, so both surfaces behave the same.
        View buttonView = Utils.findRequiredView(view, R.id.player_bottom_next, "field 'bottomButtonNext' and method 'nextButtonCallback'");
        target.bottomButtonNext = Utils.b(buttonView, R.id.player_bottom_next, "field 'bottomButtonNext'", ImageButton.class);
        this.bottomNextView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.nextButtonCallback();
            }
        });
        buttonView = Utils.findRequiredView(view, R.id.player_bottom_previous, "field 'bottomButtonPrevious' and method 'previousButtonCallback'");
        target.bottomButtonPrevious = Utils.b(buttonView, R.id.player_bottom_previous, "field 'bottomButtonPrevious'", ImageButton.class);
        this.bottomPreviousView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.previousButtonCallback();
            }
        });
        // Repeat, shuffle, replay and forward get only a field reference. No listener is attached
        // here, so unbind has nothing to detach for them.
        target.bottomButtonRepeat = Utils.a(view, R.id.player_bottom_repeat, "field 'bottomButtonRepeat'", ImageButton.class);
        target.bottomButtonShuffle = Utils.a(view, R.id.player_bottom_shuffle, "field 'bottomButtonShuffle'", ImageButton.class);
        target.bottomButtonReplay = Utils.a(view, R.id.player_bottom_replay, "field 'bottomButtonReplay'", ImageButton.class);
        target.bottomButtonForward = Utils.a(view, R.id.player_bottom_forward, "field 'bottomButtonForward'", ImageButton.class);
        // The top play button calls the same playButtonCallback as the bottom one but, unlike it,
        // has no long-press handler.
        View topButtonView = Utils.findRequiredView(view, R.id.player_top_play, "field 'topButtonPlay' and method 'playButtonCallback'");
        target.topButtonPlay = Utils.b(topButtonView, R.id.player_top_play, "field 'topButtonPlay'", MorphPlayButton.class);
        this.topPlayView = topButtonView;
        topButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.playButtonCallback();
            }
        });
        topButtonView = Utils.findRequiredView(view, R.id.player_top_previous, "field 'playerTopPrevious' and method 'previousButtonCallback'");
        target.playerTopPrevious = Utils.b(topButtonView, R.id.player_top_previous, "field 'playerTopPrevious'", ImageButton.class);
        this.topPreviousView = topButtonView;
        topButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.previousButtonCallback();
            }
        });
        buttonView = Utils.findRequiredView(view, R.id.player_top_next, "field 'playerTopNext' and method 'nextButtonCallback'");
        target.playerTopNext = Utils.b(buttonView, R.id.player_top_next, "field 'playerTopNext'", ImageButton.class);
        this.topNextView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.nextButtonCallback();
            }
        });
        // From here to podcastButtonsLayout the views are plain field assignments for the fragment
        // to read and update; none of them gets a listener.
        target.seekBar = Utils.a(view, R.id.main_progress_bar, "field 'seekBar'", SeekBar.class);
        target.progressBarTop = Utils.a(view, R.id.progress_bar_top, "field 'progressBarTop'", ProgressBar.class);
        target.titleTopLabel = Utils.a(view, R.id.player_top_title, "field 'titleTopLabel'", TextView.class);
        target.secondTopLabel = Utils.a(view, R.id.player_top_second, "field 'secondTopLabel'", TextView.class);
        target.firstBottomLabel = Utils.a(view, R.id.player_bottom_title, "field 'firstBottomLabel'", TextView.class);
        target.secondBottomLabel = Utils.a(view, R.id.player_bottom_second, "field 'secondBottomLabel'", TextView.class);
        target.thirdBottomLabel = Utils.a(view, R.id.player_bottom_third, "field 'thirdBottomLabel'", TextView.class);
        target.queueLabel = Utils.a(view, R.id.player_queue, "field 'queueLabel'", TextView.class);
        target.totalDurationLabel = Utils.a(view, R.id.player_total_time, "field 'totalDurationLabel'", TextView.class);
        target.currentDurationLabel = Utils.a(view, R.id.player_current_time, "field 'currentDurationLabel'", TextView.class);
        target.textLyrics = Utils.a(view, R.id.text_lyrics, "field 'textLyrics'", TextView.class);
        target.albumImage = Utils.a(view, R.id.album_artwork, "field 'albumImage'", ImageView.class);
        target.littleAlbumImage = Utils.a(view, R.id.icon_player, "field 'littleAlbumImage'", CircleImageView.class);
        target.topContainer = Utils.a(view, R.id.player_top_container, "field 'topContainer'", RelativeLayout.class);
        target.draggablePlayer = Utils.a(view, R.id.draggable_player, "field 'draggablePlayer'", RelativeLayout.class);
        target.playerContainer = Utils.a(view, R.id.player_container, "field 'playerContainer'", RelativeLayout.class);
        target.imagePlayerContainer = Utils.a(view, R.id.player_container_imageview, "field 'imagePlayerContainer'", ImageView.class);
        target.lyricsScrollView = Utils.a(view, R.id.layout_lyrics, "field 'lyricsScrollView'", ScrollView.class);
        target.bottomButtonsLayout = Utils.a(view, R.id.bottom_buttons_layout, "field 'bottomButtonsLayout'", LinearLayout.class);
        target.playerCardView = Utils.a(view, R.id.player_card_view, "field 'playerCardView'", CardView.class);
        target.progressWheel = Utils.a(view, R.id.progress_view, "field 'progressWheel'", CircularProgressView.class);
        target.podcastButtonsLayout = Utils.a(view, R.id.podcast_buttons_layout, "field 'podcastButtonsLayout'", LinearLayout.class);
        // Only this additional button passes the clicked view on. castParam converts the
        // listener's View argument to the ImageButton that firstAdditionalButtonClick takes, and
        // fails with a message built from the method names if the view is of another type.
        buttonView = Utils.findRequiredView(view, R.id.additional_button_1, "field 'additionalButton1' and method 'firstAdditionalButtonClick'");
        target.additionalButton1 = Utils.b(buttonView, R.id.additional_button_1, "field 'additionalButton1'", ImageButton.class);
        this.additionalButton1View = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.firstAdditionalButtonClick((ImageButton)Utils.castParam(view, "doClick", 0, "firstAdditionalButtonClick", 0));
            }
        });
        // Buttons two to five call parameterless callbacks, so the clicked view is discarded.
        boundView = Utils.findRequiredView(view, R.id.additional_button_2, "field 'additionalButton2' and method 'secondoAdditionalButtonClick'");
        target.additionalButton2 = Utils.b(boundView, R.id.additional_button_2, "field 'additionalButton2'", ImageButton.class);
        this.additionalButton2View = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.secondoAdditionalButtonClick();
            }
        });
        boundView = Utils.findRequiredView(view, R.id.additional_button_3, "field 'additionalButton3' and method 'thirdAdditionalButtonClick'");
        target.additionalButton3 = Utils.b(boundView, R.id.additional_button_3, "field 'additionalButton3'", ImageButton.class);
        this.additionalButton3View = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.thirdAdditionalButtonClick();
            }
        });
        boundView = Utils.findRequiredView(view, R.id.additional_button_4, "field 'additionalButton4' and method 'fourAdditionalButtonClick'");
        target.additionalButton4 = Utils.b(boundView, R.id.additional_button_4, "field 'additionalButton4'", ImageButton.class);
        this.additionalButton4View = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.fourAdditionalButtonClick();
            }
        });
        boundView = Utils.findRequiredView(view, R.id.additional_button_5, "field 'additionalButton5' and method 'fiveAdditionalButtonClick'");
        target.additionalButton5 = Utils.b(boundView, R.id.additional_button_5, "field 'additionalButton5'", ImageButton.class);
        this.additionalButton5View = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.fiveAdditionalButtonClick();
            }
        });
        // The sixth additional button opens the player menu instead of calling a numbered
        // callback.
        boundView = Utils.findRequiredView(view, R.id.additional_button_6, "field 'additionalButton6' and method 'openPlayerMenu'");
        target.additionalButton6 = Utils.b(boundView, R.id.additional_button_6, "field 'additionalButton6'", ImageButton.class);
        this.additionalButton6View = boundView;
        boundView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(final View view) {
                target.openPlayerMenu();
            }
        });
        // Bound last and without a listener, like the other plain fields.
        target.shadowLayout = Utils.a(view, R.id.shadow_layout, "field 'shadowLayout'", LinearLayout.class);
    }

    /**
     * Calling unbind twice throws, because the first call leaves target null. The check comes
     * before any field is touched, so a rejected second call changes nothing.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field the constructor set on the target is nulled, so the fragment keeps no
        // reference to this layout's views after unbind.
        target.bottomButtonPlay = null;
        target.bottomButtonNext = null;
        target.bottomButtonPrevious = null;
        target.bottomButtonRepeat = null;
        target.bottomButtonShuffle = null;
        target.bottomButtonReplay = null;
        target.bottomButtonForward = null;
        target.topButtonPlay = null;
        target.playerTopPrevious = null;
        target.playerTopNext = null;
        target.seekBar = null;
        target.progressBarTop = null;
        target.titleTopLabel = null;
        target.secondTopLabel = null;
        target.firstBottomLabel = null;
        target.secondBottomLabel = null;
        target.thirdBottomLabel = null;
        target.queueLabel = null;
        target.totalDurationLabel = null;
        target.currentDurationLabel = null;
        target.textLyrics = null;
        target.albumImage = null;
        target.littleAlbumImage = null;
        target.topContainer = null;
        target.draggablePlayer = null;
        target.playerContainer = null;
        target.imagePlayerContainer = null;
        target.lyricsScrollView = null;
        target.bottomButtonsLayout = null;
        target.playerCardView = null;
        target.progressWheel = null;
        target.podcastButtonsLayout = null;
        target.additionalButton1 = null;
        target.additionalButton2 = null;
        target.additionalButton3 = null;
        target.additionalButton4 = null;
        target.additionalButton5 = null;
        target.additionalButton6 = null;
        target.shadowLayout = null;

        // Listeners are removed through the kept views rather than through the target's fields,
        // which are already null here. The bottom play view also loses its long-click listener.
        bottomPlayView.setOnClickListener(null);
        bottomPlayView.setOnLongClickListener(null);
        bottomPlayView = null;
        bottomNextView.setOnClickListener(null);
        bottomNextView = null;
        bottomPreviousView.setOnClickListener(null);
        bottomPreviousView = null;
        topPlayView.setOnClickListener(null);
        topPlayView = null;
        topPreviousView.setOnClickListener(null);
        topPreviousView = null;
        topNextView.setOnClickListener(null);
        topNextView = null;
        additionalButton1View.setOnClickListener(null);
        additionalButton1View = null;
        additionalButton2View.setOnClickListener(null);
        additionalButton2View = null;
        additionalButton3View.setOnClickListener(null);
        additionalButton3View = null;
        additionalButton4View.setOnClickListener(null);
        additionalButton4View = null;
        additionalButton5View.setOnClickListener(null);
        additionalButton5View = null;
        additionalButton6View.setOnClickListener(null);
        additionalButton6View = null;

        // Cleared last; its null state is what marks this binding as used up.
        this.target = null;
    }
}
