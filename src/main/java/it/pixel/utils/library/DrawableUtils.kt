/*
 * Provides default artwork. The set*ImageError methods give an ImageView a fallback icon, a scale
 * type and the artwork background color. getDefaultBitmap draws the notification artwork drawable
 * into a bitmap for callers that need pixels, such as the widget's failed cover load.
 */
package it.pixel.utils.library

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import it.pixel.R

object DrawableUtils {
    /**
     * A single shared empty array, so clearing state allocates nothing.
     */
    private val EMPTY_STATE = IntArray(0)

    /**
     * Remove all state from a [Drawable].
     */
    fun clearState(drawable: Drawable?) {
        // An empty state set matches no pressed, focused or selected state. A null drawable is
        // ignored.
        drawable?.state = EMPTY_STATE
    }

    /**
     * default must not be null, since setDefaultImageError unwraps it with !!.
     */
    fun setArtistImageError(imageView: ImageView, default: Int?) {
        setDefaultImageError(imageView, ImageView.ScaleType.CENTER_INSIDE, default)
    }

    fun setAlbumImageError(imageView: ImageView) {
        setDefaultImageError(
            imageView,
            ImageView.ScaleType.CENTER_CROP,
            R.drawable.ic_baseline_music_note_big
        )
    }

    fun setSongsImageError(imageView: ImageView) {
        setDefaultImageError(
            imageView,
            ImageView.ScaleType.CENTER_INSIDE,
            R.drawable.ic_baseline_music_note_small
        )
    }

    fun setPlayerImageError(imageView: ImageView) {
        setDefaultImageError(
            imageView,
            ImageView.ScaleType.CENTER_INSIDE,
            R.drawable.ic_baseline_music_note_ext
        )
    }

    private fun setDefaultImageError(
        imageView: ImageView,
        scaleType: ImageView.ScaleType,
        resId: Int?
    ) {
        imageView.scaleType = scaleType
        imageView.setImageResource(resId!!)
        imageView.setBackgroundColor(Utils.getArtworkColorBackground())
    }

    fun getDefaultBitmap(context: Context): Bitmap? {
        val drawable = ContextCompat.getDrawable(
            context, Utils.getNotificationArtwork()
        )
        if (drawable != null) {
            // The bitmap takes the drawable's intrinsic size, so a drawable that reports no
            // intrinsic size (-1) makes createBitmap throw. Setting the bounds to the canvas size
            // makes the drawable fill the bitmap.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
        return null
    }
}
