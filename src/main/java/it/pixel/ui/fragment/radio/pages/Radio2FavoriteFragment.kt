/*
 * Shows the user's favorite radio stations in a swipe-to-refresh list, reading them from
 * RadioManager when the view is created, on each swipe, and when a REFRESH_LIST event arrives
 * while the fragment is visible. onCreateView creates the binding and the adapter before the first
 * load, because loadRadio uses both lateinit fields. EventBus registration follows onStart and
 * onStop, so events reach the fragment only while it is started.
 */
package it.pixel.ui.fragment.radio.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import it.pixel.databinding.FragmentRadioFavoriteBinding
import it.pixel.events.RadioNotifyMessage
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.RadioManager
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Radio2FavoriteFragment : Fragment() {
    private lateinit var radioAdapter: RadioMainAdapter
    private lateinit var binding : FragmentRadioFavoriteBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentRadioFavoriteBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        SkinLibrary.skin(binding.retryButton, requireContext())
        setUpSwipe()
        setHasOptionsMenu(true)
        // Must run before loadRadio, which reads radioAdapter; calling loadRadio earlier would
        // throw on the uninitialized lateinit field.
        initRecyclerView()
        loadRadio()
        return binding.root
    }

    private fun setUpSwipe() {binding.swiperefresh.setColorSchemeColors(Preferences.PRIMARY_COLOR)
        binding.swiperefresh.setProgressBackgroundColorSchemeColor(Utils.getBackgroundThemeColor())
        binding.swiperefresh.setOnRefreshListener { loadRadio() }
    }

    private fun initRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        val manager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = manager
        radioAdapter = RadioMainAdapter(requireActivity() , true)
        binding.recyclerView.adapter = radioAdapter
    }


    private fun loadRadio() {
        val radioList = RadioManager.getFavoritesList(activity)
        radioAdapter.setData(radioList)
        // The favorites are read synchronously, so the swipe spinner can be cleared right after
        // the data is set.
        binding.swiperefresh.isRefreshing = false
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RadioNotifyMessage) {
        // An event that arrives while the fragment is hidden is dropped, so the list stays as it
        // was until the next swipe or view creation.
        if (isVisible && event.operation == RadioNotifyMessage.REFRESH_LIST) {
            loadRadio()
        }
    }
}
