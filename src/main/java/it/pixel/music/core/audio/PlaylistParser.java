/*
 * Resolves a radio playlist link to a stream address by downloading the playlist text and keeping
 * the lines that look like URLs. getM3u and getPls pass a format tag to getStreamingUrlFormatted,
 * which runs the Retrofit-based getStreamingUrl2 and takes its first URL. If nothing is found, it
 * returns the original link. getStreamingUrl filters the same way over a plain URLConnection,
 * reading line by line. Both list methods log errors and return whatever they collected instead of
 * throwing.
 */
package it.pixel.music.core.audio;

import android.util.Log;

import it.pixel.utils.library.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class PlaylistParser {

	private static final String TAG = "PlaylistParser";
	private static final String M3U = "M3U";
	private static final String PLS = "PLS";

	public static String getM3u(String url) {
		return getStreamingUrlFormatted(url, M3U);
	}

	public static String getPls(String url) {
		return getStreamingUrlFormatted(url, PLS);
	}

	public static String getStreamingUrlFormatted(String url,
			String playListFormat) {
		// An empty list covers both a failed download and a playlist with no usable lines, and
		// either way the input link is returned as is.
		List<String> urlList = getStreamingUrl2(url, playListFormat);
		if (Utils.isNotEmpty(urlList)) {
			return urlList.get(0);
		} else {
			return url;
		}
	}
	
	public static LinkedList<String> getStreamingUrl2(String link, String playListFormat) {
		LinkedList<String> lines = new LinkedList<String>();

		try {
			// Retrofit needs a base URL to build, but the absolute address passed through @Url
			// replaces it for each request.
			Retrofit retrofit = new Retrofit.Builder().baseUrl(API.URL_BASE).addConverterFactory(ScalarsConverterFactory.create()).build();
			API service = retrofit.create(API.class);
			Call<String> call = service.getM3U(link);
			// A failed response gives a null body, so the split below throws and the outer catch
			// returns the still-empty list.
			String response = call.execute().body();
			// Splitting on an optional carriage return handles both CRLF and LF playlist files.
			for (String url: response.split("\r?\n")){
				try {
					// A format other than M3U or PLS matches no case, so no lines are kept.
					switch (playListFormat) {
					case M3U:
						if (Utils.INSTANCE.isNotEmpty(url) && isUrl(url)){
							lines.add(url);
						}
						break;
					case PLS:
						url = parseLine(url);
						if (Utils.INSTANCE.isNotEmpty(url)) {
							lines.add(url);
						}
						break;
					}
				}
				catch (Exception ex) {
					Log.e(TAG, "error during value evaluating", ex);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "error during playlist parser", ex);
		}

		return lines;
	}

	public static LinkedList<String> getStreamingUrl(String link,
			String playlistFormat) {
		Log.d(TAG, "get streaming url");
		LinkedList<String> lines = new LinkedList<String>();

		try {
			URL url = new URL(link);
			URLConnection connection = url.openConnection();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			lines = new LinkedList<String>();
			while (true) {
				try {
					line = reader.readLine();
					if (line == null) {
						break;
					}
					switch (playlistFormat) {
					case M3U:
						if (Utils.INSTANCE.isNotEmpty(line) && isUrl(line)){
							lines.add(line);
						}
						break;
					case PLS:
						line = parseLine(line);
						if (Utils.INSTANCE.isNotEmpty(line)) {
							lines.add(line);
						}
						break;
					}
				} catch (IOException e) {
					Log.e(TAG, "error during playlist parser", e);
					// a failed read will not recover, stop with what was read so far
					break;
				}
			}
			reader.close();
		} catch (Exception ex) {
			Log.e(TAG, "error during playlist parser2", ex);
		}

		return lines;
	}

	private static String parseLine(String line) {
		if (line != null) {
			line = line.trim();
			if (line.contains("http"))
				return line.substring(line.indexOf("http"));
			else
				return "";
		} else
			return null;
	}

	/**
	 * Checks if the input string is a URL
	 * 
	 * @param aString
	 *            the string to check
	 * @return true if the string appears to be a URI
	 */
	public static boolean isUrl(String aString) {
		// Lines starting with '#', such as #EXTINF, and lines starting with '<' are rejected, and
		// any other non-blank line counts.
		aString = aString.trim();
		return (aString.length() > 0 && aString.charAt(0) != '#' && aString
				.charAt(0) != '<');
	}

	private interface API {

		String URL_BASE = "https://itunes.apple.com/";

		@GET
		Call<String> getM3U(@Url String url);

	}

}
