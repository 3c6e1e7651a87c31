/*
 * Shows the genre list from the application's dataHolder in a single-column LinearLayoutManager
 * inside the card list layout. onCreateView builds the adapter from the cached genres, treating
 * null as empty, then applies the base class skin. While started, the fragment is registered on
 * EventBus and replaces the adapter's data when a DATA_LOADED message arrives. The isAdded check
 * keeps requireActivity from throwing after the fragment is detached.
 */
package it.pixel.ui.fragment.library.music

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import it.pixel.PixelApplication
import it.pixel.databinding.LayoutFragmentListWithCardBinding
import it.pixel.events.MessageEvent
import it.pixel.music.model.Genre
import it.pixel.ui.adapter.model.GenresAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * It shows all music genres on the device.
 */
class GenresFragment : AbstractFragment() {
    /**
     * Set in onCreateView; the !! uses here assume that has already run.
     */
    private var binding: LayoutFragmentListWithCardBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = LayoutFragmentListWithCardBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)

        val pixelApplication = requireActivity().applicationContext as PixelApplication
        setUpRecycler(pixelApplication.dataHolder.genreList ?: emptyList())
        init(binding!!.recyclerView)

        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * This method is public and reassigns mLayoutManager and adapter on each call, so calling it
     * again swaps in a new adapter for the given list.
     */
    fun setUpRecycler(genreList: List<Genre>) {
        binding!!.recyclerView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager((activity as Context))
        binding!!.recyclerView.layoutManager = mLayoutManager
        adapter = GenresAdapter(genreList, requireContext())
        binding!!.recyclerView.adapter = adapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if ("DATA_LOADED" == event.message) {
            if (isAdded) {
                val pixelApplication = requireActivity().applicationContext as PixelApplication
                (adapter as GenresAdapter).setData(pixelApplication.dataHolder.genreList)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register in onStart; an unbalanced pair would make EventBus throw on the
        // next register.
        EventBus.getDefault().unregister(this)
    }
}
