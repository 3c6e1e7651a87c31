package it.pixel.utils.library;

import android.content.Context;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

/**
 * Frame for one VerticalSeekBar: it lays the rotated bar out over its own height.
 */
public class VerticalSliderWrapper extends VerticalSeekBarWrapper {

    public VerticalSliderWrapper(Context context) {
        super(context);
    }
}
