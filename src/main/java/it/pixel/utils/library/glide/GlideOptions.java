package it.pixel.utils.library.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, in the place where Glide's annotation processor generates it for
 * BitmapPaletteModule: GlideRequests keeps its default options in this type. No GlideExtension
 * adds options, so it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
