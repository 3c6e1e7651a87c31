/*
 * Renders the large mixed home-screen widget of the music player into RemoteViews and pushes them
 * to the given widget ids. defaultAppWidget sends only the layout and its click intents.
 * performUpdate reads the service's PlaybackInfo, fills the three text lines, sets the play,
 * repeat and shuffle icons through updateStates and links the buttons. It then has Glide load the
 * cover into an AppWidgetTarget that pushes the finished views. The companion keeps one lazily
 * created instance for all callers to share.
 */
package it.pixel.ui.widget

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.AppWidgetTarget

import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.service.MusicPlayerService
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.utils.library.DrawableUtils
import it.pixel.utils.library.Utils

class AppWidgetLargeMixed : AppWidgetBase() {
    /**
     * Used when no playback state is at hand: the layout gets only its click intents, linked as
     * not playing, and keeps the texts and images its XML defines. context must not be null, since
     * it is unwrapped with !!.
     */
    override fun defaultAppWidget(context: Context?, appWidgetIds: IntArray?) {
        val appWidgetView = RemoteViews(context!!.packageName, R.layout.widget_large_mixed)
        linkButtons(context, appWidgetView, false)
        pushUpdate(context, appWidgetIds, appWidgetView)
    }

    /**
     * service must not be null. The texts start empty and the cover starts null, so an invalid
     * controller, an empty queue or a bad index yields blank lines and the default cover set by
     * onLoadFailed.
     */
    override fun performUpdate(service: MusicPlayerService?, appWidgetIds: IntArray?) {
        val appWidgetView = RemoteViews(service!!.packageName, R.layout.widget_large_mixed)
        updateStates(service, appWidgetView)
        var title: String? = ""
        var secondTitle: String? = ""
        var queue: String? = ""
        var cover: String? = null
        val playbackInfo: PlaybackInfo = service.playbackInfo
        // currentAudio is read only when all three checks pass.
        if (playbackInfo.isMusicControllerValid && !playbackInfo.isPlayingQueueEmpty && playbackInfo.isIndexValid) {
            title = playbackInfo.currentFirstTitle
            secondTitle = playbackInfo.currentSecondTitle
            queue = playbackInfo.queueLabel
            cover = playbackInfo.currentAudio.imageUrl
        }
        appWidgetView.setTextViewText(R.id.app_widget_large_alternate_line_one, title)
        appWidgetView.setTextViewText(R.id.app_widget_large_alternate_line_two, secondTitle)
        appWidgetView.setTextViewText(R.id.app_widget_large_alternate_line_three, queue)
        // The target pushes this same RemoteViews object, so the texts, states and click intents
        // set on it travel with the cover bitmap. Glide may finish at once (no cover, or a cached
        // one), so the click intents are set first.
        linkButtons(service, appWidgetView, playbackInfo.isPlaying)
        // The target is stored in widgetTarget, which this class does not declare. When the cover
        // is ready, the target writes the bitmap into R.id.app_widget_large_image on this same
        // appWidgetView and updates the widget through the ComponentName built here, not through
        // appWidgetIds.
        widgetTarget = object : AppWidgetTarget(
            service,
            R.id.app_widget_large_image,
            appWidgetView,
            ComponentName(service, javaClass)
        ) {
            // Called when Glide cannot load the cover, including a null cover, since Glide treats
            // a null model as a failed load. The default artwork bitmap replaces the image and the
            // views go to the original appWidgetIds, so the texts and states set above are shown
            // as well.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                appWidgetView.setImageViewBitmap(
                    R.id.app_widget_large_image,
                    DrawableUtils.getDefaultBitmap(service)
                )
                pushUpdate(service, appWidgetIds, appWidgetView)
            }
        }.also {
            // The application context ties the request to the app's lifetime rather than to a
            // component's. The override sizes the bitmap to the display width and height divided
            // by coefficientWidth and coefficientHeight, which bounds the size of the bitmap
            // carried inside the RemoteViews.
            Glide.with(service.applicationContext)
                .asBitmap()
                .load(cover)
                .override(
                    service.displayWidth / coefficientWidth,
                    service.displayHeight / coefficientHeight
                )
                .into(it)
        }
    }

    /**
     * Sets the play, repeat and shuffle icons from the current playback state
     */
    private fun updateStates(service: MusicPlayerService?, appWidgetView: RemoteViews) {
        // The play button shows the action a tap would take: the pause icon and pause description
        // while playing, the play icon and play description otherwise.
        val playbackInfo: PlaybackInfo = service!!.playbackInfo
        if (playbackInfo.isPlaying) {
            appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_play,
                R.drawable.ic_round_pause_white_36
            )
            appWidgetView.setContentDescription(
                R.id.app_widget_large_alternate_play,
                service.getString(R.string.accessibility_pause)
            )
        } else {
            appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_play,
                R.drawable.ic_round_play_arrow_white_36
            )
            appWidgetView.setContentDescription(
                R.id.app_widget_large_alternate_play,
                service.getString(R.string.accessibility_play)
            )
        }
        // Only REPEAT and REPEAT_LOOP get their own icons; any other repeat value shows the
        // repeat-off icon.
        when (playbackInfo.repeat) {
            PlaybackInfo.REPEAT -> appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_repeat,
                R.drawable.round_repeat_24
            )
            PlaybackInfo.REPEAT_LOOP -> appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_repeat,
                R.drawable.round_repeat_one_24
            )
            else -> appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_repeat,
                R.drawable.repeat_off_24
            )
        }
        // When shuffle is off, a straight arrow icon takes the place of the shuffle icon.
        if (playbackInfo.isShuffle) {
            appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_shuffle,
                R.drawable.ic_round_shuffle_24
            )
        } else {
            appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_shuffle,
                R.drawable.ic_round_arrow_right_alt_24
            )
        }
    }

    /**
     * Attaches the tap intents: the info area and the cover open the app, and each playback
     * control gets a PendingIntent from buildPendingIntent with its own action string. Both values
     * of playerActive lead to branches that build the same launcher intent.
     */
    private fun linkButtons(context: Context, views: RemoteViews, playerActive: Boolean) {
        val intent: Intent
        val pendingIntent: PendingIntent
        if (playerActive) {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
            // CLEAR_TOP closes any activities above an existing instance of the launch class.
            intent = Intent(context, Preferences.CLASS_LAUNCH)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Request code 0 and an equal intent make every call resolve to the same
            // PendingIntent, created with Utils.immutableUpdatePendingIntentFlag.
            pendingIntent = PendingIntent.getActivity(
                context, 0,
                intent, Utils.immutableUpdatePendingIntentFlag
            )
            views.setOnClickPendingIntent(R.id.app_widget_large_alternate_info_container, pendingIntent)
            views.setOnClickPendingIntent(R.id.app_widget_large_image, pendingIntent)
        } else {
            intent = Intent(context, Preferences.CLASS_LAUNCH)
            intent.action = Intent.ACTION_MAIN
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            pendingIntent =
                PendingIntent.getActivity(context, 0, 
                    intent,
                    Utils.immutableUpdatePendingIntentFlag
                )
            views.setOnClickPendingIntent(R.id.app_widget_large_alternate_info_container, pendingIntent)
            views.setOnClickPendingIntent(R.id.app_widget_large_image, pendingIntent)
        }
        // The action strings are the commands a tap sends, so they must stay in step with the code
        // that handles those names.
        views.setOnClickPendingIntent(
            R.id.app_widget_large_alternate_shuffle, buildPendingIntent(
                context, "SHUFFLE_ACTION"
            )
        )
        views.setOnClickPendingIntent(
            R.id.app_widget_large_alternate_previous, buildPendingIntent(
                context, "CMDPREVIOUS_WIDGET"
            )
        )
        views.setOnClickPendingIntent(
            R.id.app_widget_large_alternate_play, buildPendingIntent(
                context, "CMDPAUSERESUME_WIDGET"
            )
        )
        views.setOnClickPendingIntent(
            R.id.app_widget_large_alternate_next, buildPendingIntent(
                context, "CMDNEXT_WIDGET"
            )
        )
        views.setOnClickPendingIntent(
            R.id.app_widget_large_alternate_repeat, buildPendingIntent(
                context, "REPEAT_ACTION"
            )
        )
    }

    companion object {
        /**
         * Public name of the update command for this widget kind.
         */
        const val CMDAPPWIDGETUPDATE = "app_widget_large_mixed_update"
        private var mInstance: AppWidgetLargeMixed? = null
        @JvmStatic
        @get:Synchronized
        val instance: AppWidgetLargeMixed
            get() {
                if (mInstance == null) {
                    mInstance = AppWidgetLargeMixed()
                }
                return mInstance!!
            }
    }
}
