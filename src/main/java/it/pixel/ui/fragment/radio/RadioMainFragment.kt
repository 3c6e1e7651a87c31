/*
 * Builds the radio screen: a toolbar with tinted icons, a tabbed pager of radio pages, and a
 * spacer view sized to the status bar. onCreateView inflates the binding, then sets up the
 * toolbar, the pager and the tabs in that order, so the tabs are linked to a pager that already
 * has its adapter. While the fragment is started, it listens on the default EventBus for
 * LiveMusicEvent. When the fragment is visible, it passes the event's station list and position to
 * RetrieveOnlineRadioFullData. The search menu item opens a text dialog whose input opens a
 * DetailRadioListFragment on the back stack.
 */
package it.pixel.ui.fragment.radio

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.afollestad.materialdialogs.MaterialDialog
import it.pixel.R
import it.pixel.databinding.FragmentMainRadioBinding
import it.pixel.events.LiveMusicEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.online.RetrieveOnlineRadioFullData
import it.pixel.music.model.audio.AudioRadio
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.adapter.ViewPagerRadioAdapter
import it.pixel.ui.fragment.MainFragment
import it.pixel.ui.fragment.detail.DetailRadioListFragment
import it.pixel.ui.utils.ViewPagerTransformer
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RadioMainFragment : MainFragment() {
    /**
     * Set in onCreateView and dereferenced with !! everywhere else, so the other setup methods
     * must only run after inflation.
     */
    private var binding: FragmentMainRadioBinding? = null
    private var viewPagerAdapter: ViewPagerRadioAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMainRadioBinding.inflate(inflater, container, false)
        // Sets the spacer's height to the top system-bar inset, so a 24px status bar gives a 24px
        // spacer. The insets are returned unconsumed, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.statusBarView) { _, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = binding!!.statusBarView.layoutParams
            lp.height = statusBarInsets.top
            binding!!.statusBarView.layoutParams = lp
            insets
        }
        setupToolbar()
        setupViewPager()
        setupTab()
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events arrive only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_radio, menu)
        //tint icons
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val drawable = item.icon
            drawable?.let {
                // mutate() gives this icon its own drawable state, so the tint does not spread to
                // other users of the same drawable; items without an icon are skipped by the let.
                val wrapped = DrawableCompat.wrap(drawable).mutate()
                DrawableCompat.setTint(wrapped, Utils.getPrimaryTextColor(requireContext()))
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the search item gets custom handling; every item, search included, still goes on to
        // the superclass.
        if (item.itemId == R.id.search) {
            // The input callback casts context to PixelMainActivity and adds the detail fragment
            // into fragment_container with a back-stack entry, so Back returns to this screen.
            val builder = Utils.buildMaterialDialog(requireContext()).title(R.string.search_live_station)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(null, null) { _: MaterialDialog?, input: CharSequence ->
                        val detailRadioListFragment = DetailRadioListFragment.newInstance(input.toString())
                        (context as PixelMainActivity).supportFragmentManager.beginTransaction()
                                .add(R.id.fragment_container, detailRadioListFragment)
                                .addToBackStack("DetailRadioListFragment")
                                .commit()
                    }
            Utils.show(builder, requireContext())
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        val appBarLayout = binding!!.tabAppbarLayout
        val toolbar = binding!!.tabToolbar
        updateToolbarMenu(appBarLayout, toolbar)
        // The toolbar may have no overflow icon; only an existing one is tinted and then replaced
        // by its wrapped copy.
        if (toolbar.overflowIcon != null) {
            val wrapDrawable = DrawableCompat.wrap(toolbar.overflowIcon!!)
            DrawableCompat.setTint(wrapDrawable.mutate(), Utils.getPrimaryTextColor(requireContext()))
            toolbar.overflowIcon = wrapDrawable
        }
    }

    private fun setupTab() {
        SkinLibrary.skin(binding!!.tabLayout, requireContext())
        binding!!.tabLayout.setupWithViewPager(binding!!.tabViewPager)
    }

    private fun setupViewPager() {
        // Any orientation other than portrait, including an undefined one, is treated as landscape
        // for the page transformer.
        val isPortrait = when (resources.configuration.orientation) {
            ORIENTATION_LANDSCAPE -> false
            ORIENTATION_PORTRAIT -> true
            else -> false
        }
        viewPagerAdapter = ViewPagerRadioAdapter(childFragmentManager, requireContext())
        binding!!.tabViewPager.adapter = viewPagerAdapter
        // Keeps up to two pages on each side of the current one alive when they are off screen.
        binding!!.tabViewPager.offscreenPageLimit = 2
        binding!!.tabViewPager.setPageTransformer(true, ViewPagerTransformer(Preferences.CURRENT_TRANSITION, isPortrait))
        // The pager opens on the second page (index 1), not the first.
        binding!!.tabViewPager.currentItem = 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(messageEvent: LiveMusicEvent) {
        // Events that arrive while the fragment is hidden are dropped, not queued.
        if (isVisible)
            startLiveRadio(messageEvent.audioRadioList, messageEvent.position)
    }

    private fun startLiveRadio(audioRadioList: List<AudioRadio>?, position: Int) {
        val retrieveOnlineRadioFullData = RetrieveOnlineRadioFullData()
        // Requires a non-null list; it is copied into a mutable list and handed, with this
        // fragment and the position, to execute.
        retrieveOnlineRadioFullData.execute(this, audioRadioList!!.toMutableList(), position)
    }
}
