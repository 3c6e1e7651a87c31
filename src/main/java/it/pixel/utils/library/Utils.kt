/*
 * Collects stateless helpers for the player: colours and resources chosen by the theme in
 * Preferences.CURRENT_THEME, arithmetic on packed ARGB colour ints, time and progress formatting,
 * MaterialDialog building and display, intents for email, sharing and store pages, runtime
 * permission requests, screen metrics and bitmap blurring. The object holds no mutable state, and
 * the theme helpers read the preferences on every call, so their results follow the current
 * setting without caching. Dialogs are meant to be built with buildMaterialDialog and then passed
 * to show, which adds the rounded background once the window exists. Several helpers assert a
 * non-null Context with !! and throw if given null.
 */
package it.pixel.utils.library

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.renderscript.RSRuntimeException
import android.text.Html
import android.text.Spanned
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.afollestad.materialdialogs.color.ColorChooserDialog
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.music.configuration.Parameters
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.utils.SkinLibrary
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import jp.wasabeef.glide.transformations.internal.FastBlur
import jp.wasabeef.glide.transformations.internal.RSBlur
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.roundToInt

object Utils {
    private const val D = false

    fun isLight(): Boolean {
        return Preferences.CURRENT_THEME == Parameters.THEME_LIGHT
    }

    fun getIconTintColor(): Int {
        return if (isLight()) SkinLibrary.ICON_TINT_LIGHT else SkinLibrary.ICON_TINT_DARK
    }

    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int {
        // Only the alpha channel is scaled and RGB is kept; for example alpha 255 with factor 0.5
        // gives 127.5, which rounds to 128.
        val alpha = (Color.alpha(color) * factor).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    fun convertDpToPixel(dp: Float): Float {
        // Resources.getSystem() gives the device's display metrics without any app Context, so
        // this works before an Activity exists, but it ignores any per-app resource configuration.
        val metrics = Resources.getSystem().displayMetrics
        // 160 dpi is the baseline where one dp equals one pixel; at 480 dpi the ratio is 3, so
        // 24dp becomes 72px.
        val px = dp * (metrics.densityDpi / 160f)
        return px.roundToInt().toFloat()
    }

    fun fromHtml(value: String?): String {
        // Html.fromHtml(String) without flags is deprecated from API 24 (N), so newer releases
        // pass FROM_HTML_MODE_LEGACY; both branches drop the spans and return only the plain text.
        val text: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(value)
        }
        return text.toString()
    }

    @JvmStatic
    val basePath: String
        get() = Environment.getExternalStorageDirectory().toString() + "/.Pixel/"

    @JvmStatic
    fun getBaseAlbumPath(context: Context): File {
        // Unlike basePath, this lives in the app's private files directory, so it needs no storage
        // permission and is removed with the app.
        return File(context.filesDir, "album/")
    }

    @JvmStatic
    fun getPrimaryTextColor(context: Context?): Int {
        // The context is asserted non-null with !!, so a null context throws here; this holds for
        // the three colour getters below as well.
        return ContextCompat.getColor(context!!, if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) R.color.text_primary_color_light else R.color.text_primary_color_dark)
    }

    fun getSecondaryTextColor(context: Context?): Int {
        return ContextCompat.getColor(context!!, if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) R.color.text_secondary_color_light else R.color.text_secondary_color_dark)
    }

    fun getDefaultColors(context: Context?): Int {
        return ContextCompat.getColor(context!!, if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) R.color.placeholder_icon_light_darker else R.color.placeholder_icon_dark)
    }

    fun getTintColor(context: Context?): Int {
        return ContextCompat.getColor(context!!, if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) R.color.icon_tint_light else R.color.icon_tint_dark)
    }

    fun lightenColor(color: Int, factorValue: Float): Int {
        // A factor of zero or less is treated as 1, which adds 255 to every channel and so always
        // yields white.
        val factor = if (factorValue <= 0) 1f else factorValue
        // Adds the same amount to each channel and clamps at 255; for example factor 0.1 adds 26,
        // so red 240 becomes 266 and is clamped to 255. Color.rgb makes the result fully opaque,
        // dropping the input's alpha.
        val colour = (255 * factor).roundToInt()
        val red = Color.red(color) + colour
        val green = Color.green(color) + colour
        val blue = Color.blue(color) + colour
        return Color.rgb(if (red > 255) 255 else red, if (green > 255) 255 else green, if (blue > 255) 255 else blue)
    }

    // darken color by the specified fraction
    @JvmStatic
    fun darken(color: Int, fraction: Double): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Each channel keeps the share (1 - fraction) of its value; for example red 200 with
        // fraction 0.25 gives 150. Alpha is copied through unchanged.
        val red1 = darkenColor(red, fraction)
        val green1 = darkenColor(green, fraction)
        val blue1 = darkenColor(blue, fraction)
        val alpha = Color.alpha(color)
        return Color.argb(alpha, red1, green1, blue1)
    }

    private fun darkenColor(color: Int, fraction: Double): Int {
        // max clamps at zero, so a fraction above 1 turns the channel black instead of giving a
        // negative value; toInt truncates, so 0.5 of 201 gives 100.
        return max(color - color * fraction, 0.0).toInt()
    }

    @JvmStatic
    fun buildMaterialDialog(context: Context?): MaterialDialog.Builder {
        // The skin primary colour is shared by all buttons and the widget tint, while item and
        // content text take the theme's primary and secondary text colours. The builder is
        // returned unbuilt so callers can add content and then pass it to show.
        val skinColor = SkinLibrary.getPrimaryColor(context)
        return MaterialDialog.Builder(context!!)
                .positiveColor(skinColor)
                .negativeColor(skinColor)
                .itemsColor(getPrimaryTextColor(context))
                .contentColor(getSecondaryTextColor(context))
                .neutralColor(skinColor)
                .theme(if(Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) Theme.LIGHT else Theme.DARK)
                .widgetColor(skinColor)
    }

    fun getCurrentThemeResource(): Int {
        // Only theme 2 selects the light style; every other value, including the dark-backed grey
        // theme 3, selects the dark style.
        return if (!isLight()) {
            R.style.PixelPlayerDark
        } else {
            R.style.PixelPlayerLight
        }
    }

    fun sendEmail(context: Context, emailAddress: String?, title: String?) {
        // ACTION_SENDTO with a mailto URI matches only apps that handle email; when none is
        // installed, startActivity throws ActivityNotFoundException, and the catch turns that into
        // a toast.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        try { context.startActivity(emailIntent) } catch (e: ActivityNotFoundException) { Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show() }
    }

    fun shareCurrentSong(context: Context, artist: String, song: String, path: String?) {
        try {
            // Any failure, such as an unparsable path or no app accepting the share, is recorded
            // to Crashlytics and not rethrown, so the caller gets no signal.
            val uri = Uri.parse(path)
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "audio/*"
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Now listening to: '" + song + " - " + artist + "' with #Pixel# !!")
            // The chooser makes Android show its app picker each time instead of reusing a default
            // app for the audio share.
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share)))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @JvmStatic
    fun isConnectionAvailable(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // All three checks must pass: a network exists, it is connected, and it is available. No
        // active network means false.
        if (connMgr.activeNetworkInfo != null && connMgr.activeNetworkInfo!!.isConnected && connMgr.activeNetworkInfo!!.isAvailable) {
            return true
        }
        return false
    }

    fun createProDialog(context: Context, message: String?): MaterialDialog {
        // The positive button opens the store page for the current build. The neutral button has
        // no callback of its own.
        return buildMaterialDialog(context)
                .content(message!!)
                .onPositive { _: MaterialDialog, _: DialogAction -> openStoreLink(context) }
                .positiveText(android.R.string.ok)
                .neutralText(android.R.string.no)
                .build()
    }

    @JvmStatic
    fun getDateAndTimeLabel(context: Context?, time: Long?): String {
        // The same timestamp is formatted twice, as a medium date and as a time in the user's 12-
        // or 24-hour setting, then joined with a space.
        return String.format("%s %s", DateFormat.getMediumDateFormat(context).format(time), DateFormat.getTimeFormat(context).format(time))
    }

    @JvmStatic
    fun getTimeOrDateLabel(context: Context?, time: Long): String {
        // Timestamps from today show only the time as 24-hour HH:mm; any other day shows a date
        // with an abbreviated month.
        return if (DateUtils.isToday(time)) {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)
        } else {
            DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH)
        }
    }


    private fun openPlayStoreLink(context: Context) {
        // The market scheme opens the Play Store app directly; when no app handles it, the catch
        // falls back to the same listing over https in a browser.
        val uri = Uri.parse("market://details?id=it.devstudio.pixelplayerpaid")
        val webIntent = Intent(Intent.ACTION_VIEW, uri)
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(webIntent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=it.devstudio.pixelplayerpaid")))
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show()
        }
    }

    fun openAmazonStoreLink(context: Context?) {
        Toast.makeText(context, "Implement amazon store link", Toast.LENGTH_LONG).show()
    }

    fun openStoreLink(context: Context) {
        // Builds whose package name contains "amazon" use the Amazon branch; every other package
        // goes to Google Play.
        if (!context.packageName.contains("amazon")) {
            openPlayStoreLink(context)
        } else {
            openAmazonStoreLink(context)
        }
    }

    fun totalMilliSecondsToTimer(milliseconds:Long): String? {
        var mSeconds = milliseconds
        var finalTimerString = ""
        var secondsString = ""
        // Zero yields null here, where milliSecondsToTimer returns "0:00" for the same input.
        if(mSeconds == 0L) return null
        val hours = (mSeconds / (1000 * 60 * 60)).toInt()
        // Minutes come from the remainder after whole hours, and seconds from what is left after
        // whole minutes; for example 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds.
        val minutes = (mSeconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = (mSeconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            finalTimerString = "$hours:"
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
        } else {
            secondsString = "" + seconds
        }
        // Minutes are padded only when hours are shown
        if(hours > 0 && minutes < 10) finalTimerString = "${finalTimerString}0$minutes"
        else  finalTimerString = "$finalTimerString$minutes"
        // Seconds are always two digits, so 3,725,000 ms becomes "1:02:05" while 65,000 ms becomes
        // "1:05".
        finalTimerString = "$finalTimerString:$secondsString"
        return finalTimerString
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    fun milliSecondsToTimer(milliseconds:Long): String  {
        var mSeconds = milliseconds
        var finalTimerString = ""
        var secondsString = ""

        // Convert total mDuration into time
        val hours = (mSeconds / (1000 * 60 * 60)).toInt()
        // Negative input yields negative parts, since Kotlin's % keeps the sign of the dividend.
        val minutes = (mSeconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = (mSeconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            finalTimerString = "$hours:"
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
        } else {
            secondsString = "" + seconds
        }
        // Minutes are padded only when hours are shown
        if(hours > 0 && minutes < 10) finalTimerString = "${finalTimerString}0$minutes"
        else  finalTimerString = "$finalTimerString$minutes"
        // For example 605,000 ms has no hours, so minutes stay unpadded and the result is "10:05".
        finalTimerString = "$finalTimerString:$secondsString"

        return finalTimerString
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * duration
     */
    fun getProgressPercentage(currentDuration:Long, totalDuration:Long): Int {
        var mCurrentDuration = currentDuration
        var mTotalDuration = totalDuration
        var percentage: Double
        if (mTotalDuration == 0L) {
            percentage = (mCurrentDuration.toInt() / 1000).toDouble()
        } else {
            // Both values are cut to whole seconds before dividing, so 90,500 of 181,000 ms
            // becomes 90 of 181 seconds, about 49.7 percent, returned as 49.
            mCurrentDuration /= 1000
            mTotalDuration /= 1000
            val currentSeconds = mCurrentDuration.toInt()
            val totalSeconds = mTotalDuration.toInt()

            // calculating percentage
            percentage = currentSeconds.toDouble() / (totalSeconds.toDouble()) * 100
        }
        return percentage.toInt()
    }

    /**
     * Function to change progress to timer
     *
     * @param progress      -
     * @param totalDuration totalDuration
     * return currentDuration in milliseconds
     */
    fun progressToTimer(progress:Int, totalDuration:Long): Long {
        // Reverses getProgressPercentage for seek bars; progress 25 of a 200,000 ms track gives
        // 50,000 ms. The Int times Long product is computed as Long before dividing by 100.
        return (progress * totalDuration) / 100
    }

    @JvmStatic
    fun addAlpha(color: Int, factorValue: Float): Int {
        // The input is tripled and subtracted from 1, so 0.2 keeps 40 percent of the alpha, 255
        // becoming 102; any value of a third or more clamps to 0 and makes the colour fully
        // transparent.
        var factor = 1 - factorValue * 3
        if (factor < 0) factor = 0f
        val alpha = (Color.alpha(color) * (factor)).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    fun createOpenSourceDialog(context: Context?) {
        val webView = WebView(context!!)
        // The page is a bundled asset, so the dialog needs no network access.
        webView.loadUrl("file:///android_asset/licenses.html")
        show(Utils.buildMaterialDialog(context).title(R.string.licenses_title)
                .customView(webView, true).theme(Theme.LIGHT)
                .positiveText(android.R.string.ok))
    }

    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    fun isStoragePermissionGranted(context: Context?): Boolean {
        // On releases above S_V2 (API 32) the check is for READ_MEDIA_AUDIO, otherwise for
        // WRITE_EXTERNAL_STORAGE; see permissionType.
        return ContextCompat.checkSelfPermission(context!!, permissionType) == PackageManager.PERMISSION_GRANTED
    }

    fun askRecordPermission(activity: Activity?) {
        // The answer comes back to the activity's onRequestPermissionsResult with request code
        // 999, which the handler has to match.
        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.RECORD_AUDIO), 999)
    }

    fun getPrimaryPicker(activity: FragmentActivity): ColorChooserDialog {
        // The tag lets whoever receives the chosen colour tell this picker apart. The current
        // primary colour is preselected, and custom colour input is turned off, so only palette
        // colours can be chosen.
        return ColorChooserDialog.Builder(activity, R.string.application_primary_color_title)
                .titleSub(R.string.application_primary_color_message)
                .accentMode(false)
                .tag("PRIMARY")
                .theme(if(Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) Theme.LIGHT else Theme.DARK)
                .doneButton(android.R.string.ok)
                .cancelButton(android.R.string.cancel)
                .backButton(android.R.string.cancel)
                .preselect(Preferences.PRIMARY_COLOR)
                .allowUserColorInput(false)
                .allowUserColorInputAlpha(false)
                .show(activity)
    }

    fun show(dialogBuilder: MaterialDialog.Builder, context: Context?): MaterialDialog {
        // The dialog must be shown first, because its window is only ready afterwards; the rounded
        // background drawable then replaces the default window background.
        val dialog = dialogBuilder.show()
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ContextCompat.getDrawable(context!!, R.drawable.dialog_background_corner))
        }
        return dialog
    }

    @JvmStatic
    fun show(dialogBuilder: MaterialDialog.Builder): MaterialDialog {
        val dialog = dialogBuilder.show()
        if (dialog.window != null) {
            // Unlike the overload above, this one takes the drawable from the dialog's own
            // context, so no separate context is needed.
            dialog.window!!.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.drawable.dialog_background_corner))
        }
        return dialog
    }

    private fun getAppUsableScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        // getSize reports the area usable by the app, leaving out system decorations such as the
        // navigation bar, while getRealSize below reports the whole display.
        display.getSize(size)
        return size
    }

    private fun getRealScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        return size
    }

    fun getNavigationBarSize(context: Context): Point {
        val appUsableSize = getAppUsableScreenSize(context)
        val realScreenSize = getRealScreenSize(context)

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return Point(realScreenSize.x - appUsableSize.x, appUsableSize.y)
        }

        // navigation bar at the bottom, otherwise not present
        return if (appUsableSize.y < realScreenSize.y) {
            // For example a real height of 2340 and a usable height of 2214 gives a bar 126 px
            // tall across the usable width. With no difference the result is Point() at 0,0.
            Point(appUsableSize.x, realScreenSize.y - appUsableSize.y)
        } else Point()
    }


    fun getStatusBarHeight(context: Context?): Int {
        var result = 0
        if (context != null) {
            // Looks up the platform's own status bar dimension by name; an identifier of 0 means
            // it was not found, so the result stays 0.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
        }

        if (result <= 0) {
            // The fallback first tries the app's own dimension resource, and only when context is
            // null does it use 24dp converted with the system density.
            result = context?.resources?.getDimension(R.dimen.status_bar_height_view)?.toInt()
                    ?: convertDpToPixel(24f).toInt()
        }
        return result
    }

    fun blurBitmap(context: Context?, resource: Bitmap, mRadius: Int, mSampling: Int): Bitmap {
        var bitmap = resource
        val width = bitmap.width
        val height = bitmap.height
        // mSampling must be positive; 0 makes this integer division throw. For example a 1000 by
        // 800 source with sampling 4 becomes a 250 by 200 bitmap taken from Glide's bitmap pool.
        val scaledWidth = width / mSampling
        val scaledHeight = height / mSampling
        val bitmapPool = Glide.get(context!!).bitmapPool
        var bitmapScale = bitmapPool[scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888]
        val canvas = Canvas(bitmapScale)
        // Scaling the canvas by 1/mSampling draws the full source into the smaller bitmap, and
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / mSampling.toFloat(), 1 / mSampling.toFloat())
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        bitmap = try {
            // RenderScript blur is tried first; if it throws RSRuntimeException, FastBlur blurs
            // the scaled bitmap in software instead.
            RSBlur.blur(context, bitmapScale, mRadius)
        } catch (e: RSRuntimeException) {
            FastBlur.blur(bitmapScale, mRadius, true)!!
        }
        return bitmap
    }

    fun isEmpty(value: String?): Boolean {
        return value == null || value.isEmpty()
    }

    fun isNotEmpty(value: String?): Boolean {
        return !isEmpty(value)
    }

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean {
        return !isEmpty(collection)
    }

    fun getActivity(activity: Context?): PixelMainActivity {
        // The cast is unchecked; any other Context type throws ClassCastException, and so does
        // null.
        return activity as PixelMainActivity
    }

    @JvmStatic
    fun getApplication(applicationContext: Context): PixelApplication {
        // Must be passed the application context, since only the Application object has this type.
        return applicationContext as PixelApplication
    }

    fun getImageWhite(): Bitmap {
        val colorDrawable = ColorDrawable(-0x50506)
        // Produces a square 150dp bitmap filled with one solid colour, sized with the system
        // density.
        val pixels = convertDpToPixel(150f).toInt()
        val bitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        colorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        colorDrawable.draw(canvas)
        return bitmap
    }

    /**
     * The property's default JVM getter would be named getBackgroundThemeColor, the same as the
     * function below, so JvmName gives Java callers a distinct name.
     */
    @get:JvmName("backgroundThemeColor")
    val backgroundThemeColor: Int get() = getBackgroundThemeColor()

    fun getBackgroundThemeColor(): Int {
        // Each of the three known themes maps to a fixed colour; any other value throws, unlike
        // getBackgroundDefaultPlayer below.
        if (Preferences.CURRENT_THEME == Parameters.THEME_DARK) {
            return -0xf6f6f7
        } else if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) {
            return -0x1
        } else if (Preferences.CURRENT_THEME == Parameters.THEME_GREY) {
            return -0xbfaaa1
        }
        throw RuntimeException("Error")
    }

    fun getBackgroundDefaultPlayer(): Int {
        // The dark-backed grey theme 3 takes the dark colour, under the player's white text.
        if (Preferences.CURRENT_THEME == Parameters.THEME_DARK || Preferences.CURRENT_THEME == Parameters.THEME_GREY) {
            return -0xd8d8d9
        } else if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) {
            return -0x575758
        }
        // Themes other than 1, 2 and 3 fall through to the last colour instead of throwing.
        return -0x1
    }

    @JvmStatic
    fun getVolumeName(context: Context?): String {
        // From API 29 (Q) the primary external volume name is used; older releases use the generic
        // external volume.
        return if(isQ) MediaStore.VOLUME_EXTERNAL_PRIMARY else MediaStore.VOLUME_EXTERNAL
    }

    @get:JvmName("backgroundColor")
    val backgroundColor: Int get() = getBackgroundColor()

    fun getBackgroundColor(): Int {
        // Only the light theme gets the light background; the dark and grey themes both use the
        // dark background.
        return if (isLight()) Parameters.BACKGROUND_LIGHT else Parameters.BACKGROUND_DARK
    }

    fun getArtworkColorBackground(): Int {
        return if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) Parameters.DEFAULT_ARTWORK_BACKGROUND_COLOR_LIGHT else Parameters.DEFAULT_ARTWORK_BACKGROUND_COLOR
    }

    fun getNotificationArtwork(): Int {
        return if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) R.drawable.ic_notification_music_note_light else R.drawable.ic_notification_music_note_dark
    }

    fun capitalizeFirstLetter(original: String?): String {
        // Only the first character is upper-cased, using the default locale, and the rest is kept;
        // "song" becomes "Song", and null or empty gives "".
        return if (original == null || original.length == 0) "" else original.substring(0, 1).uppercase(Locale.getDefault()) + original.substring(1)
    }

    @JvmStatic
    fun equals(value: String?, toCompare: String?): Boolean {
        // Two nulls count as equal and a single null as unequal; otherwise the strings are
        // compared by content.
        if (value == null && toCompare == null) {
            return true
        } else if (value == null || toCompare == null) {
            return false
        }
        return value == toCompare
    }

    fun askMediaPermission(activity: Activity) {
        // Results arrive with request code 888. Above S_V2 both READ_MEDIA_AUDIO and
        // WRITE_EXTERNAL_STORAGE are requested, while isStoragePermissionGranted checks only
        // READ_MEDIA_AUDIO there.
        ActivityCompat.requestPermissions(activity, askingPermission, 888)
    }

    private val askingPermission: Array<String>
        get() = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
                    arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun getPrimaryColorContainer(context: Context): Int {
        var primaryColor = Preferences.PRIMARY_COLOR
        // With a Material 3 skin the colour comes from the theme's colorPrimaryContainer
        // attribute; otherwise the saved primary colour is used as it is.
        if (SkinLibrary.isMaterial3(context)) {
            val typedValue = TypedValue()
            // resolveRefs is true, so a reference to a colour resource is followed, and data holds
            // the final colour value.
            context.theme.resolveAttribute(R.attr.colorPrimaryContainer, typedValue, true)
            primaryColor = typedValue.data
        }
        return primaryColor
    }

    fun getPrimaryColorAlpha(context: Context): Int {
        // With 0.3 the factor becomes 1 - 0.9, which leaves about a tenth of the primary colour's
        // alpha.
        return addAlpha(SkinLibrary.getPrimaryColor(context), .3f)
    }

    @JvmStatic
    val immutableUpdatePendingIntentFlag: Int
        get() {
            val flag: Int
            // FLAG_IMMUTABLE exists from API 23 and joins FLAG_UPDATE_CURRENT there. Older releases
            // get FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT
            }
            return flag
        }

    private val permissionType: String
        get() = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.WRITE_EXTERNAL_STORAGE

    fun getImmutablePendingIntentFlag(): Int {
        val flag: Int
        // FLAG_IMMUTABLE exists from API 23. Older releases get FLAG_UPDATE_CURRENT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike immutableUpdatePendingIntentFlag, FLAG_UPDATE_CURRENT is not added here, so
            // from API 23 an existing matching PendingIntent keeps its old extras.
            flag = PendingIntent.FLAG_IMMUTABLE
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT
        }
        return flag
    }

    val isQ: Boolean get() {
        // True from API 29 (Q); getVolumeName uses it to pick the MediaStore volume name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
