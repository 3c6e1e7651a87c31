/*
 * Shows a nullable list of genres as two-line rows in a fast-scroll list, with each genre's name,
 * a song count loaded in the background and a popup of actions. Tapping a row pushes a detail
 * fragment, built from the genre's name and id, onto the hosting activity's back stack; the
 * context must be a FragmentActivity. A popup choice goes to chooseOperation, which loads the
 * genre's songs and then either posts a ServiceOperationEvent on the default EventBus or opens the
 * playlist dialog. The count that the background load writes into each Genre is read later by that
 * row's click handler.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.model.Genre
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.fragment.detail.DetailSongsFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class GenresAdapter(private var genreList: List<Genre>?, val context: Context) :
        RecyclerView.Adapter<GenresAdapter.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * Gives the first character of the genre's name as the fast-scroll label, so "Rock" gives "R";
     * a null or empty name gives an empty label.
     */
    override fun getSectionName(position: Int): String {
        val genre = genreList!![position].name
        return if (!TextUtils.isEmpty(genre)) {
            genre!!.substring(0, 1)
        } else {
            ""
        }

    }

    /**
     * Holds the title, subtitle and overflow icon views of one inflated adapter_row_twoline row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var subtitle:TextView = itemView.findViewById(R.id.subtitle)
        var optionsMore: ImageView = itemView.findViewById(R.id.option_more)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mInflater = LayoutInflater.from(parent.context)
        val v = mInflater.inflate(R.layout.adapter_row_twoline, parent, false)
        return ViewHolder(v)
    }

    /**
     * Replaces the whole list, which may be null, and rebinds every visible row, so each of those
     * rows starts a new count query.
     */
    fun setData(genreList: List<Genre>?) {
        this.genreList = genreList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val genre = genreList!![position]
        // The song count is queried on the IO dispatcher and written back on Main, because views
        // may only be touched from the main thread, unless the row was recycled meanwhile.
        CoroutineScope(Dispatchers.IO).launch {
            val count = MusicLoader.getSongsByGenreIdCount(context, genre.id)
            genre.count = count
            withContext(Dispatchers.Main) {
                // If a holder bound at position 3 is rebound to position 10 before the query for 3
                // returns, the positions differ and the count for 3 is dropped.
                if (holder.bindingAdapterPosition == position) holder.subtitle.text = context.resources
                        .getQuantityString(R.plurals.n_songs, count, count)
            }
        }

        holder.itemView.setOnClickListener {
            // The detail screen opens unless the count stored by the load above says the genre has
            // no songs; a tap before the count arrives opens it too.
            if (genre.count != 0) {
                val detailFragment = DetailSongsFragment()
                val b = Bundle()
                b.putString("operation", "it.pixelplayer.fragmentList.PlaylistsFragment")
                b.putString("title", genre.name)
                b.putLong("id", genre.id)
                detailFragment.arguments = b
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // With an empty back stack the detail is added over the current content; otherwise
                // it replaces the container's fragment. In both cases the transaction goes on the
                // back stack, so Back returns to the list.
                if (fragmentManager.backStackEntryCount == 0) {
                    fragmentTransaction.add(R.id.fragment_container, detailFragment)
                } else {
                    fragmentTransaction.replace(R.id.fragment_container, detailFragment)
                }
                fragmentTransaction.addToBackStack("FRAGMENT_DETAIL_ALBUM").commit()
            }
        }
        holder.title.text = genre.name
        holder.optionsMore.setOnClickListener {
            val popup = PopupMenu(context, holder.optionsMore)
            popup.menuInflater.inflate(R.menu.popmenu_album, popup.menu)
            // The condensed title of the menu item holds the numeric action code for
            // chooseOperation; returning true marks the click as handled.
            popup.setOnMenuItemClickListener { item ->
                chooseOperation(item.titleCondensed.toString(), genre.id)
                true
            }
            popup.show()
        }
    }

    /**
     * Returns zero while no list is set, so no row is bound and getSectionName and
     * onBindViewHolder are not called.
     */
    override fun getItemCount(): Int {
        return if (genreList != null)
            genreList!!.size
        else
            0
    }


    /**
     * Loads the genre's songs on the calling thread, then acts on the code: 1 posts SET_MUSIC, 2
     * opens CreatePlaylistDialog and 3 posts ADD_MUSIC_TO_QUEUE. Any other number does nothing,
     * and a non-numeric string makes toInt throw NumberFormatException.
     */
    private fun chooseOperation(action: String, id: Long) {
        val songsId = MusicLoader.getSongsByGenreId(context, id)
        when (action.toInt()) {
            1 -> {
                val event = ServiceOperationEvent()
                event.songList = songsId
                event.operation = ServiceOperationEvent.SET_MUSIC
                EventBus.getDefault().post(event)
            }
            2 -> CreatePlaylistDialog.show(context, songsId)
            3 -> {
                val event = ServiceOperationEvent()
                event.songList = songsId
                event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(event)
            }
        }
    }
}
