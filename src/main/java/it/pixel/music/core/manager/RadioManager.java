/*
 * Bridges radio stations between two online directories, the favorites store and the play queue.
 * fetchBySearch queries the radio-browser service by name and by tag, merges both answers and
 * orders them by clicks, while fetchRadios asks the SHOUTCAST directory for XML that parseXML
 * turns into Radio objects with a derived stream address. Favorites are toggled through RadioDAO,
 * and the convert methods copy the same station fields between Radio, AudioRadio, RadioFavorite
 * and QueueItem so each layer can use its own type. Both fetch methods block on their network
 * calls, so callers must run them off the main thread.
 */
package it.pixel.music.core.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.pixel.music.configuration.Preferences;
import it.pixel.music.core.ApiRadio;
import it.pixel.music.core.podcast.RadioDAO;
import it.pixel.music.model.audio.AudioRadio;
import it.pixel.music.model.persist.QueueItem;
import it.pixel.music.model.persist.RadioFavorite;
import it.pixel.music.model.radio.Radio;
import it.pixel.utils.library.Utils;
import it.pixel.utils.utility.XMLParser;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RadioManager {

    /**
     * Name of the XML element that parseXML turns into a Radio; other elements are skipped.
     */
    private static final String TAG_STATION = "station";


    private static final String TAG = "RadioManager";

    /**
     * Path and query prefix appended to SHOUTCAST_URL; the URL-encoded search text follows
     * "search=".
     */
    private static final String SEARCH_STATION = "legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search=";
    /**
     * Prefix of the playlist address that parseXML joins with each station id.
     */
    private static final String BASE_M3U = "sbin/tunein-station.m3u?id=";


    /**
     * These four values are passed unchanged to both radio-browser queries: hide broken stations,
     * reverse the order, order by click count and cap each answer at 100.
     */
    private final static Boolean HIDE_BROKEN = true;
    private final static Boolean REVERSE = true;
    private final static Integer LIMIT_RESULTS = 100;
    private final static String ORDER_BY = "clickcount";
    /**
     * Cap on stations read from one SHOUTCAST XML answer; parsing stops once it is reached.
     */
    private final static int MAX_RESULT = 100;

    /**
     * Delegates through convert, so the AudioRadio station id is the id matched against saved
     * favorites.
     */
    public static boolean manageFavorite(Context context, AudioRadio audioRadio) {
        return manageFavorite(context, convert(audioRadio));
    }

    /**
     * Acts as a toggle: an existing favorite with the same id is removed and false is returned;
     * otherwise the radio is saved and the DAO's save result is returned. So true means the
     * station has just become a favorite.
     */
    public static boolean manageFavorite(Context context, Radio radio) {


        boolean result = false;
        RadioFavorite existingFavorite = RadioDAO.getFavorite(context, radio.getId());
        if (existingFavorite != null) {
            RadioDAO.removeFavorite(context, radio.getId());
        } else {
            result = RadioDAO.saveFavorite(context, convert(radio));
        }
        return result;
    }

    /**
     * Returns an empty set when there are no favorites; the set lets callers test a station id for
     * membership directly.
     */
    public static Set<String> getFavoritesIdsList(Context context) {
        List<RadioFavorite> favorites = RadioDAO.getFavoriteList(context);

        Set<String> favoritesId = new HashSet<>();

        if (Utils.isNotEmpty(favorites))
            for (RadioFavorite radio : favorites) {
                favoritesId.add(radio.getId());
            }

        return favoritesId;
    }

    public static List<Radio> getFavoritesList(Context context) {
        List<RadioFavorite> favorites = RadioDAO.getFavoriteList(context);
        return convert(favorites);
    }

    /**
     * A null or empty input gives an empty list, never null.
     */
    public static List<Radio> convert(List<RadioFavorite> favorites) {
        List<Radio> radios = new ArrayList<>();
        if (Utils.isNotEmpty(favorites)) {
            for (RadioFavorite radio : favorites) {
                radios.add(convert(radio));
            }
        }
        return radios;
    }

    /**
     * The station id becomes the Radio id.
     */
    public static Radio convert(AudioRadio audioRadio) {
        Radio radio = new Radio();
        radio.setId(audioRadio.getStationId());
        radio.setUrl(audioRadio.getUrl());
        radio.setClicks(audioRadio.getClicks());
        radio.setImageUrl(audioRadio.getImageUrl());
        radio.setName(audioRadio.getName());
        radio.setTags(audioRadio.getTags());
        radio.setVotes(audioRadio.getVotes());
        radio.setShoutcast(audioRadio.getShoutcast());
        return radio;
    }

    /**
     * The Radio id becomes the station id.
     */
    public static AudioRadio convertRadio(Radio radio) {
        AudioRadio audioRadio = new AudioRadio();
        audioRadio.setStationId(radio.getId());
        audioRadio.setUrl(radio.getUrl());
        audioRadio.setClicks(radio.getClicks());
        audioRadio.setImageUrl(radio.getImageUrl());
        audioRadio.setName(radio.getName());
        audioRadio.setTags(radio.getTags());
        audioRadio.setVotes(radio.getVotes());
        audioRadio.setShoutcast(radio.getShoutcast());
        return audioRadio;
    }

    /**
     * Keeps the input order, producing one AudioRadio per Radio.
     */
    public static List<AudioRadio> convertRadio(List<Radio> radios) {
        List<AudioRadio> audioRadios = new ArrayList<>();
        for (Radio radio : radios) {
            audioRadios.add(convertRadio(radio));
        }
        return audioRadios;
    }

    /**
     * Copies the same eight fields as the other converters; the favorite's id becomes the Radio
     * id.
     */
    public static Radio convert(RadioFavorite radio) {
        Radio favorite = new Radio();
        favorite.setId(radio.getId());
        favorite.setUrl(radio.getUrl());
        favorite.setClicks(radio.getClicks());
        favorite.setImageUrl(radio.getImageUrl());
        favorite.setName(radio.getName());
        favorite.setTags(radio.getTags());
        favorite.setVotes(radio.getVotes());
        favorite.setShoutcast(radio.getShoutcast());
        return favorite;
    }

    /**
     * Builds the RadioFavorite that RadioDAO.saveFavorite stores; the Radio id becomes the
     * favorite's id.
     */
    public static RadioFavorite convert(Radio radio) {
        RadioFavorite favorite = new RadioFavorite();
        favorite.setId(radio.getId());
        favorite.setUrl(radio.getUrl());
        favorite.setClicks(radio.getClicks());
        favorite.setImageUrl(radio.getImageUrl());
        favorite.setName(radio.getName());
        favorite.setTags(radio.getTags());
        favorite.setVotes(radio.getVotes());
        favorite.setShoutcast(radio.getShoutcast());
        return favorite;
    }

    public static List<String> getMainGenreList(Context context) {

        // The TreeSet sorts the names in natural String order, so entries starting with digits
        // such as "60s" come before "Alternative", and the sorted result is copied into a list.
        List<String> genres = new ArrayList<>();

        Set<String> list = new TreeSet<>();

        list.add("Alternative");
        list.add("Indie Rock");
        list.add("Indie Pop");
        list.add("LoFi");
        list.add("Modern Rock");
        list.add("New Wave");
        list.add("Blues");
        list.add("Classical");
        list.add("Piano");
        list.add("Romantic");
        list.add("Country");
        list.add("60s");
        list.add("70s");
        list.add("80s");
        list.add("90s");
        list.add("Electronic");
        list.add("Dance");
        list.add("Disco");
        list.add("House");
        list.add("Techno");
        list.add("Folk");
        list.add("Gospel");
        list.add("Jazz");
        list.add("Fusion");
        list.add("Latin");
        list.add("Bossa Nova");
        list.add("Reggaeton");
        list.add("Salsa");
        list.add("Metal");
        list.add("Heavy Metal");
        list.add("Progressive Metal");
        list.add("New Age");
        list.add("Meditation");
        list.add("Spiritual");
        list.add("Pop");
        list.add("JPOP");
        list.add("KPOP");
        list.add("Idols");
        list.add("R&B");
        list.add("Rap");
        list.add("Hip Hop");
        list.add("Reggae");
        list.add("Rock");
        list.add("Hard Rock");
        list.add("Progressive Rock");
        list.add("Soundtracks");
        list.add("Video Game");
        list.add("Anime");
        genres.addAll(list);

        return genres;
    }

    /**
     * QueueItem fields are reused for radio data: author holds the station id, description the
     * tags, podcast title the country, date the clicks, album id the votes and the spreaker flag
     * the shoutcast flag. convertToQueue uses these pairs in reverse, apart from the clicks.
     */
    public static AudioRadio convertToAudioRadio(QueueItem queueItem) {
        AudioRadio audioRadio = new AudioRadio();
        audioRadio.setName(queueItem.getTitle());
        audioRadio.setUrl(queueItem.getUrl());
        audioRadio.setImageUrl(queueItem.getImageUrl());
        audioRadio.setId(queueItem.getId());
        audioRadio.setStationId(queueItem.getAuthor());
        audioRadio.setTags(queueItem.getDescription());
        audioRadio.setCountry(queueItem.getPodcastTitle());
        audioRadio.setClicks(queueItem.getDate());
        audioRadio.setVotes(queueItem.getAlbumId());
        audioRadio.setShoutcast(queueItem.isSpreaker());
        return audioRadio;
    }

    public static QueueItem convertToQueue(AudioRadio audioRadio) {
        QueueItem queueItem = new QueueItem();
        queueItem.setId(audioRadio.getId());
        queueItem.setUrl(audioRadio.getUrl());
        queueItem.setTitle(audioRadio.getName());
        queueItem.setImageUrl(audioRadio.getImageUrl());
        queueItem.setPodcastTitle(audioRadio.getCountry());
        queueItem.setDescription(audioRadio.getTags());
        queueItem.setAuthor(audioRadio.getStationId());
        queueItem.setAlbumId(audioRadio.getVotes());
        queueItem.setType(-77);
        queueItem.setSpreaker(audioRadio.getShoutcast());
        return queueItem;
    }


    public static List<Radio> convertToRadio(List<? extends AudioRadio> stations) {
        return null;
    }


    /**
     * options serves both as a station name and as a genre; the two calls run one after the other
     * on the calling thread with the same filters.
     */
    public static List<Radio> fetchBySearch(String options) throws Exception {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Preferences.RADIO_BROWSER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiRadio service = retrofit.create(ApiRadio.class);


        Call<List<Radio>> callByName = service.getByName(options, HIDE_BROKEN, REVERSE, ORDER_BY, LIMIT_RESULTS);
        Call<List<Radio>> callByTag = service.getByGenre(options, HIDE_BROKEN, REVERSE, ORDER_BY, LIMIT_RESULTS);


        try {
            Response<List<Radio>> responseByName = callByName.execute();
            Response<List<Radio>> responseByTag = callByTag.execute();

            // A HashSet merges both answers, so a station returned by both searches is kept once
            // as far as Radio's equals and hashCode treat the two as equal; tag results are added
            // before name results.
            Set<Radio> radios = new HashSet<>();
            if (Utils.isNotEmpty(responseByTag.body())) {
                Log.d(TAG, "adding to list: " + responseByTag.body().size());
                radios.addAll(responseByTag.body());
            }
            if (Utils.isNotEmpty(responseByName.body())) {
                Log.d(TAG, "adding to list: " + responseByName.body().size());
                radios.addAll(responseByName.body());
            }
            Log.d(TAG, "total list: " + radios.size());
            List<Radio> result = new ArrayList<>(radios);
            // most clicked stations first
            Collections.sort(result, (radio1, radio2) -> -radio1.getClicks().compareTo(radio2.getClicks()));
            return result;
        } catch (Exception ex) {
            Log.e(TAG, "error during radio search", ex);
            throw ex;
        }
    }

    /**
     * Returns null when the request throws or the response is not successful, and the parsed list,
     * possibly empty, otherwise.
     */
    public static List<Radio> fetchRadios(String searchStations) {

        List<Radio> radios = null;

        try {
            // The whole SHOUTCAST address is built here; the search text is URL-encoded first,
            // e.g. "jazz rock" is appended as "jazz+rock".
            searchStations = Preferences.SHOUTCAST_URL + SEARCH_STATION + URLEncoder.encode(searchStations, "UTF-8");


            // The scalars converter hands back the response body as a raw String, which parseXML
            // then reads.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Preferences.RADIO_BROWSER_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            ApiRadio service = retrofit.create(ApiRadio.class);


            Call<String> call = service.searchStations(searchStations);

            Response<String> resp = call.execute();

            if (resp.isSuccessful()) {
                radios = parseXML(resp.body(), MAX_RESULT);
            }
        } catch (Exception ex) {
            Log.e("SHOUTCAST", "getStations error =" + ex.getMessage());
        }

        return radios;
    }


    /**
     * Walks the pull-parser events once; a null parser yields an empty list, while any exception
     * is sent to Crashlytics and makes the method return null instead of a partial list.
     */
    private static List<Radio> parseXML(String xml, int maxResult) {
        long startTime = System.currentTimeMillis();
        List<Radio> radios = new ArrayList<>();

        try {

            XmlPullParser parser = XMLParser.getXmlParser(new StringReader(xml));

            if (parser != null) {
                int event;
                event = parser.getEventType();

                parsing:
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if (TAG_STATION.equals(parser.getName())) {

                                Log.d("RadioRetriever", "Start tag " + parser.getAttributeValue(null, "id"));
                                Radio radio = new Radio();
                                radio.setId(parser.getAttributeValue(null, "id"));
                                // The stream address is derived from the station id. For example,
                                // id 123 gives SHOUTCAST_YP_URL and BASE_M3U followed by "123".
                                radio.setUrl(Preferences.SHOUTCAST_YP_URL + BASE_M3U + radio.getId());
                                radio.setName(parser.getAttributeValue(null, "name"));
                                // Up to five genre attributes are gathered in order and joined
                                // with commas, e.g. genre "Rock" and genre3 "Indie" give
                                // "Rock,Indie"; with none the tags stay unset.
                                List<String> tags = new ArrayList<>();
                                if (Utils.INSTANCE.isNotEmpty(parser.getAttributeValue(null, "genre")))
                                    tags.add(parser.getAttributeValue(null, "genre"));
                                if (Utils.INSTANCE.isNotEmpty(parser.getAttributeValue(null, "genre2")))
                                    tags.add(parser.getAttributeValue(null, "genre2"));
                                if (Utils.INSTANCE.isNotEmpty(parser.getAttributeValue(null, "genre3")))
                                    tags.add(parser.getAttributeValue(null, "genre3"));
                                if (Utils.INSTANCE.isNotEmpty(parser.getAttributeValue(null, "genre4")))
                                    tags.add(parser.getAttributeValue(null, "genre4"));
                                if (Utils.INSTANCE.isNotEmpty(parser.getAttributeValue(null, "genre5")))
                                    tags.add(parser.getAttributeValue(null, "genre5"));

                                if (Utils.isNotEmpty(tags)) {
                                    radio.setTags(TextUtils.join(",", tags));
                                }


                                radio.setImageUrl(parser.getAttributeValue(null, "logo"));
                                radio.setShoutcast(true);
                                radios.add(radio);
                                // The labelled break leaves the whole loop, not only the switch,
                                // once the list reaches maxResult.
                                if (radios.size() >= maxResult) {
                                    break parsing;
                                }
                            }

                            break;
                    }
                    // The parser advances after each event of any type, so text, end tags and
                    // other elements are passed over.
                    event = parser.next();
                }
            }
            long endTime = System.currentTimeMillis();
            // Elapsed parsing time in milliseconds, used only for the debug log.
            long totalTime = endTime - startTime;


            Log.d("SHOUTCAST", "Total time to retrieve to execute parsing of XML =" + totalTime);
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return null;

        }

        return radios;
    }

}
