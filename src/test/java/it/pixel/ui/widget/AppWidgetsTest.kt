/*
 * Puts the three large widgets on a Robolectric home screen and checks that their buttons work
 * with an empty queue. It then waits until each widget shows the playing song's title, its second
 * line and its position. Finally it taps their buttons so the service changes the song, the play
 * state, shuffle and repeat. The shadow forwards provider-wide updates to every widget id of that
 * provider, so widgets updated that way show the new views.
 */
package it.pixel.ui.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.widget.RemoteViews
import android.view.View
import android.widget.TextView
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.REMOVE_ITEM_FROM_QUEUE
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.core.service.PlaybackTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

@Config(shadows = [AppWidgetsTest.HomeScreen::class])
class AppWidgetsTest : PlaybackTest() {
    /** Robolectric's widget host, which also takes the updates sent to all the widgets of a provider, as a device's does */
    @Implements(AppWidgetManager::class)
    class HomeScreen : ShadowAppWidgetManager() {
        @Implementation
        fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
    }

    @Test
    fun theThreeWidgetsShowTheSongAndTheirButtonsReachTheService() {
        launch()
        // Removing every song by id empties the queue before any widget exists.
        songs.forEach { post(REMOVE_ITEM_FROM_QUEUE, value = it.id) }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.setAlwaysRecreateViewsDuringUpdate(true) // the home screen shows the last views sent
        val large = widgets.createWidget(AppWidgetLarge::class.java, R.layout.widget_large)
        val alternate = widgets.createWidget(AppWidgetLargeAlternate::class.java, R.layout.widget_large_alternate)
        val mixed = widgets.createWidget(AppWidgetLargeMixed::class.java, R.layout.widget_large_mixed)
        settle()
        fun button(widget: Int, id: Int) = widgets.getViewFor(widget).findViewById<View>(id)
        // The mixed widget uses the alternate layout's ids.
        val next = mapOf(large to R.id.app_widget_large_next, alternate to R.id.app_widget_large_alternate_next, mixed to R.id.app_widget_large_alternate_next)
        assertTrue("an empty queue's widgets keep their buttons", next.all { (widget, id) -> button(widget, id).hasOnClickListeners() })

        post(SET_MUSIC, songs, 1)
        started()

        val lines = listOf(R.id.app_widget_large_line_one, R.id.app_widget_large_line_two, R.id.app_widget_large_line_three)
        val alternateLines = listOf(R.id.app_widget_large_alternate_line_one, R.id.app_widget_large_alternate_line_two, R.id.app_widget_large_alternate_line_three)
        for ((widget, ids) in listOf(large to lines, alternate to alternateLines, mixed to alternateLines))
            // Index 1 shows as 2/7, because the position is counted from one over the seven songs.
            until("the song on widget $widget") { ids.map { widgets.getViewFor(widget).findViewById<TextView>(it).text.toString() } == listOf("Copper Moon", "The Quiet Trio", "2/7") }

        // Each tap delivers the service intents the button sent before letting the work settle.
        fun tap(widget: Int, id: Int) { button(widget, id).performClick(); deliverServiceIntents(); settle() }
        tap(large, R.id.app_widget_large_next)
        started()
        tap(alternate, R.id.app_widget_large_alternate_next)
        started()
        // Next, next, then previous from index 1 ends at index 2, the song asserted below.
        tap(mixed, R.id.app_widget_large_alternate_previous)
        started()
        assertEquals("Iron Road", title)
        tap(mixed, R.id.app_widget_large_alternate_play)
        tap(large, R.id.app_widget_large_shuffle)
        tap(alternate, R.id.app_widget_large_alternate_repeat)
        // Pause, shuffle on, and two repeat taps from different widgets, which together end at
        // REPEAT_LOOP.
        tap(mixed, R.id.app_widget_large_alternate_repeat)
        assertEquals(listOf(false, true, PlaybackInfo.REPEAT_LOOP), listOf(info.isPlaying, info.isShuffle, info.repeat))
    }
}
