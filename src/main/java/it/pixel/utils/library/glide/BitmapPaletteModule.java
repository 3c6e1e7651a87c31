/*
 * Registers a transcoder with Glide so decoded Bitmaps can be delivered as BitmapPalette results,
 * handing it Glide's shared bitmap pool.
 */
package it.pixel.utils.library.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class BitmapPaletteModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.register(Bitmap.class, BitmapPalette.class, new BitmapPaletteModuleTranscoder(glide.getBitmapPool()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false tells Glide not to look for modules declared in the app manifest.
        return false;
    }
}
