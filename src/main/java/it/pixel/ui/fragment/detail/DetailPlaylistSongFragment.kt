/*
 * Turns the parent's song list into a reorderable playlist: a vertical list whose adapter supplies
 * the ItemTouchHelper callback and asks for drags through a listener. On destroy, the adapter's
 * current song order is saved with PlaylistManager.
 */
package it.pixel.ui.fragment.detail

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.pixel.music.core.manager.PlaylistManager
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.adapter.model.PlaylistSongsAdapter
import it.pixel.utils.library.Utils

class DetailPlaylistSongFragment : DetailSongsFragment() {

    override fun setUpRecycler(audioSongList: List<AudioSong>?) {
        binding!!.recyclerView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = mLayoutManager
        // The list is copied into a mutable list so that moves can reorder it in place; a null
        // list stays null.
        adapter = PlaylistSongsAdapter(id, audioSongList?.toMutableList(),requireContext())

        binding!!.recyclerView.adapter = adapter
        val callback =
            (adapter as PlaylistSongsAdapter).simpleItemTouchCallback
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(binding!!.recyclerView)

        (adapter as PlaylistSongsAdapter).setDragListener(object :
            PlaylistSongsAdapter.StartDragListener {
            // The adapter calls this for a row, and the helper then drags that row using the
            // callback attached above.
            override fun requestDrag(viewHolder: RecyclerView.ViewHolder) {
                helper.startDrag(viewHolder)
            }
        })
    }

    override fun onDestroy() {
        // Persist the reordered playlist
        if (adapter != null) {
            // A null or empty list skips the save; the save runs before super.onDestroy while the
            // activity is still available.
            if (Utils.isNotEmpty((adapter as PlaylistSongsAdapter).songList)) {
                PlaylistManager.saveIndexes(
                    activity,
                    id,
                    (adapter as PlaylistSongsAdapter).songList!!
                )
            }
        }
        super.onDestroy()
    }


}
