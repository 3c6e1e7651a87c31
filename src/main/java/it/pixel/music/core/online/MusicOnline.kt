package it.pixel.music.core.online

import com.google.gson.Gson
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.ApiRadio
import it.pixel.music.core.manager.RadioManager
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.radio.MainRadioGenre
import it.pixel.music.model.radio.Radio
import it.pixel.music.model.radio.RadioGenre
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object MusicOnline {

    /**
     * Blocking: reads the station again from radio-browser by its station id, for its current
     * stream URL and data, keeping the queue id. Shoutcast stations, a station that is not found
     * and any error give back the station as it was.
     */
    @JvmStatic
    fun getFullStation(audioRadio: AudioRadio): AudioRadio {
        if (audioRadio.shoutcast) return audioRadio
        return try {
            val body = Retrofit.Builder().baseUrl(Preferences.RADIO_BROWSER_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(ApiRadio::class.java)
                .searchStations(Preferences.RADIO_BROWSER_URL + "json/stations/byuuid/" + audioRadio.stationId)
                .execute().body()
            val radio = Gson().fromJson(body, Array<Radio>::class.java)?.firstOrNull() ?: return audioRadio
            RadioManager.convertRadio(radio).also { it.id = audioRadio.id }
        } catch (e: Exception) {
            audioRadio
        }
    }

    /**
     * One group per main genre, in RadioManager's sorted order. The groups have no subgenres, so a
     * tap opens the genre's station list directly.
     */
    @JvmStatic
    fun getMainGenreList(): List<ExpandableGroup<*>> =
        RadioManager.getMainGenreList(null).map { MainRadioGenre(it, ArrayList<RadioGenre>()) }
}
