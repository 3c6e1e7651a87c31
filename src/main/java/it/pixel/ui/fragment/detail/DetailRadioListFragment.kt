/*
 * Shows a list of radio stations for one keyword passed in the fragment arguments. onCreateView
 * reads the keyword, builds the toolbar and an empty list, then calls loadRadio. loadRadio fetches
 * stations on an IO coroutine, stores them in radioList and switches to the main thread to show
 * either the list or a no-results message. Between onStart and onStop the fragment is registered
 * on EventBus so playback-state events can redraw the list. Toolbar menu actions are forwarded to
 * the host activity, which must be a PixelMainActivity.
 */
package it.pixel.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import it.pixel.R
import it.pixel.databinding.LayoutFragmentDetailRadioBinding
import it.pixel.events.MessageEvent
import it.pixel.music.core.manager.RadioManager
import it.pixel.music.model.radio.Radio
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.activity.utils.ViewUtil
import it.pixel.ui.fragment.radio.pages.RadioMainAdapter
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailRadioListFragment : Fragment() {

    /**
     * Assigned in onCreateView, so every other method that reads it depends on that having run
     * first.
     */
    private lateinit var binding: LayoutFragmentDetailRadioBinding
    /**
     * Written on the IO coroutine and read on the main thread after the withContext switch.
     */
    private var radioList: List<Radio>? = null
    private lateinit var stringToSearch: String
    private var adapter: RadioMainAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreate(savedInstanceState)
        binding = LayoutFragmentDetailRadioBinding.inflate(inflater, container, false)
        ViewUtil.setStatusBarHeight(binding.statusBarView)

         setHasOptionsMenu(true)
        // Example: newInstance(null) stores a null value, so getString returns "TOP STATIONS",
        // which becomes both the toolbar title and the search term. This must run before
        // setUpToolbar, which reads the lateinit field.
        stringToSearch = arguments!!.getString("SEARCH_LIVE", "TOP STATIONS")
        binding.progressView.setIndicatorColor(SkinLibrary.getPrimaryColor(requireContext()))
        binding.progressView.visibility = View.VISIBLE
        setUpToolbar()
        setUpRecyclerView()
        loadRadio(stringToSearch)

        return binding.root
    }

    private fun setUpToolbar() {
        binding.toolbar.title = stringToSearch
        binding.toolbar.inflateMenu(R.menu.main)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        // Menu clicks are routed into onOptionsItemSelected, so one handler serves this toolbar.
        binding.toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }

        var drawable = binding.toolbar.overflowIcon
        if (drawable != null) {
            // Wrapping and mutating gives this icon its own state, so the tint does not spread to
            // other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(
                drawable.mutate(),
                Utils.getPrimaryTextColor(requireContext())
            )
            binding.toolbar.overflowIcon = drawable
        }
    }

    private fun setUpRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty and gets its rows later through setData in loadRadio.
        adapter = RadioMainAdapter(requireContext(), false)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so events arrive only while the fragment is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here balances the register in onStart.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The toolbar's R.menu.main items: settings, equalizer and sleep timer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = requireActivity() as PixelMainActivity
        when (item.itemId) {
            R.id.action_settings -> activity.openSettings()
            R.id.equalizer -> activity.equalizerFromMenu()
            R.id.menu_sleep_timer -> ActivityHelper.initSleepTimer(activity)
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the matched item as handled.
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if ("SONG_PLAYED_STATE_CHANGED" == event.message) {
            if (isAdded) {
                // Rebinds every row so each can reflect the new playback state.
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun loadRadio(keyword: String) {
        // The list stays hidden behind the progress indicator until the coroutine finishes.
        binding.recyclerView.visibility = View.GONE
        binding.progressView.visibility = View.VISIBLE

        // Runs the network fetches off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Search results come first, followed by the stations fetched for the same keyword. A
            // failing fetch keeps the stations found before it.
            val radios = mutableListOf<Radio>()
            val result = try {
                val searchResults = RadioManager.fetchBySearch(keyword)
                if (Utils.isNotEmpty(searchResults)) {
                    radios.addAll(searchResults!!)
                }
                
                val fetchedRadios = RadioManager.fetchRadios(keyword)
                if (Utils.isNotEmpty(fetchedRadios)) {
                    radios.addAll(fetchedRadios!!)
                }
                radios
            } catch (e: Exception) {
                radios
            }

            // Example: if the search returns 3 stations and fetchRadios then throws, radioList
            // holds those 3.
            radioList = result

            withContext(Dispatchers.Main) {
                // The fragment may have been detached during the fetch, so the views are touched
                // only while it is still added.
                if (isAdded) {
                    binding.progressView.visibility = View.GONE
                    
                    // An empty result, for example when the first fetch fails, shows the
                    // no-results text instead of the list.
                    if (!radioList.isNullOrEmpty()) {
                        binding.textRadioNoResults.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        adapter!!.setData(radioList!!)
                    } else {
                        binding.textRadioNoResults.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Generates Java overloads for the trailing default parameters.
         */
        @JvmOverloads
        fun newInstance(
            keywordToSearch: String?,
            searchByArtist: Boolean = false,
            semanticSearch: Boolean = false,
            artistId: Long? = null
        ): DetailRadioListFragment {
            val fragment = DetailRadioListFragment()
            val bundle = Bundle()
            bundle.putString("SEARCH_LIVE", keywordToSearch)
            bundle.putBoolean("SEARCH_BY_ARTIST", searchByArtist)
            bundle.putBoolean("SEMANTIC_SEARCH", semanticSearch)
            // The key is written only for a non-null id, so it is absent from the bundle
            // otherwise.
            artistId?.let { bundle.putLong("artistId", it) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
