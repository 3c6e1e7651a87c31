/*
 * Shows the contents of one music folder as a list of subfolders and audio files, and turns taps
 * into navigation or playback. Tapping a folder loads its entries on an IO coroutine, then on the
 * main thread swaps them in through setData and posts a refresh message. Tapping a file gathers
 * every file path in the current list and posts a SET_MUSIC event with the tapped song's index.
 * The row menu runs play, playlist or enqueue actions on one path. The AnimationListener is told
 * when folder loading starts and ends.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import it.pixel.R
import it.pixel.events.MessageEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.FileMusic
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.utils.library.Utils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * rootFile is the folder whose entries fileMusicList holds. Both setData overloads keep the two in
 * step.
 */
class FoldersAdapter(
    var fileMusicList: List<FileMusic>?, private val context: Context, var rootFile: File
) : RecyclerView.Adapter<FoldersAdapter.ViewHolder>() {

    var lastIndex = 0
    /**
     * Read once at construction, so a service that connects later is not seen here. The !! throws
     * if Utils.getActivity returns null for this context.
     */
    private val playbackInfo: PlaybackInfo?
    private var animationListener: AnimationListener? = null
    private val primaryColor: Int

    init {
        playbackInfo = Utils.getActivity(context)!!.service?.playbackInfo
        primaryColor = Utils.getPrimaryColorAlpha(context)
    }


    /**
     * Re-sorts the current list. It wraps rootFile in a FileMusic because this setData overload
     * derives the root from that item's path.
     */
    fun reloadMusic() {
        setData(MusicLoader.sortFoldersList(fileMusicList), FileMusic(rootFile))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_folder, parent, false
        )

        return ViewHolder(view)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so a bind only happens when the list is
        // non-null.
        val fileMusic = fileMusicList!![holder.bindingAdapterPosition]
        val path = fileMusic.path
        val name = fileMusic.name
        val isFile = fileMusic.isFile


        // path, name and isFile are captured at bind time, so the click acts on the item that was
        // bound to this row.
        holder.itemView.setOnClickListener { view: View? ->
            if (!isFile) {
                animationListener?.changeState(true)
                // Read on the main thread, before the data change below drops the position.
                lastIndex = holder.bindingAdapterPosition
                // Load the folder's contents off the main thread
                CoroutineScope(Dispatchers.IO).launch {
                    if (!isFile) {
                        val fileListTmp = MusicLoader.getMusicFolderList(
                            context.contentResolver, File(path)
                        )
                        withContext(Dispatchers.Main) {
                            setData(fileListTmp, fileMusic)
                        }
                    }
                    // Runs after the load, so the loading indicator is always turned off and
                    // listeners are told to refresh the folder UI.
                    withContext(Dispatchers.Main){
                        animationListener?.changeState(false)
                        EventBus.getDefault().post(MessageEvent("REFRESH_FOLDER_UI"))
                    }

                }


            } else {
                // songPos counts only file entries. For example, with [folder A, song x, folder B,
                // song y] and a tap on y, x and y are added and songPos becomes 1.
                val paths: MutableSet<String> = HashSet()
                var songPos = 0
                for (i in fileMusicList!!.indices) {
                    val otherMusic: FileMusic = fileMusicList!![i]
                    if (otherMusic.isFile) {
                        paths.add(otherMusic.path)
                        if (otherMusic.path == path) {
                            songPos = paths.size - 1
                        }
                    }
                }
                // This query runs synchronously inside the click handler, unlike the folder
                // branch.
                val songList: ArrayList<AudioSong> =
                    MusicLoader.getSongsByFolderPathNotDeeper(context, paths)
                animationListener?.changeState(false)
                val event = ServiceOperationEvent()
                event.songList = songList
                event.position = songPos
                event.operation = ServiceOperationEvent.SET_MUSIC
                EventBus.getDefault().post(event)

            }

        }
        holder.textView.text = name
        holder.secondaryTextView.text = path
        holder.optionsMore.setOnClickListener { view ->
            val menu = PopupMenu(context, holder.optionsMore)
            menu.menuInflater.inflate(R.menu.popmenu_file_music, menu.menu)
            // The item's condensed title is passed as the action code, and chooseOperation parses
            // it as an integer.
            menu?.setOnMenuItemClickListener { item ->
                chooseOperation(
                    item.titleCondensed.toString(),
                    path
                )
                true
            }
            menu.show()
        }

        holder.imageView.setImageResource(
            if (isFile) R.drawable.ic_baseline_music_note_24 else R.drawable.ic_outline_folder_24
        )
        // Marks the row of the track the service is currently on. The else branch resets every
        // change, because recycled holders may still carry a previous highlight.
        if (path == playbackInfo?.currentAudioUrl) {
            holder.itemView.setBackgroundColor(primaryColor)
            holder.animation.visibility = View.VISIBLE
            holder.imageView.visibility = View.GONE
            // An infinite repeat keeps the animation running while playing. When paused, a repeat
            // count of 0 together with cancel stops it.
            if (playbackInfo != null && playbackInfo!!.isPlaying) {
                holder.animation.playAnimation()
                holder.animation.repeatCount = LottieDrawable.INFINITE
            } else {
                holder.animation.cancelAnimation()
                holder.animation.repeatCount = 0
            }
        } else {
            holder.itemView.setBackgroundColor(Utils.getBackgroundColor())
            holder.animation.visibility = View.GONE
            holder.imageView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return if (fileMusicList != null) fileMusicList!!.size else 0
    }

    /**
     * This overload takes the root directly, while the next one derives it from a FileMusic's
     * path. Both rebind every row.
     */
    fun setData(rootFile: File, fileMusicList: List<FileMusic>?) {
        this.rootFile = rootFile
        this.fileMusicList = fileMusicList
        notifyDataSetChanged()
    }

    fun setData(fileMusicList: List<FileMusic>?, fileMusic: FileMusic) {
        this.fileMusicList = fileMusicList
        this.rootFile = File(fileMusic.path)
        notifyDataSetChanged()
    }

    /**
     * Builds the song list for a single path: a directory or a file.
     */
    private fun chooseOperation(action: String, path: String) {
        val songList: List<AudioSong>
        val file = File(path)
        songList = if (file.isDirectory) {
            val paths: MutableSet<String> = HashSet()
            // The folder path is wrapped in percent signs with a trailing slash. For example,
            // /sdcard/Music becomes "%/sdcard/Music/%" before it is handed to MusicLoader.
            paths.add("%" + file.absolutePath + "/%")
            MusicLoader.getSongsByFolderPathNotDeeper(context, paths)
        } else {
            MusicLoader.getSongsByFolderPath(context, path)
        }
        // A title that is not numeric makes toInt throw. Numbers other than 1, 2 and 3 do nothing.
        when (action.toInt()) {
            // Replaces the playback list with the songs, without a start position.
            1 -> {
                val event = ServiceOperationEvent()
                event.songList = songList
                event.operation = ServiceOperationEvent.SET_MUSIC
                EventBus.getDefault().post(event)
            }
            2 -> CreatePlaylistDialog.show(
                context, songList
            )
            // Appends the songs to the existing queue instead of replacing it.
            3 -> {
                val event = ServiceOperationEvent()
                event.songList = songList
                event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(event)
            }
        }
    }

    /**
     * Each view is looked up once when the holder is created, and the holder is then reused across
     * binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var secondaryTextView: TextView
        var imageView: ImageView
        var optionsMore: ImageView
        val animation: LottieAnimationView


        init {
            textView = itemView.findViewById(R.id.title)
            secondaryTextView = itemView.findViewById(R.id.secondary_title)
            imageView = itemView.findViewById(R.id.image)
            optionsMore = itemView.findViewById(R.id.option_more)
            animation = itemView.findViewById(R.id.animation)
        }
    }

    fun setOnAnimationListener(animationListener: AnimationListener) {
        this.animationListener = animationListener
    }

    /**
     * Called with true when a folder load starts, and with false when it finishes or after a file
     * tap.
     */
    interface AnimationListener {
        fun changeState(isLoading: Boolean)
    }
}
