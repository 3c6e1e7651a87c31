/*
 * Shows the radio stations returned by the server at Preferences.RADIO_BROWSER_URL for the
 * device's country, with pull-to-refresh and a retry button for failed loads. onCreateView wires
 * the views and starts the first load. Every load empties the RadioMainAdapter, shows the refresh
 * spinner and makes an asynchronous Retrofit call. All of that call's outcomes end in
 * parseResponse, which either fills the adapter or shows the error views. While the fragment is
 * started it listens on EventBus, so the adapter can restyle its rows when playback state changes.
 */
package it.pixel.ui.fragment.radio.pages

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.pixel.R
import it.pixel.databinding.FragmentRadioFavoriteBinding
import it.pixel.events.MessageEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.ApiRadio
import it.pixel.music.model.radio.Radio
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RadioHomeFragment : Fragment() {

    /**
     * Set in onCreateView and read with !! everywhere, so no other method may run before
     * onCreateView has inflated it.
     */
    private var binding: FragmentRadioFavoriteBinding? = null

    /**
     * Created in initRecyclerView, and loadRadio dereferences it, so initRecyclerView must run
     * before the first load, as onCreateView orders it.
     */
    private var radioAdapter: RadioMainAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRadioFavoriteBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)

        SkinLibrary.skin(binding!!.retryButton, requireContext())
        setUpSwipe()
        setHasOptionsMenu(true)
        initRecyclerView()

        // The retry button, the swipe gesture and the first load all take the same path through
        // loadRadioByLocale.
        binding!!.retryButton.setOnClickListener { v: View? -> loadRadioByLocale() }

        loadRadioByLocale()
        return binding!!.root
    }

    private fun setUpSwipe() {
        binding!!.swiperefresh.setColorSchemeColors(SkinLibrary.getPrimaryColor(requireContext()))
        binding!!.swiperefresh.setProgressBackgroundColorSchemeColor(Utils.getBackgroundThemeColor())
        binding!!.swiperefresh.setOnRefreshListener { loadRadioByLocale() }
    }

    private fun initRecyclerView() {
        binding!!.recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.setLayoutManager(layoutManager)
        radioAdapter =
            RadioMainAdapter(requireActivity(), false)
        binding!!.recyclerView.setAdapter(radioAdapter)
    }

    private fun loadRadioByLocale() {
        // Uses the country part of the default locale, e.g. a device locale of en_US passes "US".
        loadRadio(Locale.getDefault().country)
    }

    private fun loadRadio(locale: String? = null) {
        // Clearing first leaves the adapter with zero items while the request is in flight, so
        // parseResponse shows the error views for any failure of this load.
        radioAdapter!!.clearData()
        Log.d("radio_check", "locale is $locale")
        binding!!.swiperefresh.isRefreshing = true
        val retrofit = Retrofit.Builder()
            .baseUrl(Preferences.RADIO_BROWSER_URL)
            .addConverterFactory(GsonConverterFactory.create()).build()
        // A new Retrofit instance is built on each load, and the call passes the locale, two true
        // flags, "clickcount" and 100 as given.
        retrofit.create(ApiRadio::class.java)
            .getByPopularity(locale, true, true, "clickcount", 100)
            .enqueue(object : Callback<List<Radio?>?> {
                override fun onResponse(call: Call<List<Radio?>?>, response: Response<List<Radio?>?>) {
                    try {
                        // A non-successful response still hands over its body, but it also passes
                        // a message, and that message sends parseResponse down the error branch.
                        parseResponse(response.body(), if (response.isSuccessful) null else "error during radio download")
                    } catch (e: Exception) {
                        // Anything thrown while handling the response is recorded and then shown
                        // through the same error path as a network failure.
                        FirebaseCrashlytics.getInstance().recordException(e)
                        parseResponse(null, "error during radio download")
                    }
                }

                override fun onFailure(call: Call<List<Radio?>?>, t: Throwable) {
                    parseResponse(null, "error during radio download")
                }
            })
    }

    private fun parseResponse(radioList: List<Radio?>?, message: String? = null) {
        // The callback can arrive after the fragment has been detached, and this check keeps it
        // from touching the views or calling getString then.
        if (isAdded) {
            binding!!.swiperefresh.isRefreshing = false
            // The text is the same generic error and no-connection message whatever the failure
            // was.
            if (Utils.isNotEmpty(message) && radioAdapter!!.itemCount == 0) {
                binding!!.errorLabel.text =
                    String.format("%s. %s.", getString(R.string.error), getString(R.string.no_internet_connection))
                binding!!.retryButton.visibility = View.VISIBLE
                binding!!.errorLabel.visibility = View.VISIBLE
                return
            }
            binding!!.retryButton.visibility = View.GONE
            binding!!.errorLabel.visibility = View.GONE
            // A successful response with a null body passes null here, and the adapter counts that
            // as zero items.
            radioAdapter!!.setData(radioList)
        }
    }

    override fun onStart() {
        super.onStart()
        // Events posted while the fragment is stopped are not delivered to this subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventType: MessageEvent) {
        // refresh rereads the favorites and rebinds every row, so the now-playing highlight and
        // its animation follow the player.
        if ("SONG_PLAYED_STATE_CHANGED" == eventType.message) {
            if (isAdded && radioAdapter != null) {
                radioAdapter!!.refresh()
            }
        }
    }

}
