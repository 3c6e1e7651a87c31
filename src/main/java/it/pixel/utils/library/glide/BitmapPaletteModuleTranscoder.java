/*
 * Converts a decoded Bitmap resource into a BitmapPalette by running palette extraction on it and
 * pairing the bitmap with the resulting Palette. Each of the two steps logs its elapsed
 * milliseconds at debug level.
 */
package it.pixel.utils.library.glide;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapPaletteModuleTranscoder implements ResourceTranscoder<Bitmap, BitmapPalette> {
    private static final String TAG = "BitmapPalette";
    /**
     * Not used here directly; it is passed to each BitmapPaletteResource this transcoder returns.
     */
    private final BitmapPool bitmapPool;

    public BitmapPaletteModuleTranscoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<BitmapPalette> transcode(Resource<Bitmap> toTranscode, Options options) {
        long startTime = System.currentTimeMillis();
        final Bitmap bitmap = toTranscode.get();
        // This first timing covers only fetching the bitmap from the resource.
        Log.d(TAG, "1 - loaded in: " + (System.currentTimeMillis() - startTime));
        final long startTime2 = System.currentTimeMillis();
        // generate() is synchronous, so palette extraction runs on the calling thread and blocks
        // it until finished.
        final Palette palette = Palette.from(toTranscode.get()).generate();
        Log.d(TAG, "2 - loaded in: " + (System.currentTimeMillis() - startTime2));
        final BitmapPalette bitmapPalette = new BitmapPalette(bitmap, palette);
        return new BitmapPaletteResource(bitmapPalette, bitmapPool);
    }
}
