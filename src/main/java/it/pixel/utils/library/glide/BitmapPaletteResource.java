/*
 * Lets Glide keep a bitmap and its palette as one loaded result; only the bitmap is counted and
 * released, the palette is neither.
 */
package it.pixel.utils.library.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

/**
 * Glide resource wrapping a BitmapPalette. Its size is the bitmap's, and recycling returns the
 * bitmap to the pool.
 */
public class BitmapPaletteResource implements Resource<BitmapPalette> {
    private final BitmapPalette bitmapPalette;
    private final BitmapPool bitmapPool;

    public BitmapPaletteResource(BitmapPalette bitmapPalette, BitmapPool bitmapPool) {
        this.bitmapPalette = bitmapPalette;
        this.bitmapPool = bitmapPool;
    }

    @NonNull
    @Override
    public Class<BitmapPalette> getResourceClass() {
        return BitmapPalette.class;
    }

    @NonNull
    @Override
    public BitmapPalette get() {
        return bitmapPalette;
    }

    @Override
    public int getSize() {
        // Counts bytes from the bitmap's size and pixel format, so a 100x100 ARGB_8888 bitmap
        // counts as 40,000 bytes.
        return Util.getBitmapByteSize(bitmapPalette.getBitmap());
    }

    @Override
    public void recycle() {
        // Once pooled, the bitmap can be reused for other loads, so the wrapped BitmapPalette must
        // not be drawn after this.
        bitmapPool.put(bitmapPalette.getBitmap());
    }
}
