/*
 * Shows playlists as RecyclerView rows in which position 0 is favorites, position 1 is recently
 * added and every later position is a user playlist. Each bind launches an IO coroutine that loads
 * the song count, stores it on the Playlist and then writes the subtitle on the main thread. A row
 * tap opens a detail fragment only after that stored count is above zero. The overflow menu on
 * user playlists passes a numeric code to chooseOperation, and setData replaces the list and
 * rebinds every row.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import it.pixel.R
import it.pixel.events.MessageEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.manager.PlaylistManager
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.audio.AudioSong
import it.pixel.music.model.persist.Playlist
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.detail.DetailPlaylistSongFragment
import it.pixel.ui.fragment.detail.DetailSongsFragment
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PlaylistAdapter(
        private var playlists: List<Playlist>?,
        private val context: Context
) : RecyclerView.Adapter<PlaylistAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is built and handed to every ViewHolder, which uses it to tint
     * the row icon.
     */
    val primaryColor: Int = SkinLibrary.getPrimaryColor(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_playlists, parent, false)
        return ViewHolder(v, primaryColor)
    }
    private fun startFavoritesFragment (playlist: Playlist){
        // The favorites detail opens with the id from the activity's playback info, not
        // playlist.id; the count on this row is still loaded with playlist.id.
        val favPlaylistId : Long = Utils.getActivity(context).playbackInfo.favoritesId
        val playlistName = playlist.name
        startDetailPlaylistFragment(favPlaylistId, playlistName, DetailPlaylistSongFragment())
    }
    private fun startRecentlyAddedFragment(){
        val playlistName : String = context.getString(R.string.recently_added)
        // Uses DetailSongsFragment with the fixed RECENTLY_ADDED_ID instead of a stored playlist
        // id.
        startDetailPlaylistFragment(RECENTLY_ADDED_ID, playlistName, DetailSongsFragment())
    }

    /**
     * The fragment is added over R.id.fragment_container and pushed on the back stack, so Back
     * pops it and shows the list underneath again; context must be a FragmentActivity or the cast
     * throws.
     */
    private fun startDetailPlaylistFragment(id: Long, playlistName: String, fragment: Fragment ){
        val extras = Bundle()
        extras.putString("operation", "it.pixelplayer.fragmentList.GenresFragment")
        extras.putString("title", playlistName)
        extras.putLong("id", id)
        fragment.arguments = extras

        val fm = (context as FragmentActivity).supportFragmentManager
        fm.beginTransaction().add(R.id.fragment_container, fragment)
                .addToBackStack("FRAGMENT_DETAIL_ALBUM").commit()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 while playlists is null, so
        // no row is bound then.
        val playlist = playlists!![position]
        CoroutineScope(Dispatchers.IO).launch {
            var songCount : Number
            // Position 1 counts songs by date added through MusicLoader, while every other
            // position asks PixelDAO for the count of its own playlist id.
            if(position==1){
                songCount = MusicLoader.getSongsOrderByAddedDateCount(context)
            }else{
                songCount = PixelDAO.getPlaylistCount(context, playlist.id)
            }
            // The count is kept on the Playlist object itself, and the click handler reads it from
            // there, so a tap before this line runs sees null and is ignored.
            playlist.count = songCount.toLong()
            withContext(Dispatchers.Main){
                // The count both picks the plural form and fills the number, so a count of 1 gives
                // the singular text. A row recycled meanwhile is left alone.
                if (holder.bindingAdapterPosition == position) holder.subtitle.text = context.resources.getQuantityString(R.plurals.n_songs, songCount.toInt(), songCount)
            }
        }
        // Only user playlists (position 2 and beyond) get the overflow icon, and the divider
        // appears just once, on position 2, between the fixed entries and the user playlists.
        holder.moreIcon.visibility = if (position > 1) View.VISIBLE else View.GONE
        holder.divider.visibility = if (position == 2) View.VISIBLE else View.GONE
        val img: Int = when (position) {
            0 -> R.drawable.ic_round_favorite_border_24
            1 -> R.drawable.ic_round_access_time_24
            else -> R.drawable.ic_outline_queue_music_24
        }
        holder.image.setImageResource(img)

        holder.itemView.setOnClickListener { _ ->

            val count = playlist.count
            // A null count (not loaded yet) or a zero count means a tap does nothing; for example
            // an empty playlist with count 0 never opens a detail screen.
            if(count!=null) {
                if (count > 0) {
                    when (position){
                        0 -> {
                            startFavoritesFragment(playlist)
                        }
                        1 -> {
                            startRecentlyAddedFragment()
                        }
                        else -> {
                            // Builds the same bundle and transaction as
                            // startDetailPlaylistFragment, using this playlist's own id and name.
                            val f = DetailPlaylistSongFragment()
                            val extras = Bundle()
                            extras.putString("operation", "it.pixelplayer.fragmentList.GenresFragment")
                            extras.putString("title", playlist.name)
                            extras.putLong("id", playlist.id)
                            f.arguments = extras

                            val fm = (context as FragmentActivity).supportFragmentManager
                            fm.beginTransaction().add(R.id.fragment_container, f)
                                    .addToBackStack("FRAGMENT_DETAIL_ALBUM").commit()
                        }
                    }
                }
            }
        }
        holder.text.text = playlist.name
        holder.moreIcon.setOnClickListener {

            val popup = PopupMenu(context, holder.moreIcon)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.popmenu_playlist, popup.menu)

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener { item ->
                // each menu item carries its operation code in titleCondensed; a row that a data
                // change is rebinding or removing has no position, and the tap is dropped
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION)
                    // The playlist is looked up again at the current position rather than taken
                    // from the bind, so it matches the row even after items have moved.
                    chooseOperation(item.titleCondensed.toString(), playlists!![holder.bindingAdapterPosition])
                true
            }

            popup.show()
        }

    }

    override fun getItemCount(): Int {
        return playlists?.size ?: 0
    }

    /**
     * The playlist's songs are loaded before the switch for every action, even delete and rename.
     * The action must be a numeric string, and codes other than 1 to 4 do nothing.
     */
    private fun chooseOperation(action: String, playlist: Playlist) {
        val songs: List<AudioSong> = PixelDAO.getSongsByPlaylistId(context, playlist.id)
        when (action.toInt()) {
            1 -> {
                val serviceOperationEvent = ServiceOperationEvent()
                serviceOperationEvent.setSongList(songs)
                serviceOperationEvent.setOperation(ServiceOperationEvent.SET_MUSIC)
                EventBus.getDefault().post(serviceOperationEvent)
            }
            2 -> {
                PlaylistManager.deletePlaylist(playlist.id, context)
                // After the delete, it posts RELOAD_PLAYLIST and asks the main activity to reload
                // its music fragments so the row disappears.
                EventBus.getDefault().post(MessageEvent("RELOAD_PLAYLIST"))
                (context as PixelMainActivity?)?.reloadAllMusicInFragment()
            }
            3 -> {
                val serviceOperationEvent = ServiceOperationEvent()
                serviceOperationEvent.setSongList(songs)
                serviceOperationEvent.setOperation(ServiceOperationEvent.ADD_MUSIC_TO_QUEUE)
                EventBus.getDefault().post(serviceOperationEvent)
            }
            4 -> PlaylistManager.renamePlaylistPopup(context, playlist.id, playlist.name)
        }
    }

    fun setData(data: List<Playlist>?) {
        playlists = data
        // Rebinds every row, so each visible row starts a new count load.
        notifyDataSetChanged()
    }

    /**
     * Looks up the child views once for each holder and tints the icon in init with the colour
     * passed in.
     */
    class ViewHolder(itemView: View, color: Int) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var text: TextView = itemView.findViewById(R.id.title)
        var subtitle : TextView = itemView.findViewById(R.id.subtitle)
        var moreIcon: ImageView = itemView.findViewById(R.id.option_more)
        var divider : View = itemView.findViewById(R.id.divider)

        init {
            image.setColorFilter(color)
        }
    }

    companion object {
        /**
         * Passed as the id for the recently added detail screen.
         */
        private const val RECENTLY_ADDED_ID = -10L
    }
}
