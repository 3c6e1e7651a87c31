/*
 * Builds the audio-effect screen: an on/off switch, bass-boost and virtualizer sliders, one
 * vertical slider per equalizer band, and a preset spinner, all driving the Equalizer taken from
 * the main activity's playback info. onCreateView binds the views and then runs the setup steps in
 * a fixed order. initEqualizer must come first because every later step reads the equalizer,
 * presets and selectedPreset fields it fills. createBandViews must run before setupPresetSpinner
 * so that setBandsEnabled finds the band bars. Slider and spinner listeners write straight to the
 * equalizer, and the save button persists the current values as the custom preset through
 * EqualizerService.
 */
package it.pixel.ui.fragment;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.music.config.AppSettings;
import it.pixel.music.core.audio.Equalizer;
import it.pixel.music.core.service.EqualizerService;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.utils.ViewStyler;
import it.pixel.utils.library.UiUtils;

import java.util.List;

public class AudioEffectFragment extends Fragment {
    @BindView(R.id.bass_boost)
    SeekBar bassBar;
    @BindView(R.id.virtualizer)
    SeekBar virtualizerBar;
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.bars_container)
    LinearLayout mLinearLayout;
    @BindView(R.id.enabled)
    SwitchCompat buttonSwitch;
    @BindView(R.id.audio_effect_save)
    ImageButton saveButton;

    /**
     * Number of equalizer bands, set in createBandViews; it stays 0 without an equalizer, which
     * turns setBandsEnabled and the updateBandProgress loop into no-ops.
     */
    private short bandCount;
    /**
     * Band sliders, indexed by band number, with bandCount entries; null until createBandViews
     * runs with an equalizer.
     */
    private VerticalSeekBar[] bandBars;
    /**
     * dB labels parallel to bandBars, rewritten by setBandLevel whenever a band changes.
     */
    private TextView[] levelTexts;
    /**
     * Preset names from the equalizer, with the localized custom name appended if absent so that
     * it is the last index; this list backs the spinner adapter.
     */
    private List<String> presets;
    /**
     * Spinner position of the active preset, read from the equalizer at start and updated on each
     * selection made while the equalizer is on.
     */
    private int selectedPreset;
    /**
     * Equalizer from the activity's playback info; null means effects could not be started, and
     * most setup steps check it before wiring controls.
     */
    private Equalizer equalizer = null;
    /**
     * Pro-version dialog, created in onCreateView and again after a configuration change;
     * showDialog expects it to be non-null.
     */
    private MaterialDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.layout_fragment_audio_effect, container, false);
        ButterKnife.bind(this, mainView);
        UiUtils.setupStatusBar(mainView.findViewById(R.id.status_bar), getActivity());
        Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(AppSettings.toolbarTextColor);
        toolbar.setBackgroundColor(UiUtils.getToolbarColor());
        final PixelMainActivity activity = (PixelMainActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().a(true);

        // Icons are wrapped and mutated before tinting so the tint applies to this drawable
        // instance rather than to state shared with other uses of the same resource.
        Drawable backArrow = toolbar.getNavigationIcon();
        if (backArrow != null) {
            Drawable newArrow = DrawableCompat.wrap(backArrow);
            DrawableCompat.setTint(newArrow.mutate(), AppSettings.toolbarTextColor);
            toolbar.setNavigationIcon(newArrow);
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            Drawable newOver = DrawableCompat.wrap(overflow);
            DrawableCompat.setTint(newOver.mutate(), AppSettings.toolbarTextColor);
            toolbar.setOverflowIcon(newOver);
        }

        // The order matters: the equalizer must be loaded first, and band views must exist before
        // the spinner setup enables or disables them.
        initEqualizer();
        setupSwitchListener();
        setupBassBar();
        setupVirtualizerBar();
        createBandViews();
        updateSaveButton();
        setupPresetSpinner();

        // Band touch listeners already reference this dialog, but they only read it when a touch
        // happens, after this assignment.
        dialog = UiUtils.createProDialog(getActivity(), getString(R.string.equalizer_pro_version_message));

        return mainView;
    }

    private void updateSaveButton() {
        // Saving needs an equalizer, so the button is disabled when none was obtained.
        saveButton.setEnabled(equalizer != null);
    }

    @OnClick(R.id.audio_effect_save)
    public void saveCustomAudioEffectValues(View v) {
        // the custom preset is always the last entry
        int index = presets.size() - 1;
        spinner.setSelection(index);
        equalizer.setCurrentPreset(index);
        EqualizerService.saveSettings(equalizer, getActivity());
    }

    /**
     * Takes the equalizer only when the activity, its service, the playback equalizer and its
     * underlying audio equalizer all exist. Otherwise the field stays null, and an error dialog is
     * shown whose OK button pops this fragment off the back stack.
     */
    private void initEqualizer() {
        final PixelMainActivity activity = (PixelMainActivity) getActivity();
        if (activity != null && activity.getService() != null && activity.getPlaybackInfo().getEqualizer() != null &&
                activity.getPlaybackInfo().getEqualizer().getAudioEqualizer() != null) {
            equalizer = activity.getPlaybackInfo().getEqualizer();
            selectedPreset = equalizer.getCurrentPreset();
            presets = equalizer.getPresetNames();
            String customPresetName = getString(R.string.custom_equalizer_preset);
            // The contains check keeps the custom entry from appearing twice, so it stays single
            // and last.
            if (!presets.contains(customPresetName))
                presets.add(customPresetName);
            // The spinner and switch start out matching the equalizer's enabled state.
            spinner.setEnabled(equalizer.isEnabled());
            buttonSwitch.setChecked(equalizer.isEnabled());
        } else {
            UiUtils.createDialogBuilder(activity).b(getString(R.string.error_starting_equalizer)).d(android.R.string.ok)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            activity.getSupportFragmentManager().popBackStack();
                        }
                    }).e();
        }
    }


    /**
     * The track and thumb get separate checked/unchecked color lists: the track uses an adjusted
     * accent when checked and light gray faded by .1 otherwise, while the thumb uses the plain
     * accent and light gray faded by .15.
     */
    private void setSwitchColors() {

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        };
        int[] colors = new int[]{
                UiUtils.adjustColor(UiUtils.getAccentColor(), .2f),
                UiUtils.fadeColor(Color.LTGRAY, .1f)
        };
        ColorStateList myList = new ColorStateList(states, colors);

        states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        };
        colors = new int[]{
                UiUtils.getAccentColor(),
                UiUtils.fadeColor(Color.LTGRAY, .15f)
        };
        ColorStateList myList2 = new ColorStateList(states, colors);
        buttonSwitch.setThumbTintList(myList2);
        buttonSwitch.setTrackTintList(myList);
    }

    /**
     * Without an equalizer the switch is locked off. Toggling it enables or disables the equalizer
     * first. When turning on, it then requires both isEqualizerEnabled and isEnabled to be true;
     * if either is false, it shows the already-running message and returns before bass boost,
     * virtualizer and the other controls are changed.
     */
    private void setupSwitchListener() {
        setSwitchColors();
        if (equalizer == null) {
            buttonSwitch.setEnabled(false);
            buttonSwitch.setChecked(false);
        }
        buttonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any failure in the callback is logged to Crashlytics and is not thrown out of
                // the UI listener.
                try {
                    equalizer.setEqualizerEnabled(isChecked);
                    if (isChecked) {
                        boolean ieqEnabled = equalizer.isEqualizerEnabled();
                        boolean eqEnabled = equalizer.isEnabled();
                        if (!(ieqEnabled && eqEnabled)) {
                            Toast.makeText(getActivity(), R.string.equalizer_already_running, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Bass boost, virtualizer, the save button, the spinner and all sliders follow
                    // the switch state, then every slider is restyled through ViewStyler.
                    equalizer.setBassBoostEnabled(isChecked);
                    equalizer.setVirtualizerEnabled(isChecked);
                    saveButton.setEnabled(isChecked);
                    spinner.setEnabled(isChecked);
                    setBandsEnabled(isChecked);
                    refreshEffectControls();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * With presets, the spinner lists them and applies a selection only while both equalizer flags
     * are on. If usePreset fails, a toast reports it; on success the band sliders move to the
     * preset's levels. With no presets (no equalizer), the spinner is just disabled.
     */
    private void setupPresetSpinner() {
        if (presets != null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, presets);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (equalizer.isEqualizerEnabled() && equalizer.isEnabled()) {
                        selectedPreset = position;
                        if (!equalizer.usePreset(getActivity(), position)) {
                            Toast.makeText(getActivity(), R.string.error_playing_music, Toast.LENGTH_LONG).show();
                        } else
                            updateBandProgress();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The sliders match the equalizer's enabled state, and the saved preset is preselected
            // only while the equalizer is enabled.
            setBandsEnabled(equalizer.isEnabled());
            if (equalizer.isEnabled())
                spinner.setSelection(selectedPreset);

        } else
            spinner.setEnabled(false);
    }

    /**
     * Enables or disables the bass, virtualizer and band sliders together. It does nothing until
     * createBandViews has built at least one band, so without an equalizer the bass and
     * virtualizer bars keep the disabled state set in their own setup.
     */
    public void setBandsEnabled(boolean enabled) {
        if (bandBars != null && bandCount > 0) {
            if (bassBar != null) {
                bassBar.setEnabled(enabled);
            }
            if (virtualizerBar != null)
                virtualizerBar.setEnabled(enabled);
            for (int i = 0; i < bandCount; i++) {
                if (bandBars[i] != null)
                    bandBars[i].setEnabled(enabled);
            }
        }
    }

    /**
     * Moves each band slider to the equalizer's current level, shifted by the minimum so that
     * progress starts at 0; for example, a minimum of -1500 mB and a level of 300 mB give progress
     * 1800. A band whose level cannot be read is reset to progress 0, the minimum.
     */
    private void updateBandProgress() {
        if (equalizer != null) {
            for (int i = 0; i < bandCount; i++) {
                try {
                    int level = equalizer.getBandLevel(i) - equalizer.getMinBandLevel();
                    bandBars[i].setProgress(level);
                } catch (Exception e) {
                    bandBars[i].setProgress(0);
                    e.printStackTrace();
                }
            }
        }
    }

    private void styleVirtualizerBar() {
        ViewStyler.styleSeekBar(virtualizerBar);
    }

    private void styleBassBar() {
        ViewStyler.styleSeekBar(bassBar);
    }

    /**
     * Needs bandBars to be built; it is called at the end of createBandViews and from the switch
     * listener.
     */
    private void styleBandBars() {
        for (VerticalSeekBar bandBar : bandBars) {
            ViewStyler.styleSeekBar(bandBar);
        }
    }

    /**
     * Styles the bass slider, loads the current bass strength, and writes every progress change
     * straight back to the equalizer without checking the enabled flags. Without an equalizer the
     * slider is disabled. Setup errors are logged, not thrown.
     */
    private void setupBassBar() {
        try {
            styleBassBar();
            if (equalizer != null) {
                bassBar.setProgress(equalizer.getBassStrength());
                bassBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        equalizer.setBassStrength(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } else
                bassBar.setEnabled(false);
        } catch (Exception e) {
            Crashlytics.log("error setting up bass pixelAudioEffect band");
            Crashlytics.logException(e);
        }
    }

    /**
     * Works like setupBassBar, except that each change is applied only while both the equalizer
     * and the virtualizer are enabled, and a failure while applying one change is logged on its
     * own.
     */
    private void setupVirtualizerBar() {
        try {
            styleVirtualizerBar();
            if (equalizer != null) {
                virtualizerBar.setProgress(equalizer.getVirtualizerStrength());
                virtualizerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            if (equalizer.isEnabled() && equalizer.isVirtualizerEnabled())
                                equalizer.setVirtualizerStrength(progress);
                        } catch (Exception e) {
                            Crashlytics.log("errore nell'utlizzo del virtualizer");
                            Crashlytics.logException(e);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } else
                virtualizerBar.setEnabled(false);
        } catch (Exception e) {
            Crashlytics.log("error setting up bass pixelAudioEffect band");
            Crashlytics.logException(e);
        }
    }

    private void refreshEffectControls() {
        styleBandBars();
        styleBassBar();
        styleVirtualizerBar();
    }

    /**
     * Builds one column per band inside a single horizontal row: a dB label on top, the vertical
     * slider in the middle and the center-frequency label below. The row is then added to the bars
     * container. Any error stops the build and is logged to Crashlytics.
     */
    private void createBandViews() {
        if (equalizer != null) {
            try {
                // Themes 1 and 3 use one label color and all other themes use the other.
                int textColor = AppSettings.theme == 1 || AppSettings.theme == 3 ? -6316129 : -9474193;
                LinearLayout.LayoutParams linLayRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linLayRowParams.weight = 1;
                LinearLayout row = new LinearLayout(getActivity());
                row.setLayoutParams(linLayRowParams);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                // The band count sizes both the slider and label arrays.
                bandCount = (short) equalizer.getNumberOfBands();
                bandBars = new VerticalSeekBar[bandCount];
                levelTexts = new TextView[bandCount];
                for (short band = 0; band < bandCount; band++) {
                    LinearLayout vbox = new LinearLayout(getActivity());
                    vbox.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams linLayRowParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    vbox.setLayoutParams(linLayRowParams2);

                    TextView dB = new TextView(getActivity());
                    dB.setGravity(Gravity.CENTER);
                    dB.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    dB.setTextColor(textColor);
                    // band levels are in millibels
                    int level = equalizer.getBandLevel(band) / 100;
                    // Positive levels get an explicit plus sign: 300 mB gives "+3 dB", -450 mB
                    // gives "-4 dB" because integer division truncates toward zero, and 0 gives "0
                    // dB".
                    String textLevel = String.format("%s dB", level > 0 ? "+" + level : String.valueOf(level));
                    dB.setText(textLevel);
                    dB.setSingleLine();
                    levelTexts[band] = dB;

                    // The center frequency is divided by 1000 to get Hz. Values above 999 Hz are
                    // shown in kHz, with a decimal only when there is a fraction: 3600 Hz shows as
                    // "3.6 kHz", 14000 Hz as "14 kHz", and 60 Hz as "60 Hz".
                    int frequency = equalizer.getCenterFreq(band) / 1000;
                    TextView freqTextView = new TextView(getActivity());
                    String freqTextLabel;
                    if (((float) frequency) > 999f) {
                        float freqFloat = ((float) frequency) / 1000f;
                        if (freqFloat % 1 != 0) freqTextLabel = freqFloat + " kHz";
                        else freqTextLabel = ((int) freqFloat) + " kHz";
                    } else freqTextLabel = ((int) frequency) + " Hz";
                    freqTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    freqTextView.setText(freqTextLabel);
                    freqTextView.setGravity(Gravity.CENTER);
                    freqTextView.setTextColor(textColor);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The slider gets zero-size params, while the VerticalSeekBarWrapper around it
                    // carries the real wrap/match-parent size.
                    LinearLayout.LayoutParams verVSeekBarParams = new LinearLayout.LayoutParams(0, 0);
                    params.gravity = Gravity.CENTER;
                    VerticalSeekBarWrapper layout = new VerticalSeekBarWrapper(getActivity());
                    layout.setLayoutParams(params);

                    VerticalSeekBar bar = new VerticalSeekBar(getActivity());
                    // setSplitTrack only exists from API 21, so older devices skip it.
                    if (Build.VERSION.SDK_INT >= 21) {
                        bar.setSplitTrack(false);
                    }
                    bar.setLayoutParams(verVSeekBarParams);
                    bar.setRotationAngle(270);
                    // The range is max minus min level, so progress 0 is the minimum; for example,
                    // levels from -1500 to 1500 mB give max 3000, and a 0 mB band sits at progress
                    // 1500.
                    bar.setMax(equalizer.getMaxBandLevel() - equalizer.getMinBandLevel());
                    bar.setProgress(equalizer.getBandLevel(band) - equalizer.getMinBandLevel());
                    // This listener decides whether touches move the slider or only open the pro
                    // dialog.
                    bar.setOnTouchListener(createTouchListener());

                    // Copied to a final local so the anonymous listener keeps this iteration's
                    // band.
                    final short finalBand = band;
                    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // fromUser is ignored, so programmatic changes such as
                            // updateBandProgress after a preset also go through setBandLevel and
                            // refresh the label.
                            setBandLevel((short) finalBand, progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    bandBars[band] = bar;
                    layout.addView(bar);
                    vbox.addView(dB);
                    vbox.addView(layout);
                    vbox.addView(freqTextView);
                    layout.requestLayout();
                    bar.requestLayout();
                    vbox.requestLayout();
                    // Reusing the weight-1 params for every column splits the row width evenly
                    // among the bands.
                    row.addView(vbox, linLayRowParams);
                }

                styleBandBars();
                mLinearLayout.addView(row);
            } catch (Exception err) {
                Crashlytics.logException(err);
            }
        }
    }

    // without the pro version touching a band only shows the upgrade dialog
    private View.OnTouchListener createTouchListener() {
        if (!AppSettings.proVersion)
            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showDialog();
                    return true;
                }
            };
        else
            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    v.onTouchEvent(event);
                    return false;
                }
            };
    }

    /**
     * Skips show() while the dialog is already up, so the repeated touch events of one gesture
     * don't reopen it.
     */
    protected void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Converts progress back to a level by adding the minimum and applies it only while the
     * equalizer is enabled. It then re-reads the stored level for the label, so the text shows
     * what the equalizer holds; for example, min -1500 and progress 1800 give 300 mB and "+3 dB".
     * A failure shows the already-running toast and is logged.
     */
    protected void setBandLevel(int bandIndex, int progress) {
        if (equalizer.isEnabled()) {
            try {
                equalizer.setBandLevel(bandIndex, progress + equalizer.getMinBandLevel());
                int level = equalizer.getBandLevel(bandIndex) / 100;
                String textLevel = level > 0 ? "+" + level : String.valueOf(level);
                levelTexts[bandIndex].setText(String.format("%s dB", textLevel));
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.equalizer_already_running, Toast.LENGTH_SHORT).show();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Detaches and reattaches this fragment so its view is rebuilt through onCreateView for the
     * new configuration, then recreates the pro dialog against the current activity.
     * commitAllowingStateLoss lets both transactions run even after state has been saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getActivity().getSupportFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
        super.onConfigurationChanged(newConfig);
        try {
            getActivity().getSupportFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
            dialog = UiUtils.createProDialog(getActivity(), getString(R.string.equalizer_pro_version_message));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

}
