/*
 * Lists the main genres from MusicOnline in a recycler whose groups expand when clicked. init
 * applies the skin and then builds the list once per view creation. A group click asks the adapter
 * to check the expand layout for that position. Any exception from that check is caught and the
 * click reports false.
 */
package it.pixel.ui.fragment.radio.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.pixel.databinding.LayoutFragmentListWithCardBinding
import it.pixel.music.core.online.MusicOnline
import it.pixel.ui.adapter.model.RadioGenresAdapter
import it.pixel.utils.SkinLibrary

class RadioGenresFragment : Fragment() {
    private var binding: LayoutFragmentListWithCardBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutFragmentListWithCardBinding.inflate(inflater, container, false)
        init()
        return binding!!.root
    }

    private fun init() {
        SkinLibrary.skin(binding!!.recyclerView,requireContext())
        setUpRecycler()
    }

    /**
     * Runs on each onCreateView, so each new view gets a new adapter built from a fresh call to
     * getMainGenreList.
     */
    fun setUpRecycler() {
        binding!!.recyclerView.setHasFixedSize(true)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = mLayoutManager
        val genreList = MusicOnline.getMainGenreList()
        val adapter = RadioGenresAdapter(genreList, requireActivity())
        // The listener's result is the try expression's value: checkExpandLayout's return, or
        // false if it throws.
        adapter.setOnGroupClickListener { position: Int ->
            try {
                adapter.checkExpandLayout(position)
            } catch (exception: Exception) {
                false
            }
        }
        binding!!.recyclerView.adapter = adapter
    }
}
