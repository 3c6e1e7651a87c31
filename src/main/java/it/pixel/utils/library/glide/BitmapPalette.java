package it.pixel.utils.library.glide;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/**
 * A decoded bitmap together with the Palette generated from it.
 */
public class BitmapPalette {
    private final Bitmap bitmap;
    private final Palette palette;

    public BitmapPalette(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Palette getPalette() {
        return palette;
    }
}
