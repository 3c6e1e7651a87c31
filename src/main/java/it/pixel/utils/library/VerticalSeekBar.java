package it.pixel.utils.library;

import android.content.Context;

/**
 * Seek bar drawn vertically by the rotation angle set on it (setRotationAngle: 90 or 270). Place
 * it inside a VerticalSliderWrapper, which sizes it to the wrapper's height.
 */
public class VerticalSeekBar extends com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }
}
