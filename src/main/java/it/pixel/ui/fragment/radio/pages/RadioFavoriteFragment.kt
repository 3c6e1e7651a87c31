/*
 * Shows the favorite radio stations in a list with pull-to-refresh. loadRadio reads the favorites
 * from RadioManager into the adapter and stops the refresh spinner. It runs once on creation, on
 * every swipe, and whenever a REFRESH_LIST notification arrives while the fragment is visible.
 * While the fragment is started, it also listens for a play-state change and redraws the rows so
 * they reflect it.
 */
package it.pixel.ui.fragment.radio.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.pixel.databinding.FragmentRadioFavoriteBinding
import it.pixel.events.MessageEvent
import it.pixel.events.RadioNotifyMessage
import it.pixel.music.core.manager.RadioManager
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RadioFavoriteFragment : Fragment() {
    private var binding: FragmentRadioFavoriteBinding? = null
    private var radioAdapter: RadioMainAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRadioFavoriteBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        SkinLibrary.skin(binding!!.retryButton,requireContext())
        setUpSwipe()
        setHasOptionsMenu(true)
        initRecyclerView()
        // Must come after initRecyclerView, because loadRadio dereferences radioAdapter with !!.
        loadRadio()
        return binding!!.root
    }

    private fun setUpSwipe() {
        binding!!.swiperefresh.setColorSchemeColors(SkinLibrary.getPrimaryColor(requireContext()))
        binding!!.swiperefresh.setProgressBackgroundColorSchemeColor(Utils.backgroundThemeColor)
        // A swipe reloads the list synchronously, and loadRadio then switches the spinner off
        // itself.
        binding!!.swiperefresh.setOnRefreshListener { loadRadio() }
    }

    private fun initRecyclerView() {
        binding!!.recyclerView.setHasFixedSize(true)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = mLayoutManager
        radioAdapter = RadioMainAdapter(requireActivity(),true)
        binding!!.recyclerView.adapter = radioAdapter
    }

    private fun loadRadio() {
        val audioRadioList = RadioManager.getFavoritesList(activity)
        radioAdapter!!.setData(audioRadioList)
        // Clears the spinner on every load, including the first one, which no swipe started.
        binding!!.swiperefresh.isRefreshing = false
    }

    override fun onStop() {
        super.onStop()
        // Unregistered in onStop to match the register in onStart, so neither handler fires while
        // the fragment is stopped.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(radioNotifyMessage: RadioNotifyMessage) {
        if (isVisible) {
            // Only REFRESH_LIST reloads the list. Other codes are ignored, and so is any
            // message that arrives while hidden.
            if (radioNotifyMessage.operation == RadioNotifyMessage.REFRESH_LIST) {
                loadRadio()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(messageEvent: MessageEvent) {
        // Matches the exact message text; any other message is ignored.
        if ("SONG_PLAYED_STATE_CHANGED" == messageEvent.message) {
            // Uses isAdded rather than isVisible, so the rows are also redrawn while the fragment
            // is attached but hidden.
            if (isAdded) {
                radioAdapter?.notifyDataSetChanged()
            }
        }
    }
}
