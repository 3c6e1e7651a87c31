package it.pixel.ui.fragment.library

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import it.pixel.AppTest
import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.host.Host
import it.pixel.music.configuration.Preferences
import it.pixel.ui.Steps.choosePopupItem
import it.pixel.ui.activity.PixelMainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/** The library tests' helpers: the ServiceOperationEvents posted, the tabs, the rows of a list, popup menus. */
abstract class LibraryTest : AppTest() {
    val posted = mutableListOf<ServiceOperationEvent>()
    class Recorder(private val into: MutableList<ServiceOperationEvent>) {
        @Subscribe fun on(event: ServiceOperationEvent) { into += event }
    }
    private val recorder = Recorder(posted)
    private var settings = emptyMap<Field, Any?>()

    /** records the events, and the settings as the host set them: they live on across tests */
    @Before fun record() {
        EventBus.getDefault().register(recorder)
        settings = Preferences::class.java.fields.filter { Modifier.isStatic(it.modifiers) }.associateWith { it.get(null) }
    }
    @After fun stopRecording() = EventBus.getDefault().unregister(recorder)
    /** the settings come back once the app is gone (its screens save some as they close) */
    @get:Rule val restore = object : ExternalResource() {
        override fun after() = settings.forEach { (field, value) -> field.set(null, value) }
    }

    /** the last event posted, as (operation, song titles, position) */
    val last get() = posted.last().let { Triple(it.operation, it.songList.orEmpty().map { s -> s.title }, it.position) }
    val queue get() = Host.service.get().playbackInfo.playingQueue.orEmpty().map { it.title }
    val playing get() = Host.service.get().playbackInfo.currentAudio?.title

    fun settlePlaying() = settleUntil { Host.service.get().playbackInfo.isPlaying }

    /** selects the library tab of that title, once the library is loaded, and returns its page */
    fun PixelMainActivity.tab(title: String): Fragment {
        settleUntil { (application as PixelApplication).dataHolder.genreList != null }
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        settle()
        return screen!!.childFragmentManager.fragments.first { it.isResumed }
    }

    val Fragment.list: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    fun View.tap(id: Int = View.NO_ID) = (if (id == View.NO_ID) this else findViewById(id)).performClick().also { settle() }

    /** the row at adapter position i, scrolled into view */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        settle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    fun RecyclerView.texts(id: Int = R.id.title) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView?>(id)?.text?.toString() }

    /** opens the popup menu of row i and clicks its item of that code (titleCondensed) */
    fun RecyclerView.popup(i: Int, code: Int, anchor: Int = R.id.option_more) {
        row(i).tap(anchor)
        choosePopupItem(code)
    }
}
