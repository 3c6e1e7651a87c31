/*
 * Combines one to four bitmaps into a single Drawable. Whenever the bounds change, init rebuilds
 * the items list: it center-crops each bitmap with scaleCenterCrop to a size taken from the bounds
 * and pairs it with a destination rectangle. draw then paints the items in list order with one
 * shared Paint. Before the bounds are set, and for an empty list or more than four bitmaps, there
 * are no items and nothing is drawn.
 */
package it.pixel.utils.library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The list is kept by reference, not copied, so changes made to it later take effect at the next
 * bounds change.
 */
class MultiDrawable(bitmaps: ArrayList<Bitmap>) : Drawable() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmaps: ArrayList<Bitmap>
    private val items: ArrayList<PhotoItem>
    override fun draw(canvas: Canvas) {
        for (item in items) {
            // For each item, the drawable's bounds serve as the source rectangle in that bitmap's
            // pixels, and the item's position is the destination. Later items paint over earlier
            // ones where their rectangles overlap.
            canvas.drawBitmap(item.bitmap, bounds, item.position, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and the color filter go to the shared Paint, so they apply to every item at once.
        paint.alpha = alpha
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        init()
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getOpacity(): Int {
        // Reported as translucent whatever the bitmaps contain.
        return PixelFormat.TRANSLUCENT
    }

    private fun init() {
        // Clearing first makes each bounds change replace the items instead of adding to them.
        // Filtering and dithering smooth the bitmaps as draw scales them.
        this.items.clear()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        if (bitmaps.size == 1) {
            val bmp = scaleCenterCrop(bitmaps[0], bounds.width(), bounds.height())
            this.items.add(PhotoItem(bmp, Rect(0, 0, bounds.width(), bounds.height())))
        } else if (bitmaps.size == 2) {
            // Each bitmap is cropped to half the width and the full height, so bounds of 200x100
            // give two 100x100 crops.
            val bmp1 = scaleCenterCrop(bitmaps[0], bounds.width() / 2, bounds.height())
            val bmp2 = scaleCenterCrop(bitmaps[1], bounds.width() / 2, bounds.height())
            this.items.add(PhotoItem(bmp1, Rect(0, 0, bounds.width(), bounds.height())))
            this.items.add(
                PhotoItem(
                    bmp2,
                    Rect(
                        bounds.width() / 2,
                        0,
                        bounds.width() + bounds.width() / 2,
                        bounds.height()
                    )
                )
            )
        } else if (bitmaps.size == 3) {
            // The first bitmap is cropped to half the width and the other two to the full bounds.
            // With bounds of 200x100, bmp1 is 100x100 in (0,0,200,100), and bmp2 and bmp3 are
            // 200x100 in (100,0,200,50) and (100,50,200,100).
            var bmp1 = scaleCenterCrop(bitmaps[0], bounds.width() / 2, bounds.height())
            var bmp2 = scaleCenterCrop(bitmaps[1], bounds.width(), bounds.height())
            var bmp3 = scaleCenterCrop(bitmaps[2], bounds.width(), bounds.height())
            this.items.add(PhotoItem(bmp1, Rect(0, 0, bounds.width(), bounds.height())))
            this.items.add(
                PhotoItem(
                    bmp2,
                    Rect(bounds.width() / 2, 0, bounds.width(), bounds.height() / 2)
                )
            )
            this.items.add(
                PhotoItem(
                    bmp3,
                    Rect(
                        bounds.width() / 2,
                        bounds.height() / 2,
                        bounds.width(),
                        bounds.height()
                    )
                )
            )
        } else if (bitmaps.size == 4) {
            // Each bitmap is cropped to the full bounds and placed in a quarter, in the order
            // top-left, bottom-left, top-right, bottom-right. With bounds of 200x100, each quarter
            // is 100x50.
            var bmp1 = scaleCenterCrop(bitmaps[0], bounds.width(), bounds.height())
            var bmp2 = scaleCenterCrop(bitmaps[1], bounds.width(), bounds.height())
            var bmp3 = scaleCenterCrop(bitmaps[2], bounds.width(), bounds.height())
            var bmp4 = scaleCenterCrop(bitmaps[3], bounds.width(), bounds.height())
            this.items.add(
                PhotoItem(
                    bmp1, Rect(
                        0,
                        0, bounds.width() / 2, bounds.height() / 2
                    )
                )
            )
            this.items.add(
                PhotoItem(
                    bmp2, Rect(
                        0, bounds.height() / 2,
                        bounds.width() / 2, bounds.height()
                    )
                )
            )
            this.items.add(
                PhotoItem(
                    bmp3, Rect(
                        bounds.width() / 2, 0,
                        bounds.width(), bounds.height() / 2
                    )
                )
            )
            this.items.add(
                PhotoItem(
                    bmp4, Rect(
                        bounds.width() / 2,
                        bounds.height() / 2,
                        bounds.width(),
                        bounds.height()
                    )
                )
            )
        }
    }

    /**
     * Scales the source by the larger ratio so it covers newWidth x newHeight, then centers it so
     * the overflow is cut evenly on both sides. Example: a 200x100 source to 50x50 gives xScale
     * 0.25, yScale 0.5 and scale 0.5, so the scaled size is 100x50 and left is -25. targetRect is
     * then (-25,0,75,50), and the middle 50 columns remain. newWidth and newHeight must be
     * positive, since Bitmap.createBitmap rejects zero sizes, so the halved cases in init need
     * bounds at least 2 pixels wide and tall.
     */
    private fun scaleCenterCrop(source: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        var output: Bitmap

        val sourceWidth = source.width
        val sourceHeight = source.height

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        val xScale = newWidth / sourceWidth.toFloat()
        val yScale = newHeight / sourceHeight.toFloat()
        val scale = Math.max(xScale, yScale)

        // Now get the size of the source bitmap when scaled
        val scaledWidth = scale * sourceWidth
        val scaledHeight = scale * sourceHeight

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        val left = (newWidth - scaledWidth) / 2
        val top = (newHeight - scaledHeight) / 2

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

        if (source.isRecycled) {
            // A recycled source can't be drawn, so a bitmap filled with the theme background is returned instead
            output = Bitmap.createBitmap(
                newWidth,
                newHeight,
                Bitmap.Config.ARGB_8888
            )
            output.eraseColor(Utils.getBackgroundThemeColor())
            val canvas = Canvas(output)
            canvas.drawBitmap(output, null, targetRect, null)
        } else {
            // The output keeps the source's pixel config. The canvas clips whatever part of
            // targetRect lies outside the output.
            output = Bitmap.createBitmap(newWidth, newHeight, source.config)
            // Finally, we create a new bitmap of the specified size and draw our new,
            // scaled bitmap onto it.
            val canvas = Canvas(output)
            canvas.drawBitmap(source, null, targetRect, null)
        }
        return output
    }

    /**
     * Pairs a cropped bitmap with the rectangle, in drawable coordinates, that it is drawn into.
     */
    data class PhotoItem(val bitmap: Bitmap, val position: Rect)

    init {
        /**
         * items starts empty and is filled only by init on a bounds change.
         */
        this.items = ArrayList()
        this.bitmaps = bitmaps
    }
}
