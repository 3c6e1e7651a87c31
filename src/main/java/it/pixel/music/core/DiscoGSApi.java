/*
 * A Retrofit interface with one call: each request carries its own Authorization header value and
 * sends the type and q query parameters, and Retrofit converts the response body into an
 * ArtistSearchDTO.
 */
package it.pixel.music.core;

import it.pixel.music.model.dto.ArtistSearchDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The Discogs database search, relative to Preferences.DISCOGS_URL.
 */
public interface DiscoGSApi {

    @GET("database/search")
    Call<ArtistSearchDTO> fetchArtistInfo(@Header("Authorization") String authorization, @Query("type") String type,
                                          @Query("q") String query);
}
