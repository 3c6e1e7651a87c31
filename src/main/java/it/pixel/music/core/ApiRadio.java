package it.pixel.music.core;

import it.pixel.music.model.radio.Radio;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The radio-browser JSON API, relative to Preferences.RADIO_BROWSER_URL. Each station query takes
 * the same options: hide broken stations, reverse order, the order field and the result limit.
 */
public interface ApiRadio {

    @GET("json/stations/bycountrycodeexact/{country}")
    Call<List<Radio>> getByPopularity(@Path("country") String country, @Query("hidebroken") Boolean hideBroken,
                                      @Query("reverse") Boolean reverse, @Query("order") String order,
                                      @Query("limit") Integer limit);

    @GET("json/stations/byname/{name}")
    Call<List<Radio>> getByName(@Path("name") String name, @Query("hidebroken") Boolean hideBroken,
                                @Query("reverse") Boolean reverse, @Query("order") String order,
                                @Query("limit") Integer limit);

    @GET("json/stations/bytag/{tag}")
    Call<List<Radio>> getByGenre(@Path("tag") String tag, @Query("hidebroken") Boolean hideBroken,
                                 @Query("reverse") Boolean reverse, @Query("order") String order,
                                 @Query("limit") Integer limit);

    /**
     * A plain GET of a full URL, whatever the base URL; the body comes back as text.
     */
    @GET
    Call<String> searchStations(@Url String url);
}
