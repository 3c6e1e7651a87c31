/*
 * Fills AudioEffectFragment's annotated view fields from the inflated layout, and sends clicks on
 * the save button to saveCustomAudioEffectValues; unbind clears them again. Each lookup fails if
 * the view is missing or has the wrong type, and the save view is kept so unbind can remove its
 * listener.
 */
package it.pixel.ui.fragment;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.ncaferra.pixelplayerfree.R;

public class AudioEffectFragment_ViewBinding<T extends AudioEffectFragment> implements Unbinder {
    /**
     * Null after unbind; a second unbind throws IllegalStateException.
     */
    protected T target;

    private View saveView;

    public AudioEffectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.bassBar = Utils.findRequiredViewAsType(source, R.id.bass_boost, "field 'bassBar'", SeekBar.class);
        target.virtualizerBar = Utils.findRequiredViewAsType(source, R.id.virtualizer, "field 'virtualizerBar'", SeekBar.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.bars_container, "field 'mLinearLayout'", LinearLayout.class);
        target.buttonSwitch = Utils.findRequiredViewAsType(source, R.id.enabled, "field 'buttonSwitch'", SwitchCompat.class);
        View view = Utils.findRequiredView(source, R.id.audio_effect_save, "field 'saveButton' and method 'saveCustomAudioEffectValues'");
        target.saveButton = Utils.castView(view, R.id.audio_effect_save, "field 'saveButton'", ImageButton.class);
        saveView = view;
        // The debouncing listener drops a click that arrives while a previous one is still
        // pending, so one tap saves once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveCustomAudioEffectValues(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bassBar = null;
        target.virtualizerBar = null;
        target.spinner = null;
        target.mLinearLayout = null;
        target.buttonSwitch = null;
        target.saveButton = null;

        // Removing the listener releases its reference to the fragment.
        saveView.setOnClickListener(null);
        saveView = null;

        this.target = null;
    }
}
