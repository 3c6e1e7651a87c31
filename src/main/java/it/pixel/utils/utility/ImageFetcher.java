/*
 * Static helpers for album and artist artwork. They embed a bitmap in an MP3's ID3v2 tag, save a
 * bitmap as a JPEG in the album folder and record its path through PixelDAO, and touch MediaStore
 * rows so artwork observers refresh. Others build a Last.fm album.getinfo URL and pick the largest
 * image from its XML reply, search Discogs for an artist cover, and load bitmaps through Glide.
 * Failures come back as return values (null, false, an error message or NO_ARTWORK_FOUND) rather
 * than exceptions. The network and Glide calls block, so they must run off the main thread.
 */
package it.pixel.utils.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.Glide;

import it.pixel.music.configuration.Preferences;
import it.pixel.music.core.DiscoGSApi;
import it.pixel.music.core.online.OnlineUtils;
import it.pixel.music.core.podcast.PixelDAO;
import it.pixel.music.model.dto.ArtistSearchDTO;
import it.pixel.music.model.persist.ArtistImage;
import it.pixel.utils.library.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Locale;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.jaudiotagger.tag.reference.PictureTypes;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches and returns URL to an image
 */
public class ImageFetcher {
	/**
	 * Marks a Discogs lookup that got an answer but no match, unlike null, which getArtistImage
	 * returns when the request itself failed.
	 */
	public static final String NO_ARTWORK_FOUND = "NO_ARTWORK_FOUND";
	private static final String IMAGE_MEGA = "mega";
	private static final String IMAGE_LARGE = "large";
	private static final String IMAGE_EXTRALARGE = "extralarge";

	/**
	 * Returns null on success, and also when the file has no ID3v2 tag (the file is then left
	 * unchanged); otherwise it returns the message of the exception caught.
	 */
	public static String setMp3AlbumArt(File file, Bitmap bitmap) {

		String exception=null;

		try {

			byte[] data = null;
			AbstractID3v2Tag tag = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			data = out.toByteArray();
			// The caller's bitmap is recycled here and must not be drawn afterwards.
			bitmap.recycle();

			// For a file that is not an MP3, this cast throws, and the outer catch returns the
			// message.
			MP3File mp3File = (MP3File) AudioFileIO.read(file);
			tag = mp3File.getID3v2Tag();

			if (tag != null) {
				Artwork artwork = null;
				try {
					// A new picture, filled below with the PNG made above: a front cover.
					artwork = ArtworkFactory.getNew();
					artwork.setMimeType(ImageFormats.MIME_TYPE_PNG);
					artwork.setPictureType(PictureTypes.DEFAULT_ID);
				} catch (Exception e) {
					e.printStackTrace();
					exception=e.getMessage();
				}
				if (artwork != null) {
					artwork.setBinaryData(data);
					// Clears any existing pictures so the tag ends up holding only this cover.
					tag.deleteArtworkField();
					tag.setField(artwork);
					mp3File.setTag(tag);
					// Writes the changed tag back to the file on disk.
					mp3File.commit();
				} else {

					artwork.setBinaryData(data);
					tag.addField(artwork);
					tag.setField(artwork);
					mp3File.setTag(tag);
					mp3File.commit();
				}

			}
		} catch (Exception e) {
			exception= e.getMessage();
		}
		return exception;

	}

	/**
	 * Refreshes the modification date of every MediaStore audio row of the album, so observers
	 * reload its artwork. Returns false, after logging, on any exception.
	 */
	public static boolean updateArtworkReferences(final Long albumId, final ContentResolver cr, final String path) {
		try {
			ContentValues values = new ContentValues();
			//Updating the timestamp too
			values.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, albumId);
			cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.AudioColumns.ALBUM_ID
					+ " = ? ", new String[] { albumId.toString() });
			// Notifies the audio, album-art and album URIs so that lists and artwork views bound
			// to any of them reload.
			cr.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
			cr.notifyChange(Uri.parse("content://media/external/audio/albumart"), null);
			cr.notifyChange(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null);
			return true;
		} catch (Exception e) {
			Log.e("ImageFetcher","error: ",e);
		}
		return false;
	}

	public static String writeArtworkInDatabase(final Context context,
	                                            final Long albumId,
	                                            final String artist,
	                                            final Bitmap bm) {

		// Returns null for a negative album id without touching disk or database.
		if (albumId < 0) { //Negative ids are not valid here
			return null;
		}

		if (bm != null)
		{
			// Name is id_artist_millis with path separators replaced, e.g. id 12, artist "AC/DC"
			// and clock 123456 give "12_AC_DC_123456"; a null artist becomes "null".
			File f = new File(Utils.getBaseAlbumPath(context),
					String.format(Locale.getDefault(), "%d_%s_%s", albumId, String.valueOf(artist).replace(File.separatorChar, '_'), String.valueOf(System.currentTimeMillis())));
			if (ensureFileExists(f, Utils.getBaseAlbumPath(context))) {
				OutputStream outStream;
				try {
					// A bitmap with an unknown config is first copied to RGB_565 so it can be
					// compressed.
					if (bm.getConfig() == null)
					{
						Bitmap bmp = bm.copy(Bitmap.Config.RGB_565, false);
						if (bmp != null)
						{
							outStream = new FileOutputStream(f);
							boolean b = bmp.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
							outStream.close();
							if (b) {
								// The database points at the file only after compression reports
								// success.
								PixelDAO.saveAlbumImage(context,albumId, f.getPath());
								return f.getPath();
							}
						}
					}
					else
					{
						outStream = new FileOutputStream(f);
						boolean b = bm.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
						outStream.close();
						if (b) {
							PixelDAO.saveAlbumImage(context,albumId, f.getPath());
							return f.getPath();
						}
					}

				} catch (IOException e) {
					//return null as below
				}
			}
		}
		return null;
	}

	/**
	 * Returns true if the file already exists, if the folder already existed, or if the folder and
	 * file were both created; FileOutputStream creates the file in the second case.
	 */
	private static boolean ensureFileExists(File file, File dir) {
		if (!file.exists()) {
			try {
				// Make sure the path we require exists
				if (!dir.exists() && dir.mkdirs()) {
					return file.createNewFile();
				}
			} catch (IOException e) {
				Log.e("", "File creation failed", e);
				return false;
			}
		}

		return true;
	}

    //TO BE REPLACED
	@Deprecated
	public static String albumImageFetcher(String artist, String album)
	{
		// Artist and album are URL-encoded as UTF-8; any exception while encoding (for example a
		// null argument) makes the method return null.
		StringBuilder sb = new StringBuilder(Preferences.LASTFM_URL + "2.0/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&artist=");

		try {
			sb.append(URLEncoder.encode(artist, "UTF-8")).append("&album=").append(URLEncoder.encode(album, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return  sb.toString();
	}

	/**
	 * Downloads the album XML and returns the first image URL, preferring size mega, then
	 * extralarge, then large; returns null if none exist or any step throws.
	 */
	public static String getImageLink(String albumInfoUrl)
	{
		try {
			String xml = OnlineUtils.downloadUrl(albumInfoUrl);
			Document doc = XMLParser.getDomElement(xml);
			NodeList nl = doc.getElementsByTagName("image");
			String imageUrl = null;
			imageUrl = getImageUrlFromNodeList(nl, IMAGE_MEGA);
			if (imageUrl == null) imageUrl = getImageUrlFromNodeList(nl, IMAGE_EXTRALARGE);
			if (imageUrl == null) imageUrl = getImageUrlFromNodeList(nl, IMAGE_LARGE);
			return imageUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the text of the first image element whose size attribute equals attr, or null.
	 */
	private static String getImageUrlFromNodeList(NodeList nl, String attr) {
		Element e = null;
		for (int i = 0; i < nl.getLength(); i++) {
			e = (Element) nl.item(i);
			if (attr.equals(e.getAttribute("size"))) {
				return XMLParser.getElementValue(e);
			}
		}
		return null;
	}

	/**
	 * Searches Discogs synchronously and returns the cover of the first result whose title matches
	 * the artist, ignoring case. Returns NO_ARTWORK_FOUND for no match or an unreadable body, and
	 * null for a non-200 reply or a network error.
	 */
	public static ArtistImage getArtistImage(String artist, String toSave){
		Log.d("checkmake", "starting getArtistImage for artistToSave: " + toSave +", name: " + artist);

		final Retrofit doscogsRetrofit = new Retrofit.Builder()
				.baseUrl(Preferences.DISCOGS_URL)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		DiscoGSApi discoGSApi = doscogsRetrofit.create(DiscoGSApi.class);

		Call<ArtistSearchDTO> searchCall = discoGSApi.fetchArtistInfo("Discogs token=YOUR_DISCOGS_TOKEN", "artist", artist);

		try {
			Response<ArtistSearchDTO> r = searchCall.execute();
			if(r.code()!=200){
				return null;
			}else {
				try {
					ArtistSearchDTO ar = r.body();
					if (Utils.isNotEmpty(ar.getResults())) {
						for(ArtistSearchDTO.SearchDTO searchDTO: ar.getResults()){
							if(artist.equalsIgnoreCase(searchDTO.getTitle())){
								return new ArtistImage(toSave, searchDTO.getCoverImage());
							}
						}
					}
				}catch (Exception e){
					return new ArtistImage(toSave, NO_ARTWORK_FOUND);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return new ArtistImage(toSave, NO_ARTWORK_FOUND);
	}

	public static Bitmap getImageFromUrl(String urlImage, Context context, int height, int width) {
		try {
			String imgToSend = null;
			if(urlImage!=null) {
				// Removing the "300x300/" path part asks for the full-size image; the original URL
				// is the fallback below.
				imgToSend = urlImage.replace("300x300/", "");
			}
			try {
				// The application context keeps the load independent of any Activity lifecycle;
				// get() blocks until the bitmap is ready.
				Bitmap myBitmap = Glide.with(context.getApplicationContext()) // safer!
						.asBitmap()
						.load(imgToSend)
						.centerCrop()
						.submit(width, height)
						.get();
				if(myBitmap!=null)
					return myBitmap;
			}catch (Exception ignored){

			}
			// Reached when the stripped URL fails or yields null; if this also fails, the method
			// returns null.
			return Glide.with(context.getApplicationContext()) // safer!
					.asBitmap()
					.load(urlImage)
					.centerCrop()
					.submit(width, height)
					.get();
		} catch (Exception e) {
			return null;
		}
	}

}
