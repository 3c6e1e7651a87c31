/*
 * Binds radio stations to list rows that show a name, formatted tags, artwork, a favorite button
 * and a now-playing highlight. The whole list is replaced through setData, clearData or, in
 * favorites mode, loadData, and each of these ends with a full notifyDataSetChanged. The favorite
 * ids and the playback info are cached in fields and checked for every row in bindViewItem, and
 * refresh rereads the ids. Taps and favorite toggles leave the adapter through EventBus. A tap
 * posts the whole list as AudioRadio objects along with the tapped position. A toggle posts a
 * meta-change event and a list-refresh event.
 */
package it.pixel.ui.fragment.radio.pages

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import it.pixel.R
import it.pixel.events.MusicMetaEvent
import it.pixel.events.RadioNotifyMessage
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.RadioManager
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.radio.Radio
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import org.greenrobot.eventbus.EventBus

/**
 * With isFavorite true, the button shows a close icon and each toggle reloads the list from the
 * stored favorites; init resets the list to empty, so rows come from setData or loadData.
 */
class RadioMainAdapter(
    private var context: Context,
    var isFavorite: Boolean = false,
    private var radioList: List<Radio?>? = emptyList(),
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken once from the activity's service when the adapter is built, and null when there is no
     * service, so every use goes through a safe call.
     */
    val playbackInfo: PlaybackInfo?
    private val primaryColor: Int
    /**
     * Ids of the favorite stations, reread in init, in refresh and after each toggle; if a row's
     * id is in this set, it shows the filled heart.
     */
    private var favoriteId: Set<String?>? = null

    init {
        val service = Utils.getActivity(context).service
        playbackInfo = service?.playbackInfo
        primaryColor = Utils.getPrimaryColorAlpha(context)
        radioList = ArrayList()
        favoriteId = RadioManager.getFavoritesIdsList(context)
    }

    /**
     * The fragment calls this when playback state changes; notifyDataSetChanged rebinds every row,
     * which updates both the highlight and the favorite icons.
     */
    fun refresh() {
        this.favoriteId = RadioManager.getFavoritesIdsList(context)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.adapter_radio_item, viewGroup, false)
        return ViewItem(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindViewItem(viewHolder as ViewItem, position)
    }

    private fun bindViewItem(viewItem: ViewItem, position: Int) {
        // Null entries are not allowed: radio is dereferenced with !! a few lines below.
        val radio = radioList!![position]
        // Without a connection the tap is ignored and nothing is posted.
        viewItem.itemView.setOnClickListener { view: View? ->
            if (Utils.isConnectionAvailable(
                    context
                )
            ) {
                val event = ServiceOperationEvent()
                // The whole list is sent, not only the tapped station, and the position indexes
                // into it; the conversion keeps the list order, so the index still points at the
                // tapped station.
                event.setSongList(toAudioRadio(radioList!!))
                event.setPosition(position)
                event.setOperation(ServiceOperationEvent.SET_MUSIC)
                EventBus.getDefault().post(event)
            }
        }
        setFavoriteIcon(viewItem.buttonFavorite, favoriteId!!.contains(radio!!.id))
        viewItem.buttonFavorite.setOnClickListener { view ->
            RadioManager.manageFavorite(context, radio)
            favoriteId = RadioManager.getFavoritesIdsList(context)
            setFavoriteIcon(viewItem.buttonFavorite, favoriteId!!.contains(radio.id))
            val metaEvent = MusicMetaEvent()
            metaEvent.isChangedMeta = true
            EventBus.getDefault().post(metaEvent)
            // In favorites mode the list is reloaded, so a station that is no longer a favorite
            // drops out of it.
            if (isFavorite) {
                loadData()
            }
            EventBus.getDefault().post(RadioNotifyMessage(RadioNotifyMessage.REFRESH_LIST))
        }

        viewItem.textView.text = radio.name
        viewItem.secondaryTextView.text = formatRadioTags(radio.tags)

        // The layout may lack R.id.image, in which case ViewItem holds null and artwork loading is
        // skipped.
        if (viewItem.imageView != null) {
            Glide.with(context)
                .load(radio.imageUrl)
                .apply(RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_placeholder_music_note_small)
                .into(viewItem.imageView!!)
        }

        val audioUrl = radio.url

        // Matching stream URLs marks the row the player currently holds; both branches set the
        // background and both animation views, because recycled rows keep whatever an earlier bind
        // set.
        if (audioUrl == playbackInfo?.getCurrentAudioUrl()) {
            viewItem.itemView.setBackgroundColor(primaryColor)
            viewItem.animation.visibility = View.VISIBLE
            viewItem.animationBackground.visibility = View.VISIBLE
            // While the player is playing, the animation loops forever; otherwise it is stopped
            // and set to run no repeats.
            if (playbackInfo != null && playbackInfo.isPlaying) {
                viewItem.animation.playAnimation()
                viewItem.animation.repeatCount = LottieDrawable.INFINITE
            } else {
                viewItem.animation.cancelAnimation()
                viewItem.animation.repeatCount = 0
            }
        } else {
            viewItem.itemView.setBackgroundColor(Utils.getBackgroundColor())
            viewItem.animation.visibility = View.GONE
            viewItem.animationBackground.visibility = View.GONE
        }

    }

    private fun setFavoriteIcon(buttonFavorite: AppCompatImageButton, favorite: Boolean) {
        // In favorites mode the close icon is shown whether or not the station is in favoriteId.
        if (this.isFavorite) {
            buttonFavorite.setImageResource(R.drawable.ic_round_close_24)
            buttonFavorite.setColorFilter(Utils.getTintColor(context))
        } else if (favorite) {
            buttonFavorite.setImageResource(R.drawable.ic_round_favorite_24)
            buttonFavorite.setColorFilter(SkinLibrary.getPrimaryColor(context))
        } else {
            buttonFavorite.setImageResource(R.drawable.ic_round_favorite_border_24)
            buttonFavorite.setColorFilter(Utils.getTintColor(context))
        }
    }

    /**
     * Each comma-separated part goes through capitalizeFirstLetter, and the parts are joined again
     * with ", "; a null or empty tags value is returned unchanged.
     */
    private fun formatRadioTags(tags: String?): String? {
        var tags = tags
        if (Utils.isNotEmpty(tags)) {
            val genres = tags!!.split(",".toRegex()).toTypedArray()
            for (i in genres.indices) genres[i] = Utils.capitalizeFirstLetter(genres[i])
            tags = TextUtils.join(", ", genres)
        }
        return tags
    }

    private fun toAudioRadio(radioList: List<Radio?>): List<Audio> {
        val audioList: MutableList<Audio> = ArrayList()
        for ((index, radio) in radioList.withIndex()) {
            audioList.add(toAudioRadio(radio).apply { id += index })
        }
        return audioList
    }

    /**
     * The caller must pass a non-null radio, since it is dereferenced with !!.
     */
    private fun toAudioRadio(radio: Radio?): AudioRadio {
        val audio = AudioRadio()
        audio.name = radio!!.name
        audio.url = radio.url
        audio.setImageUrl(radio.imageUrl)
        // The id is the conversion time in milliseconds; converting a list adds each station's
        // index, so the stations of one tap get distinct ids. The station is identified through
        // setStationId.
        audio.id = System.currentTimeMillis()
        audio.setStationId(radio.id)
        audio.setTags(radio.tags)
        audio.setCountry(radio.country)
        audio.setClicks(radio.clicks)
        audio.votes = radio.votes
        audio.shoutcast = radio.shoutcast
        return audio
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so setData(null) simply shows an empty list.
        return if (Utils.isNotEmpty(radioList)) radioList!!.size else 0
    }

    fun setData(radioList: List<Radio?>?) {
        this.radioList = radioList
        notifyDataSetChanged()
    }

    private fun loadData() {
        // The data source used in favorites mode, read fresh from RadioManager each time.
        this.radioList = RadioManager.getFavoritesList(context)
        notifyDataSetChanged()
    }

    fun clearData() {
        // When the list is already null or empty, nothing changes and no notify is sent.
        if (Utils.isNotEmpty(radioList)) {
            this.radioList = emptyList()
            notifyDataSetChanged()
        }
    }

    private class ViewItem(view: View) : RecyclerView.ViewHolder(view) {

        var textView: TextView
        var secondaryTextView: TextView
        var imageView: ImageView?
        var buttonFavorite: AppCompatImageButton
        val animation: LottieAnimationView
        val animationBackground: View


        init {
            textView = view.findViewById<View>(R.id.title) as TextView
            secondaryTextView = view.findViewById<View>(R.id.secondary_title) as TextView
            // The nullable cast turns a missing image view into null rather than throwing.
            imageView = view.findViewById<View>(R.id.image) as ImageView?
            buttonFavorite = view.findViewById<View>(R.id.button_favorite) as AppCompatImageButton
            animation = view.findViewById(R.id.animation)
            animationBackground = view.findViewById(R.id.animation_background)
        }

    }

    companion object {

        private const val TAG = "RadioAdapter"
    }

}
