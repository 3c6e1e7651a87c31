package it.pixel.utils.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.card.MaterialCardView;

import it.pixel.R;

/**
 * Preference row with a colour swatch (widget layout preference_color) showing the colour set on
 * it. Picking a colour is left to the click listener the settings screen sets.
 */
public class PickColorPreference extends Preference {
    private int color;

    public PickColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_color);
    }

    public void setColor(int color) {
        this.color = color;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((MaterialCardView) holder.findViewById(R.id.color)).setCardBackgroundColor(color);
    }
}
