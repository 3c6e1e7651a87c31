/*
 * Shared base for the home screen music widgets: subclasses build RemoteViews layouts, and this
 * class wires taps to the player service and pushes views to AppWidgetManager. On a system update
 * request, onUpdate first shows the subclass's default layout. It then broadcasts a command
 * specific to that subclass, so a receiver registered at runtime can call performUpdate with live
 * playback data. notifyChange takes the service and redraws only when this widget type has
 * instances on screen and the event is one of four state changes.
 */
package it.pixel.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.bumptech.glide.request.target.AppWidgetTarget
import it.pixel.music.core.service.MusicPlayerService
import it.pixel.utils.library.Utils

abstract class AppWidgetBase : AppWidgetProvider() {
    protected var widgetTarget: AppWidgetTarget? = null
    /**
     * The cover is requested at display width divided by this and display height divided by
     * coefficientHeight; on a 1080 by 2400 display that is 360 by 600 pixels.
     */
    protected val coefficientWidth = 3
    protected val coefficientHeight = 4

    /**
     * PendingIntent that sends the given action to the player service
     */
    protected fun buildPendingIntent(context: Context?, action: String?): PendingIntent {
        val intent = Intent(context, MusicPlayerService::class.java)
        intent.putExtra("CMDNAME", action)
        // The action is set as well as the extra because every one of these PendingIntents uses
        // request code 0 and the same service class, and Android tells intents apart by action,
        // not extras, so without distinct actions all buttons would share one PendingIntent.
        intent.action = action
        return PendingIntent.getService(
            context, 0, intent,
            Utils.immutableUpdatePendingIntentFlag
        )
    }

    abstract fun performUpdate(service: MusicPlayerService?, appWidgetIds: IntArray?)

    /**
     * Check against [AppWidgetManager] if there are any instances of
     * this [AppWidgetProvider]
     */
    private fun hasInstances(context: Context?): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // javaClass is the runtime subclass, so each widget type counts only its own instances; a
        // null context throws here.
        val componentName = ComponentName(context!!, javaClass)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        return appWidgetIds.isNotEmpty()
    }

    /**
     * Handle a change to the state
     */
    fun notifyChange(service: MusicPlayerService?, what: String) {
        if (hasInstances(service)) {
            // Only these four events redraw and any other value is ignored; the null IDs make the
            // redraw reach every instance of this widget class.
            if ("META_CHANGED" == what ||
                "PLAYSTATE_CHANGED" == what ||
                "REPEAT_ACTION" == what ||
                "SHUFFLE_ACTION" == what
            ) {
                performUpdate(service, null)
            }
        }
    }

    /**
     * Update the widget(s)
     *
     * @param context Current context
     * @param appWidgetIds The ID of the AppWidget to update
     * @param views The [RemoteViews] to update for the widget
     */
    protected fun pushUpdate(context: Context?, appWidgetIds: IntArray?, views: RemoteViews?) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Null IDs, as passed from notifyChange, update every instance registered for this runtime
        // class through its ComponentName.
        if (appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, views)
        } else {
            appWidgetManager.updateAppWidget(ComponentName(context!!, javaClass), views)
        }
    }

    protected abstract fun defaultAppWidget(context: Context?, appWidgetIds: IntArray?)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The static layout with working buttons goes up first, so the widget is usable even if
        // nothing answers the broadcast below.
        defaultAppWidget(context, appWidgetIds)

        // Update the widget with information
        val updateIntent = Intent("SERVICECMD")
        // Each subclass sends its own companion command; any subclass other than the two named
        // falls back to the AppWidgetLargeMixed command.
        updateIntent.putExtra("CMDNAME", when (this) {
            is AppWidgetLarge -> AppWidgetLarge.CMDAPPWIDGETUPDATE
            is AppWidgetLargeAlternate -> AppWidgetLargeAlternate.CMDAPPWIDGETUPDATE
            else -> AppWidgetLargeMixed.CMDAPPWIDGETUPDATE
        })
        updateIntent.putExtra("appWidgetIds", appWidgetIds)
        // Only receivers registered at runtime get this broadcast, so if none is registered the
        // widget keeps the default layout.
        updateIntent.flags = Intent.FLAG_RECEIVER_REGISTERED_ONLY
        context.sendBroadcast(updateIntent)
    }
}
