/*
 * Lists the song list held by the application's DataHolder and lets the user pick its sort order
 * from the options menu. A chosen order is stored in Preferences.SONG_ORDERBY and in default
 * shared preferences. The DataHolder then re-queries the content resolver, and the adapter
 * receives the new list. The adapter also gets the playback service's playback info, either at
 * creation when the activity already has a service or later on a service-connected message.
 * EventBus messages received between onStart and onStop refresh the list, the playback info or the
 * played state.
 */
package it.pixel.ui.fragment.library.music

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager

import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.databinding.LayoutFragmentListWithCardBinding
import it.pixel.events.MessageEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.controller.DataHolder
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.adapter.model.SongsAdapter
import it.pixel.utils.library.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Simple [Fragment] to view Songs.
 */
class SongsFragment : AbstractFragment() {

    private var binding: LayoutFragmentListWithCardBinding? = null

    /**
     * True for both title orders ("title_key" and "title ASC") and false for album, artist, date,
     * duration or composer; the adapter receives this flag with every setData.
     */
    private val isFastScroll: Boolean
        get() = Preferences.SONG_ORDERBY.startsWith("title")

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = LayoutFragmentListWithCardBinding.inflate(inflater, container, false)
        // Needed for onOptionsItemSelected to receive the sort menu's clicks.
        setHasOptionsMenu(true)

        setUpRecycler((requireActivity().applicationContext as PixelApplication).dataHolder.audioSongList)
        init(binding!!.recyclerView)
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items that open a submenu return false so their children are shown; any other item is
        // treated as a sort choice and consumed.
        if (!item.hasSubMenu()) {
            setOrderToMusic(item, activity)
            return true
        }
        return false
    }

    fun setUpRecycler(audioSongList: List<AudioSong>?) {
        binding!!.recyclerView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = mLayoutManager
        Log.d("sortOrder", "sortValue:  ${Preferences.SONG_ORDERBY} - $isFastScroll")
        // The cast throws if the hosting context is not PixelMainActivity. The service may still
        // be null here, and then the adapter starts without playback info until SERVICE_CONNECTED
        // arrives.
        val activity = context as PixelMainActivity
        val service = activity.service
        val playbackInfo = service?.playbackInfo
        adapter = SongsAdapter(audioSongList, requireActivity(), isFastScroll, playbackInfo = playbackInfo)
        binding!!.recyclerView.adapter = adapter
    }

    private fun setOrderToMusic(item: MenuItem, context: Context?) {
        // An item id outside songsort1..songsort7 leaves the order unchanged, yet it is still
        // saved and the songs are still reloaded.
        when (item.itemId) {
            R.id.songsort1 -> Preferences.SONG_ORDERBY = "title_key"
            R.id.songsort2 -> Preferences.SONG_ORDERBY = "title ASC"
            R.id.songsort3 -> Preferences.SONG_ORDERBY = "album ASC"
            R.id.songsort4 -> Preferences.SONG_ORDERBY = "artist ASC"
            R.id.songsort5 -> Preferences.SONG_ORDERBY = "date_added DESC"
            R.id.songsort6 -> Preferences.SONG_ORDERBY = "duration DESC"
            R.id.songsort7 -> Preferences.SONG_ORDERBY = "composer ASC"
        }
        // Persists the order under the key SONG_ORDERBY; apply writes it in the background without
        // blocking the menu click.
        val editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
        editor.putString("SONG_ORDERBY", Preferences.SONG_ORDERBY)
        editor.apply()
        val dataHolder: DataHolder = (requireActivity().applicationContext as PixelApplication).dataHolder
        // Re-runs the song query with the new order before the adapter is fed, so the list matches
        // the setting; e.g. songsort5 puts the most recently added songs first.
        dataHolder.initDataSong(requireContext().contentResolver)
        Log.d("sortOrder", "sortValue2:  ${Preferences.SONG_ORDERBY} - $isFastScroll")
        (adapter as SongsAdapter).setData(dataHolder.audioSongList, isFastScroll)
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        // Each branch checks isAdded because requireActivity and requireContext throw once the
        // fragment is detached.
        if ("DATA_LOADED" == event.message && isAdded) {
            val dataHolder: DataHolder = (requireActivity().applicationContext as PixelApplication).dataHolder
            (adapter as SongsAdapter).setData(dataHolder.audioSongList, isFastScroll)
        } else if ("SERVICE_CONNECTED" == event.message && isAdded) {
            val service = Utils.getActivity(requireContext()).service
            val playbackInfo = service?.playbackInfo
            // A service that is still missing leaves the adapter's current playback info
            // untouched.
            if (playbackInfo != null) {
                (adapter as SongsAdapter).setPlaybackInfo(playbackInfo)
            }
        } else if ("SONG_PLAYED_STATE_CHANGED" == event.message && isAdded) {
            (adapter as SongsAdapter).refresh()
        }
    }

    /**
     * Pairs with the registration in onStart, so a stopped fragment gets no list or playback
     * updates.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
