/*
 * Base Glide target that shows the bitmap of a loaded BitmapPalette in an ImageView. Subclasses
 * can override setResource to also use the palette.
 */
package it.pixel.utils.library.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class BitmapPaletteViewTarget extends ViewTarget<ImageView, BitmapPalette> {


    public BitmapPaletteViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(BitmapPalette resource, Transition<? super BitmapPalette> transition) {
        setResource(resource);
    }

    /**
     * Called from onResourceReady for each delivered result; replaces the view's current image
     * with the resource's bitmap.
     */
    protected void setResource(BitmapPalette resource) {
        view.setImageBitmap(resource.getBitmap());
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }
}
