/*
 * Base fragment for detail screens that sets up a collapsing toolbar and header card, handles menu
 * actions, and builds a header collage from image URLs. inflateAndAddImages loads one URL at a
 * time with Glide, and each finished or failed load schedules the next call on the main
 * dispatcher. The chain stops when the iterator runs out or the MultiImageView holds four images.
 * A loaded bitmap is passed to displayBackground, which uses Palette to paint a top-to-bottom
 * gradient and tint the toolbar icons; if nothing loads, setErrorImage shows a placeholder with
 * the default icon tint. Subclasses supply addToQueue, which the add_queue menu item calls.
 */
package it.pixel.ui.fragment.detail

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.card.MaterialCardView

import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.utils.library.MultiImageView
import it.pixel.utils.library.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses must implement addToQueue and call the init helpers with their own views.
 */
abstract class AbstractDetailFragment : Fragment() {
    var mLayoutManager: RecyclerView.LayoutManager? = null
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    val scrimColor = 0

    protected fun initToolbar(toolbar: Toolbar) {
        setUpToolbar(toolbar, true)
    }

    /**
     * Sets the card's pivot to its bottom edge and scales it as the app bar's vertical offset
     * changes.
     */
    protected fun setCardPivot(view: View, appBarLayout: AppBarLayout) {
        // Posting defers the work until after layout, so view.height is the measured height rather
        // than 0.
        view.post {
            val originalHeight = view.height
            var offset = 0
            Log.d("OnOffsetChangedListener", "originalHeight $originalHeight")
            view.pivotY = originalHeight.toFloat()
            // Shrinks the card from its bottom edge as the app bar collapses, down to 40%
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    Log.d(
                        "OnOffsetChangedListener",
                        "verticalOffset " + verticalOffset + ", card.height " + view.height + ",  " + hashCode()
                    )
                    // The listener can fire repeatedly with the same offset, so scaling is only
                    // recomputed when the offset actually changes.
                    if (offset != verticalOffset) {
                        offset = verticalOffset
                        // verticalOffset is zero or negative while collapsing. For example, height
                        // 300 and offset -150 give newHeight 150 and scale 0.5. Offset -250 gives
                        // 50/300 ≈ 0.17, which is raised to the 0.4 floor.
                        val newHeight = originalHeight + verticalOffset
                        val scale = Math.max(
                                newHeight.toFloat() / originalHeight, 0.4f
                        )
                        Log.d(
                            "OnOffsetChangedListener",
                            "newHeight $newHeight, originalHeight $originalHeight, scale $scale"
                        )
                        view.scaleX = scale
                        view.scaleY = scale
                    }
                }
            })
        }
    }

    abstract fun addToQueue()
    protected fun initToolbarWithNoDetailMenu(toolbar: Toolbar) {
        setUpToolbar(toolbar, false)
    }

    /**
     * R.menu.main is always inflated, and the detail menu is appended only when asked for. The
     * cast requires the toolbar to sit directly inside a CollapsingToolbarLayout, or it throws
     * ClassCastException. Menu clicks are routed to onOptionsItemSelected below.
     */
    private fun setUpToolbar(toolbar: Toolbar, addDetailMenu: Boolean) {
        toolbar.inflateMenu(R.menu.main)
        if (addDetailMenu) {
            toolbar.inflateMenu(R.menu.menu_detail)
        }
        val top = Utils.getStatusBarHeight(context)

        val layoutParams =
            toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The status-bar-height margin pushes the toolbar below the status bar.
        layoutParams.topMargin = top
        toolbar.setNavigationOnClickListener { v: View? -> requireActivity().onBackPressed() }
        toolbar.setOnMenuItemClickListener { menuItem: MenuItem -> onOptionsItemSelected(menuItem) }
    }

    /**
     * Puts the card 15dp below the status bar. The card's parent must be a ConstraintLayout, or
     * the cast throws.
     */
    fun initCard(card: MaterialCardView) {
        val statusBarHeight = Utils.getStatusBarHeight(context)
        val layoutParams = card.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = statusBarHeight + Utils.convertDpToPixel(15f).toInt()
    }

    fun setErrorImage(
        toolbar: Toolbar,
        imageView: ImageView,
        imageLayout: ViewGroup,
        resource: Int,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE
    ) {
        // Passing a null bitmap skips the Palette gradient and only applies the default icon tint.
        displayBackground(toolbar, null, imageLayout)
        imageView.scaleType = scaleType
        imageView.setImageResource(resource)
        imageView.setBackgroundColor(Utils.getArtworkColorBackground())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                return true
            }
            R.id.action_settings -> {
                (requireActivity() as PixelMainActivity).openSettings()
                return true
            }
            // This branch doesn't return, so after addToQueue the result comes from
            // super.onOptionsItemSelected.
            R.id.add_queue -> addToQueue()
            R.id.equalizer -> {
                // Any stored value other than 1 is passed straight to startEqualizer; the value 1
                // goes through chooseEqualizerToStart instead.
                if (Preferences.EQUALIZER_APP_VALUE != 1) {
                    (activity as PixelMainActivity?)!!.startEqualizer(
                        Preferences.EQUALIZER_APP_VALUE, false
                    )
                } else {
                    (requireActivity() as PixelMainActivity).chooseEqualizerToStart()
                }
                return true
            }
            R.id.menu_sleep_timer -> {
                ActivityHelper.initSleepTimer(activity)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setTitle(
        text: String?, title: TextView, subTitle: TextView,
        songsNumber: Int?
    ) {
        // A null count is shown as 0, so the plural resource still receives a valid quantity. For
        // example, 1 selects the singular form.
        var songsNumber = songsNumber
        if (songsNumber == null) {
            songsNumber = 0
        }
        title.text = text
        subTitle.text = requireContext().resources.getQuantityString(
            R.plurals.n_songs,
            songsNumber,
            songsNumber
        )
    }

    /**
     * Returns the larger of an even share of the screen width and the given side. The division is
     * integer division: 1080 / 4 = 270, so with imageSide 200 the result is 270.
     */
    private fun calculateImageSide(
        screenWidth: Int,
        imageSide: Float,
        howManyImagesSquare: Int
    ): Float {
        val sizeOfImage = (screenWidth / howManyImagesSquare).toFloat()
        return if (sizeOfImage > imageSide) {
            sizeOfImage
        } else {
            imageSide
        }
    }

    fun displayBackground(
        toolbar: Toolbar,
        bitmap: Bitmap? = null,
        layout: ViewGroup
    ) {
        if (bitmap != null) {
            // Palette generates asynchronously, so the gradient and tint are applied later on the
            // callback, not before this method returns.
            Palette.from(bitmap).generate { palette ->
                // The tint needs requireContext, so a fragment detached meanwhile is left alone.
                if (!isAdded) return@generate
                // If no dominant color is found, Utils.backgroundThemeColor is used for the top of
                // the gradient.
                displayGradient(
                    palette!!.getDominantColor(Utils.backgroundThemeColor),
                    layout
                )
                // The white tint is overwritten immediately by whichever of the two branches below
                // runs.
                setupToolbarIcons(toolbar, Color.WHITE)
                val swatches = palette.dominantSwatch
                if (swatches != null) {
                    // The swatch's body text color is used for the overflow and navigation icons.
                    setupToolbarIcons(toolbar, swatches.bodyTextColor)
                } else {
                    setupToolbarIcons(toolbar, Color.WHITE)
                }
            }
        } else {
            setupToolbarIconsDefaultColor(toolbar)
        }
    }

    /**
     * Skipped when the fragment isn't added, because requireContext would throw.
     */
    private fun setupToolbarIconsDefaultColor(toolbar: Toolbar) {
        if (isAdded) setupToolbarIcons(
            toolbar,
            Utils.getPrimaryTextColor(requireContext())
        )
    }

    /**
     * Each drawable is wrapped and mutated before tinting, so the tint stays on this instance
     * instead of spreading to other users of the shared drawable state.
     */
    private fun setupToolbarIcons(toolbar: Toolbar, color: Int) {
        var drawable = toolbar.overflowIcon
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(drawable!!.mutate(), color)
            toolbar.overflowIcon = drawable
        }
        val menu = toolbar.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Menu item icons always get the primary text color, whatever color was passed in;
            // only the overflow and navigation icons use the argument.
            if (item.icon != null) {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(item.icon).mutate(),
                    Utils.getPrimaryTextColor(requireContext())
                )
            }
        }
        drawable = toolbar.navigationIcon
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(drawable!!.mutate(), color)
            toolbar.navigationIcon = drawable
        }
    }

    private fun displayGradient(dominantColor: Int, layout: ViewGroup) {
        val backgroundColor = Utils.backgroundColor
        // The gradient fades from the dominant color at the top to the app background color at the
        // bottom.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                dominantColor,
                backgroundColor
            )
        )
        gradientDrawable.cornerRadius = 0f
        gradientDrawable.setGradientRadius(0.5f)
        layout.background = gradientDrawable
    }

    private fun calculateImageWidth(
        screenWidth: Int,
        imageSide: Float, howManyImagesSquare: Int
    ): Int {
        // Spreads the width left over after one image across the rest. For example, (1080 - 270) /
        // (4 - 1) = 270.
        return ((screenWidth - imageSide) / (howManyImagesSquare - 1)).toInt()
    }

    /**
     * Each call starts at most one Glide load, and its callback calls this method again with the
     * same iterator. Because the loads run one after another, the order of the URLs is preserved.
     */
    fun inflateAndAddImages(
        toolbar: Toolbar,
        imageLayout: ViewGroup,
        multiImage: MultiImageView,
        iterator: Iterator<String>
    ) {
        // Stops the chain once the fragment is detached, because later steps need its context.
        if (!isAdded) return

        // Whether this call starts a load; its end calls this again.
        val loading = iterator.hasNext()

        if (loading) {
            val imageUrl = iterator.next()
            Log.d("testImage", "loading glide for url : $imageUrl")
            Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .transition(BitmapTransitionOptions.withCrossFade())
                .apply(RequestOptions().centerCrop())
                .into(object : CustomViewTarget<View, Bitmap>(multiImage) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Log.d("testImage", "failed load for url : $imageUrl")
                        launchNext()
                    }

                    fun launchNext() {
                        Log.d("testImage", "multiimage size " + multiImage.size())
                        // The next call is launched as a new main-thread coroutine rather than
                        // called directly inside the Glide callback. The size check caps the
                        // collage at four images: when the fourth image is added, the check fails
                        // and the chain ends.
                        CoroutineScope(Dispatchers.Main).launch {
                            if (multiImage.size() < 4) {
                                inflateAndAddImages(
                                    toolbar,
                                    imageLayout,
                                    multiImage,
                                    iterator,
                                )
                            }
                        }
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        multiImage.addImage(resource)
                        Log.d("testImage", "added image  with imageUrls: $imageUrl")
                        // Once a gradient is in place, later bitmaps don't recolor the header.
                        if (imageLayout.background !is GradientDrawable) {
                            displayBackground(toolbar, resource, imageLayout)
                        }
                        launchNext()
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                        // this is called when imageView is cleared on lifecycle call or for
                        // some other reason.
                        // if you are referencing the bitmap somewhere else too other than this imageView
                        // clear it here as you can no longer have the bitmap
                    }
                })
        }
        Log.d(
            "testImage", "urlsIterator size " + iterator.hasNext() + ", multiImage.size() " + multiImage.size()
        )
        // This runs right after the load is started, not after it finishes, so the counts don't
        // include the image still loading. With three URLs, the view fades in on the third call
        // while the last image is still loading. The visibility check makes the fade run only
        // once.
        if ((!iterator.hasNext() || multiImage.size() >= 3) && multiImage.visibility != View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            multiImage.visibility = View.VISIBLE
            multiImage.startAnimation(animation)
        }
        // Once the last load has ended (this call starts none) and no images were added, the view
        // falls back to the music-note placeholder.
        if (!loading && multiImage.size() == 0) {
            Log.d("testImage", "multiImage size 0, setting default ")
            setErrorImage(toolbar, multiImage, imageLayout, R.drawable.ic_baseline_music_note_big)
        }
    }
}
