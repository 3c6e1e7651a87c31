/*
 * Shows artists in a RecyclerView as grid cells or rows, with the layout chosen from a preference
 * when the adapter is built. Binding an item sets up a click that opens the artist detail screen,
 * shows the album count and loads the stored picture through Glide. If no picture is stored and
 * the artist has not been tried yet, a background fetch saves one and refreshes that row. Each
 * item's popup menu passes a numeric choice to play, playlist, queue or manual-download handling,
 * and the manual dialog uses the same fetch path. The first letters of names feed the fast
 * scroller's section labels.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.Artist
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import it.pixel.utils.utility.ImageFetcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class ArtistsAdapter(
    private val context: Context,
    private var artistList: List<Artist>?,
    private var screenWidth: Int
) : RecyclerView.Adapter<ArtistsAdapter.ViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {
    /**
     * Both fields are set only by init(), which runs once at construction, so a later change to
     * the preference does not change this adapter's layout.
     */
    private var resLayout: Int = 0
    private var isGrid: Boolean = false


    private fun init() {
        isGrid = !Preferences.FRAGMENT_ARTIST_LIST
        resLayout = if (isGrid) R.layout.adapter_artist_grid else R.layout.adapter_artist_row

    }

    init {
        isGrid = !Preferences.FRAGMENT_ARTIST_LIST
        init()
    }

    /**
     * Returns the first character of the name, or an empty label when the name is null or empty.
     * artistList must be non-null whenever the scroller asks.
     */
    override fun getSectionName(position: Int): String {
        val name = artistList!![position].name
        return if (!TextUtils.isEmpty(name))
            name!!.substring(0, 1)
        else
            ""
    }

    /**
     * Rebinding every item recomputes grid image sizes from the new width.
     */
    fun setWidth(width: Int) {
        screenWidth = width
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(resLayout, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list gives a count of zero, but binding stays off until a list is set again.
     */
    fun setData(artistList: List<Artist>?) {
        this.artistList = artistList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The listeners below capture this bind's artist and position.
        val artist = artistList!![position]

        holder.itemView.setOnClickListener {
            val detailArtistFragment = DetailArtistFragment()
            val args = Bundle()
            args.putString("artistName", artist.name)
            args.putLong("artistId", artist.id)
            detailArtistFragment.arguments = args
            // The context must be a FragmentActivity, or this cast throws on click.
            val fm = (context as FragmentActivity).supportFragmentManager
            val transaction = fm.beginTransaction()
            // With an empty back stack the detail fragment is added over what the container holds.
            // Otherwise it replaces the current fragment. Both paths are pushed to the back stack,
            // so Back returns here.
            if (fm.backStackEntryCount == 0) {
                FirebaseCrashlytics.getInstance()
                    .log("adding fragment from ArtistAdapter")
                transaction.add(R.id.fragment_container, detailArtistFragment)
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("replacing fragment from ArtistAdapter")
                transaction.replace(R.id.fragment_container, detailArtistFragment)
            }
            transaction.addToBackStack("FRAGMENT_DETAIL_ARTIST")
                .commit()
        }

        holder.textView.text = artist.name
        // albumNumbers both picks the plural form and fills the count. A null value throws here.
        holder.secondaryTextView.text = context.resources.getQuantityString(
            R.plurals.n_albums,
            artist.albumNumbers!!,
            artist.albumNumbers
        )
        holder.optionsMore.setOnClickListener { view ->
            val popupMenu = PopupMenu(context, view)
            popupMenu.menuInflater.inflate(R.menu.popmenu_artist, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                chooseArtistOperation(
                    item.titleCondensed.toString(),
                    position
                )
                true
            }
            popupMenu.show()
        }

        if (isGrid) {
            // The height is 65% of the width. For example, a width of 1000 gives a height of 650.
            holder.imageView.layoutParams.height = (screenWidth * 0.65).toInt()
            holder.imageView.layoutParams.width = screenWidth
        }


        // The stored-picture lookup runs on every bind, and its result decides whether a fetch is
        // needed.
        val localArtist = PixelDAO.getArtistImage(context, artist.name)

        Glide
            .with(context)
            .load(localArtist?.image)
            .centerCrop()
            .placeholder(if (isGrid) R.drawable.ic_placeholder_artist else R.drawable.ic_placeholder_artist_small)
            .error(if (!isGrid) R.drawable.ic_placeholder_artist_small else R.drawable.ic_placeholder_artist)
            .apply(RequestOptions().centerCrop())
            .into(holder.imageView)

        // The flag is set before the fetch starts, so scrolling or rebinding while the fetch runs
        // does not start another. An artist with a null name is marked but never fetched.
        if (localArtist == null && !artist.isLoadedArtwork) {
            artist.isLoadedArtwork = true
            if (artist.name != null) {
                loadArtistImage(artist.name, artist.name, position, false)
            }
        }
    }

    /**
     * Searches by `artist` and saves under `artistToSave`, so a query the user edited still
     * attaches to the listed artist. Saving runs on the IO dispatcher. The row refresh and failure
     * dialog run on the main thread. Failures show a dialog only when `showUi` is true; then a
     * search that finds no picture is a failure too, and the stored picture is kept.
     */
    private fun loadArtistImage(artist: String, artistToSave: String, position: Int, showUi: Boolean) {

        CoroutineScope(Dispatchers.IO).launch {
            val localArtist = ImageFetcher.getArtistImage(artist, artistToSave)
                ?.takeUnless { showUi && it.image == ImageFetcher.NO_ARTWORK_FOUND }
            if (localArtist != null) {
                localArtist.save(context)
            }
            withContext(Dispatchers.Main) {
                if (localArtist != null) {
                    // This runs onBindViewHolder for the row again, which repeats the
                    // stored-picture lookup.
                    notifyItemChanged(position)
                } else {
                    if (showUi) {
                        val builder =
                            Utils.buildMaterialDialog(context).title(artistToSave).content(R.string.artwork_download_failure)
                        Utils.show(builder, context)
                    }
                }
            }
        }


    }


    override fun getItemCount(): Int {
        return artistList?.size ?: 0
    }

    /**
     * Views are looked up once per holder. Both the grid and row layouts must contain all four
     * ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.title)
        val secondaryTextView: TextView = itemView.findViewById(R.id.secondary_title)
        val imageView: ImageView = itemView.findViewById(R.id.artist_artwork)
        val optionsMore: View = itemView.findViewById(R.id.option_more)
    }

    // The menu item's condensed title carries the numeric id of the chosen operation
    private fun chooseArtistOperation(action: String, position: Int) {
        // A non-numeric title throws here. Codes 1 to 4 mean play, new playlist, add to queue and
        // download picture. Any other number does nothing.
        val operation = action.toInt()
        // The songs are queried for every code, including 4 and unknown ones.
        val songsByArtist = MusicLoader.getSongsByArtist(
            context.contentResolver,
            artistList!![position].id
        )
        // SET_MUSIC hands the artist's songs to the player, while code 3 uses ADD_MUSIC_TO_QUEUE
        // to append them.
        if (operation == 1) {
            val actionEvent = ServiceOperationEvent()
            actionEvent.songList = songsByArtist
            actionEvent.operation = ServiceOperationEvent.SET_MUSIC
            EventBus.getDefault().post(actionEvent)
        } else if (operation == 2) {
            CreatePlaylistDialog.show(context, songsByArtist)
        } else if (operation == 3) {
            val actionEvent = ServiceOperationEvent()
            actionEvent.songList = songsByArtist
            actionEvent.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
            EventBus.getDefault().post(actionEvent)
        } else if (operation == 4) {
            downloadArtistPopup(position)

        }
    }

    private fun downloadArtistPopup(position: Int) {
        // The listed name is both the starting text of the search box and the key the picture is
        // saved under.
        val artistToDownload = artistList!![position].name
        val builder = Utils.buildMaterialDialog(context).title(R.string.artist)
        val dialogView = View.inflate(context, R.layout.dialog_text_edit, null)
        val editText = dialogView.findViewById<AppCompatEditText>(R.id.edit_text)

        editText.setText(artistToDownload)
        SkinLibrary.skinEditText(editText, context)

        val textContent = dialogView.findViewById<TextView>(R.id.text_content)
        textContent.setText(R.string.download_artist_picture)
        builder.customView(dialogView, true)
        builder.positiveText(android.R.string.ok)
        builder.onPositive { _, _ ->
            val toDownload = editText.text.toString()
            // The edited text is searched, but the result is saved under the listed name. A null
            // name throws here.
            loadArtistImage(toDownload, artistToDownload!!, position, true)
        }

        builder.negativeText(android.R.string.cancel)
        Utils.show(builder, context)

    }

}
