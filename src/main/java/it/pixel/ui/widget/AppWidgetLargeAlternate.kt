/*
 * Draws the alternate large player widget, which adds a repeat button to the text lines, the play
 * and shuffle controls and the album cover. defaultAppWidget pushes the bare layout with handlers.
 * performUpdate builds a fresh RemoteViews from the service's playback info, and an
 * AppWidgetTarget pushes it when the Glide cover load ends, whether it succeeds or fails.
 * updateStates picks the play, repeat and shuffle icons, and linkButtons attaches five service
 * actions plus the launch activity.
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

class AppWidgetLargeAlternate : AppWidgetBase() {
    /**
     * Initial layout with handlers, with the player treated as inactive, and with no text, icons
     * or cover.
     */
    override fun defaultAppWidget(context: Context?, appWidgetIds: IntArray?) {
        val appWidgetView = RemoteViews(
            context!!.packageName,
            R.layout.widget_large_alternate
        )
        linkButtons(context, appWidgetView, false)
        pushUpdate(context, appWidgetIds, appWidgetView)
    }

    override fun performUpdate(service: MusicPlayerService?, appWidgetIds: IntArray?) {
        val appWidgetView = RemoteViews(
            service!!.packageName,
            R.layout.widget_large_alternate
        )
        // Icons are set first; like the text, they reach the widget only when the image target
        // below completes.
        updateStates(service, appWidgetView)
        val playingInfo = service.playbackInfo
        var lineOne = ""
        var lineTwo = ""
        var lineThree = ""
        var imagePath: String? = null
        // Titles, queue label and image path are read only when the controller, the queue and the
        // index all pass; otherwise the lines are blank and the path is null, and a null path
        // leads to the default cover.
        if (playingInfo.isMusicControllerValid() && !playingInfo.isPlayingQueueEmpty() && playingInfo.isIndexValid()) {
            lineOne = playingInfo.getCurrentFirstTitle()
            lineTwo = playingInfo.getCurrentSecondTitle()
            lineThree = playingInfo.getQueueLabel()
            imagePath = playingInfo.getCurrentAudio().getImageUrl()
        }
        appWidgetView.setTextViewText(R.id.app_widget_large_alternate_line_one, lineOne)
        appWidgetView.setTextViewText(R.id.app_widget_large_alternate_line_two, lineTwo)
        appWidgetView.setTextViewText(R.id.app_widget_large_alternate_line_three, lineThree)
        val context: Context = service
        val appWidgetName = ComponentName(context, javaClass)
        // Handlers go on the views before the image target can push them, since those views start
        // without any and Glide may finish at once (no cover, or a cached one).
        linkButtons(context, appWidgetView, playingInfo.isPlaying())
        // Replaces the stored target on each call. Success updates every instance through
        // appWidgetName, and failure goes through pushUpdate, which uses appWidgetIds when they
        // are given.
        widgetTarget = object : AppWidgetTarget(
            context, R.id.app_widget_large_alternate_image,
            appWidgetView, appWidgetName
        ) {
            // Draws the fallback bitmap into the prepared views, so the rest of the update is not
            // lost when no cover loads.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                appWidgetView.setImageViewBitmap(
                    R.id.app_widget_large_alternate_image,
                    DrawableUtils.getDefaultBitmap(service)
                )
                pushUpdate(context, appWidgetIds, appWidgetView)
            }
        }

        // Load the album cover async and push the update to the widget
        widgetTarget?.let {
            // The bitmap is sized to a third of the display width and a quarter of its height
            // before it goes into the RemoteViews.
            Glide.with(service.applicationContext)
                .asBitmap()
                .load(imagePath)
                .override(service.displayWidth / coefficientWidth, service.displayHeight / coefficientHeight)
                .into(it)
        }
    }

    /**
     * Update the play, repeat and shuffle buttons to the current playback state.
     */
    private fun updateStates(service: MusicPlayerService?, appWidgetView: RemoteViews) {
        val playingInfo = service!!.playbackInfo
        // The button shows pause with a matching description while playing and play otherwise, so
        // it always offers the action a tap performs.
        if (playingInfo.isPlaying()) {
            appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_play, R.drawable.ic_round_pause_white_36
            )
            appWidgetView.setContentDescription(
                R.id.app_widget_large_alternate_play,
                service.getString(R.string.accessibility_pause)
            )
        } else {
            appWidgetView.setImageViewResource(
                R.id.app_widget_large_alternate_play, R.drawable.ic_round_play_arrow_white_36
            )
            appWidgetView.setContentDescription(
                R.id.app_widget_large_alternate_play,
                service.getString(R.string.accessibility_play)
            )
        }
        // 1 repeats the whole queue, 2 the current track
        when (playingInfo.getRepeat()) {
            PlaybackInfo.REPEAT -> {
                appWidgetView.setImageViewResource(
                    R.id.app_widget_large_alternate_repeat,
                    R.drawable.round_repeat_24
                )
            }
            PlaybackInfo.REPEAT_LOOP -> {
                appWidgetView.setImageViewResource(
                    R.id.app_widget_large_alternate_repeat,
                    R.drawable.round_repeat_one_24
                )
            }
            else -> {
                // Any repeat value matching neither PlaybackInfo constant lands here and shows the
                // repeat-off icon.
                appWidgetView.setImageViewResource(
                    R.id.app_widget_large_alternate_repeat,
                    R.drawable.repeat_off_24
                )
            }
        }
        // With shuffle on, the shuffle icon is shown; with it off, a straight arrow is shown.
        if (playingInfo.isShuffle()) {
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
     * Link up various button actions using [PendingIntent].
     */
    private fun linkButtons(context: Context?, views: RemoteViews, playerActive: Boolean) {
        var pendingIntent: PendingIntent
        val serviceName = ComponentName(context!!, MusicPlayerService::class.java)

        // Now playing
        if (playerActive) {
            // The cover and the text area open the launch activity in a new task, clearing
            // activities above an existing instance.
            val intent = Intent(context, Preferences.CLASS_LAUNCH)
            intent.action = Intent.ACTION_MAIN
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            pendingIntent =
                PendingIntent.getActivity(
                    context, 0, intent,
                    Utils.immutableUpdatePendingIntentFlag
                )
            views.setOnClickPendingIntent(R.id.app_widget_large_alternate_info_container, pendingIntent)
            views.setOnClickPendingIntent(R.id.app_widget_large_alternate_image, pendingIntent)
        } else {
            val intent = Intent(context, Preferences.CLASS_LAUNCH)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            pendingIntent =
                PendingIntent.getActivity(
                    context, 0, intent,
                    Utils.immutableUpdatePendingIntentFlag
                )
            views.setOnClickPendingIntent(R.id.app_widget_large_alternate_info_container, pendingIntent)
            views.setOnClickPendingIntent(R.id.app_widget_large_alternate_image, pendingIntent)
        }

        // Shuffle
        pendingIntent = buildPendingIntent(context, "SHUFFLE_ACTION")
        // Shuffle, previous, play/pause and next use the same action strings as AppWidgetLarge,
        // each also carried as the CMDNAME extra.
        views.setOnClickPendingIntent(R.id.app_widget_large_alternate_shuffle, pendingIntent)

        // Previous track
        pendingIntent = buildPendingIntent(context, "CMDPREVIOUS_WIDGET")
        views.setOnClickPendingIntent(R.id.app_widget_large_alternate_previous, pendingIntent)

        // Play and pause
        pendingIntent = buildPendingIntent(context, "CMDPAUSERESUME_WIDGET")
        views.setOnClickPendingIntent(R.id.app_widget_large_alternate_play, pendingIntent)

        // Next track
        pendingIntent = buildPendingIntent(context, "CMDNEXT_WIDGET")
        views.setOnClickPendingIntent(R.id.app_widget_large_alternate_next, pendingIntent)

        // Repeat
        pendingIntent = buildPendingIntent(context, "REPEAT_ACTION")
        // REPEAT_ACTION is also one of the events in notifyChange, so a repeat change reported
        // under that name redraws this widget and its repeat icon.
        views.setOnClickPendingIntent(R.id.app_widget_large_alternate_repeat, pendingIntent)
    }

    companion object {
        /**
         * Sent by the base class's onUpdate as the CMDNAME extra when the system asks this widget
         * type to update.
         */
        const val CMDAPPWIDGETUPDATE = "app_widget_large_alternate_update"

        // used to make sure the only instance of this object is the said controller
        // thus the Singleton design pattern
        private var mInstance: AppWidgetLargeAlternate? = null

        /**
         * Lazily created on first access, with a synchronized getter so concurrent callers receive
         * the same object rather than separate instances.
         */
        @JvmStatic
        @get:Synchronized
        val instance: AppWidgetLargeAlternate?
            get() {
                if (mInstance == null) {
                    mInstance = AppWidgetLargeAlternate()
                }
                return mInstance
            }
    }
}
