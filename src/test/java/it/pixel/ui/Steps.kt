package it.pixel.ui

import android.app.Activity
import android.provider.MediaStore
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.host.FakeMediaStore
import it.pixel.host.Host
import it.pixel.music.core.manager.MusicLoader
import it.pixel.ui.activity.PixelMainActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user does on the screen, for the tests: tabs, rows, popup menus, dialogs. */
object Steps {
    /** selects the library's tab i (0 artists … 3 playlists) and answers its list */
    fun PixelMainActivity.libraryTab(i: Int): RecyclerView {
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.select()
        Host.settle()
        return supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments
            .first { it.isResumed }.requireView().findViewById(R.id.recycler_view)
    }

    /** the list's rows on screen, header rows included */
    val RecyclerView.rows: List<View> get() = (0 until childCount).map { getChildAt(it) }

    fun View.text(id: Int) = findViewById<TextView?>(id)?.text?.toString()

    /** the row whose title is title */
    fun RecyclerView.row(title: String) = rows.first { it.text(R.id.title) == title }

    /** the row's "more" button */
    val View.more: View get() = findViewById(R.id.option_more)

    /** taps the view (a row's "more" button) and chooses in the popup menu the item with the action code */
    fun View.popup(code: Int) {
        performClick()
        Host.settle()
        choosePopupItem(code)
    }

    /** chooses in the popup menu on screen the item with the action code (its titleCondensed) */
    fun choosePopupItem(code: Int) {
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).titleCondensed == "$code" }, 0)
        Host.settle()
    }

    /** the user allows the change the app asked for (Android 11+: the system's delete or write confirmation) */
    fun PixelMainActivity.allow() {
        contentResolver.acquireContentProviderClient(MediaStore.AUTHORITY)!!.use { (it.localContentProvider as FakeMediaStore).allow() }
        activityResultRegistry.dispatchResult(shadowOf(this).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        Host.settle()
    }

    /** plays the songs of the library with these titles, as a tap in a list does */
    fun play(vararg titles: String) {
        val songs = MusicLoader.getSongs(RuntimeEnvironment.getApplication().contentResolver)
        EventBus.getDefault().post(ServiceOperationEvent(ServiceOperationEvent.SET_MUSIC).apply { songList = titles.map { t -> songs.first { it.name == t } } })
        Host.settle()
    }

    /** the user's "animator duration scale" off: the lists' endless playing animation (Lottie) stays still */
    fun noAnimations() = Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)

    val dialog: MaterialDialog get() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** chooses the shown dialog's list item i */
    fun choose(i: Int) {
        dialog.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        Host.settle()
    }

    /** types text in the shown dialog's input (or its edit_text), if given, and presses its positive button */
    fun ok(text: String? = null) {
        text?.let { (dialog.inputEditText ?: dialog.customView!!.findViewById<EditText>(R.id.edit_text)).setText(it) }
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        Host.settle()
    }
}
