/*
 * Holds the Discogs search reply, which Gson fills by field name; each result in the list carries
 * a title and a cover image address.
 */
package it.pixel.music.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Discogs database search reply (read by Gson).
 */
public class ArtistSearchDTO {
    private List<SearchDTO> results;

    public List<SearchDTO> getResults() {
        return results;
    }

    public static class SearchDTO {
        private String title;
        /**
         * The JSON key is cover_image, so Gson needs this mapping to fill the camelCase field.
         */
        @SerializedName("cover_image")
        private String coverImage;

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
        }
    }
}
