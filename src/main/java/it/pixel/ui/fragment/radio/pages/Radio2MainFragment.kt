/*
 * Downloads a station list for the device's country through Retrofit and shows it in a
 * swipe-to-refresh list, with an error label and a retry button when the download fails. Creating
 * the view, swiping and pressing retry all call loadRadioByLocale. Each load clears the adapter,
 * shows the spinner and enqueues an asynchronous call. Success, HTTP errors, exceptions and
 * network failures all end in parseResponse, which decides between the list and the error views.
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
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.ApiRadio
import it.pixel.music.model.radio.Radio
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Radio2MainFragment : Fragment() {

    private lateinit var radioAdapter: RadioMainAdapter
    private lateinit var binding: FragmentRadioFavoriteBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentRadioFavoriteBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        SkinLibrary.skin(binding.retryButton, requireContext())
        setUpSwipe()
        setHasOptionsMenu(true)
        initRecyclerView()
        binding.retryButton.setOnClickListener {
            loadRadioByLocale()
        }
        loadRadioByLocale()
        return binding.root
    }

    private fun setUpSwipe() {
        binding.swiperefresh.setColorSchemeColors(Preferences.PRIMARY_COLOR)
        binding.swiperefresh.setProgressBackgroundColorSchemeColor(Utils.getBackgroundThemeColor())
        binding.swiperefresh.setOnRefreshListener { loadRadioByLocale() }
    }

    private fun initRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        val manager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = manager
        radioAdapter = RadioMainAdapter(requireActivity())
        binding.recyclerView.adapter = radioAdapter
    }

    private fun loadRadioByLocale() {
        // Uses the country part of the default locale, for example "IT" for it_IT, rather than the
        // language.
        val locale = Locale.getDefault().country
        loadRadio(locale)
    }

    private fun loadRadio(locale: String? = null) {
        // Clearing first leaves itemCount at 0 while the request runs, so any failure of this load
        // leads to the error views in parseResponse.
        radioAdapter.clearData()

        Log.d("radio_check", "locale is $locale")

        binding.swiperefresh.isRefreshing = true
        // A new Retrofit instance and ApiRadio service are built on every load.
        val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(Preferences.RADIO_BROWSER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service: ApiRadio = retrofit.create(ApiRadio::class.java)
        val call = service.getByPopularity(locale, true, true, "clickcount", 100)
        // The callback runs after the request completes and may arrive after the user has left
        // this screen, which is why parseResponse checks isAdded.
        call.enqueue(object : Callback<List<Radio>?> {
            override fun onResponse(call: Call<List<Radio>?>, response: Response<List<Radio>?>) {
                try {
                    // A non-2xx response gives a null body and the failure message, so it takes the
                    // error branch.
                    val radios = response.body()
                    parseResponse(radios, if (response.isSuccessful) null else "error during radio download")
                } catch (e: java.lang.Exception) {
                    // The exception is reported to Crashlytics, then handled like a failed
                    // download.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    parseResponse(null, "error during radio download")
                }
            }

            // Retrofit calls this when no HTTP response was obtained, for example when the network
            // is unreachable.
            override fun onFailure(call: Call<List<Radio>?>, t: Throwable) {
                parseResponse(null, "error during radio download")
            }
        })
    }

    private fun parseResponse(radioList: List<Radio>? = null, message: String? = null) {
        // Leaves the views untouched once the fragment is no longer attached.
        if (isAdded) {
            binding.swiperefresh.isRefreshing = false
            // Trace: an HTTP 500 gives a null list and a message, and itemCount is 0 after
            // clearData, so the error views appear. A success passes a null message and takes the
            // else branch.
            if (Utils.isNotEmpty(message) && radioAdapter.itemCount == 0) {

                // The label always reads as the error string followed by the no-connection string,
                // whatever the failure was.
                binding.errorLabel.text = String.format("%s. %s.", getString(R.string.error), getString(R.string.no_internet_connection))
                binding.retryButton.visibility = View.VISIBLE
                binding.errorLabel.visibility = View.VISIBLE
            } else {
                binding.retryButton.visibility = View.GONE
                binding.errorLabel.visibility = View.GONE
                // The error views are hidden before the new list is shown, so a retry that
                // succeeds removes the error message.
                radioAdapter.setData(radioList)
            }
        }
    }
}
