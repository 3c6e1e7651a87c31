package it.pixel.utils.library

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view showing the bitmaps added to it as one collage (MultiDrawable draws one to four).
 */
class MultiImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val bitmaps = ArrayList<Bitmap>()

    /**
     * A null bitmap is ignored.
     */
    fun addImage(bitmap: Bitmap?) {
        if (bitmap == null) return
        bitmaps.add(bitmap)
        setImageDrawable(MultiDrawable(bitmaps))
    }

    fun size(): Int = bitmaps.size
}
