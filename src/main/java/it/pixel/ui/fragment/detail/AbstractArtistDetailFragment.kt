/*
 * Loads an artist picture into a header image view. The picture is looked up by artistName through
 * PixelDAO and loaded by Glide as a center-cropped bitmap. On success it is set on the image view
 * and passed to displayBackground. If there is no stored record or the load fails, setErrorImage
 * shows the person icon. Subclasses must set artistName before calling this.
 */
package it.pixel.ui.fragment.detail

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import it.pixel.R
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.persist.ArtistImage

abstract class AbstractArtistDetailFragment : AbstractDetailFragment() {
    protected var artistName: String? = null
    protected var imageUrl: String? = null
    protected var artistId: Long? = null
    protected fun loadArtistImageArtwork(toolbar: Toolbar, imageView: ImageView, layout: ViewGroup) {
        val artistImage: ArtistImage? = PixelDAO.getArtistImage(requireContext(), artistName)
        if (artistImage != null) {
            // Glide.with(this) ties the request to the fragment's lifecycle, so it is cancelled
            // when the fragment is destroyed.
            Glide.with(this)
                .asBitmap()
                .centerCrop()
                .load(artistImage.getImage())
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(object : CustomViewTarget<View, Bitmap>(imageView) {
                    // Left empty, so the view keeps its last bitmap when the request is cleared.
                    override fun onResourceCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        setErrorImage(toolbar, imageView, layout, R.drawable.ic_round_person_big)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // CustomViewTarget does not set the image itself, so it is applied here by
                        // hand.
                        imageView.setImageBitmap(resource)
                        displayBackground(toolbar, resource, layout)
                    }
                })
        } else {
            setErrorImage(toolbar, imageView, layout, R.drawable.ic_round_person_big)
        }
    }
}
