/*
 * Base class for the expanded music player screen. It inflates the player layout, wires the
 * transport and additional buttons, and turns each click either into a ServiceOperationEvent
 * posted on EventBus or into a fragment transaction on the main activity's container. Playback
 * state is read from the host PixelMainActivity's playbackInfo, so almost every method assumes the
 * fragment is attached to that activity. A main-thread Handler runs a 100 ms loop that redraws the
 * seek bars and time labels; the loop stops while the user drags the seek bar and restarts on
 * release if audio is playing. Subclasses set currentAudioType, which decides what additional
 * buttons 2 to 4 do and turns off progress updates when it is 13, and they implement manageLyrics.
 */
package it.pixel.ui.fragment.player

import android.content.ContentUris
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.SeekBar

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import it.pixel.R
import it.pixel.databinding.FragmentPlayerBinding
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.configuration.Parameters
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.manager.MusicUtils
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.audio.AudioPodcast
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.dialog.DownloadAlbumArtworkDialog
import it.pixel.ui.fragment.detail.DetailAlbumSongsFragment
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.ui.fragment.detail.DetailRadioListFragment
import it.pixel.ui.sheet.QueueSheet
import it.pixel.utils.library.Utils
import it.pixel.utils.library.morph.AbstractPlayPauseView

import org.greenrobot.eventbus.EventBus

abstract class AbstractMusicPlayerFragment : Fragment() {
    /**
     * Created in onCreateView and dereferenced with !! everywhere, so any UI method called before
     * the view exists throws a NullPointerException.
     */
    protected var binding: FragmentPlayerBinding? = null
    /**
     * Initialised in onCreateView on the main looper. Posting to it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var handler: Handler

    /**
     * Update timer on seekbar
     */
    protected var mUpdateTimeTask = object : Runnable {
        // Each run reposts itself after 100 ms, so once started the loop keeps running until
        // handler.removeCallbacks(mUpdateTimeTask) is called.
        override fun run() {
            updateUIProgressBars()
            handler.postDelayed(this, 100)
        }
    }
    protected var isPlayerExpanded = false
    /**
     * Tint for the filled favourite icon in setIconFavorite. Subclasses are expected to assign it.
     */
    protected var primaryColor = 0

    /**
     * Controller di menu
     */
    protected var currentAudioType = -1

    /**
     * Called only from additional button 4, and only when currentAudioType is 11, with the
     * activity's current song.
     */
    protected abstract fun manageLyrics(currentAudioSong: AudioSong)

    /**********************************************************
     * Bottom menu operations
     */
    private fun openPlayerMenu() {
        // The !! on the next line throws if the fragment is no longer attached when the menu
        // button is pressed.
        val activity = activity as PixelMainActivity?
        val currentAudio = activity!!.playbackInfo.currentAudio
        // The menu resource is picked from the runtime type of the current audio: podcast, then
        // radio, then every other type. Item positions in the callback index into whichever array
        // was chosen.
        val menu: Int = if (currentAudio is AudioPodcast) {
            R.array.player_menu_podcast
        } else if (currentAudio is AudioRadio) {
            R.array.player_menu_radio
        } else {
            R.array.player_menu_audio
        }
        val builder = Utils.buildMaterialDialog(requireActivity())
            .items(menu)
            .itemsCallback { dialog: MaterialDialog, itemView: View?, position: Int, text: CharSequence? ->
                if (!isAdded) return@itemsCallback
                // currentAudio is captured when the menu opens, so the branch follows the audio
                // shown then, even if the track changes before an item is tapped. Podcast and song
                // menus share onOperationChosen, so equal positions mean the same operation in
                // both.
                if (currentAudio is AudioRadio) {
                    onRadioOperationChosen(position)
                } else {
                    onOperationChosen(position)
                }
            }
        Utils.show(builder)
    }

    /**
     * Operazione su canzone scelta dal bottom menu
     *
     * @param position posizione dell'operazione scelta
     */
    private fun onOperationChosen(position: Int) {
        val playbackInfo = Utils.getActivity(requireActivity()).playbackInfo
        // Positions must stay in step with the order of items in the menu arrays; an unmatched
        // position does nothing.
        when (position) {
            0 -> {
                // Looks up the album by the current song's albumId; if it is not found, nothing is
                // opened.
                val dialogAlbum = MusicLoader.getAlbumById(activity, playbackInfo.currentSong.albumId)
                if (dialogAlbum != null) {
                    val fragment: Fragment = DetailAlbumSongsFragment()
                    val bundle = Bundle()
                    bundle.putString("albumName", dialogAlbum.name)
                    bundle.putString("artistName", dialogAlbum.getArtist())
                    bundle.putLong("albumId", dialogAlbum.getId())
                    bundle.putString("albumKey", dialogAlbum.key)
                    bundle.putString("imageUrl", dialogAlbum.getAlbumPath(requireContext()))
                    fragment.arguments = bundle
                    val transaction = requireActivity().supportFragmentManager.beginTransaction()
                    // With an empty back stack the detail fragment is added over the container
                    // instead of replacing it. Either way, the transaction goes onto the back
                    // stack and the sliding panel is collapsed afterwards.
                    if (requireActivity().supportFragmentManager.backStackEntryCount == 0) {
                        transaction.add(R.id.fragment_container, fragment)
                    } else {
                        transaction.replace(R.id.fragment_container, fragment)
                    }
                    transaction.addToBackStack("FRAGMENT_DETAIL_ALBUM").commit()
                    val activity = activity as PixelMainActivity?
                    activity!!.setSlidingPanelStatus(PanelState.COLLAPSED)
                }
            }
            1 -> {
                // Reads the artwork view's current height and width, so this needs the binding to
                // still be alive.
                DownloadAlbumArtworkDialog.showDialog(
                    context,
                    playbackInfo.currentSong,
                    binding!!.artwork.height,
                    binding!!.artwork.width
                )
            }
            2 -> MusicUtils.setRingtone(
                playbackInfo.currentIdSong,
                requireContext(),
                playbackInfo.currentSong.name
            )
            // The second title is passed before the first title.
            3 -> Utils.shareCurrentSong(
                requireContext(),
                playbackInfo.currentSecondTitle,
                playbackInfo.currentFirstTitle,
                // the song's media URI: the receiving app can't open a file path
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, playbackInfo.currentIdSong).toString()
            )
            4 -> MusicUtils.rename(requireContext(), playbackInfo.currentSong)
            // When the playing queue is empty, delete shows no dialog and nothing happens.
            5 -> if (!playbackInfo.isPlayingQueueEmpty) {
                val builder = Utils.buildMaterialDialog(context)
                    .title(android.R.string.dialog_alert_title)
                    .content(R.string.delete_file_message)
                    .positiveText(android.R.string.ok)
                    .onPositive { dialog: MaterialDialog?, which: DialogAction? ->
                        // The index is read at the confirmation, with the song being deleted, so a
                        // change of song before deletion completes can't move it. The same index
                        // is removed locally and sent to the service with operation 15 so both
                        // queues drop the same entry.
                        val index = playbackInfo.currentIndex
                        // The trailing lambda runs as the completion of the deletion; the local
                        // queue and the service queue change only there, not when OK is pressed.
                        MusicUtils.deleteTracks(
                            requireContext(),
                            playbackInfo.currentIdSong
                        ) {
                            // The entry is removed from the local queue before the event is
                            // posted, so the list is already updated when the service is told
                            // about it.
                            playbackInfo.playingQueue.removeAt(index)
                            val event = ServiceOperationEvent()
                            event.position = index
                            event.operation = ServiceOperationEvent.REMOVED_QUEUE_CHANGED
                            EventBus.getDefault().post(event)
                            // the lists drop the song too (as after a delete from a list)
                            Utils.getActivity(requireContext()).reloadAllMusicInFragment()
                        }
                    }
                    .negativeText(android.R.string.cancel)
                Utils.show(builder)
            }
            // The collapse is posted instead of called directly, so it runs after
            // equalizerFromMenu returns and after the dialog callback finishes.
            6 -> {
                Utils.getActivity(activity).equalizerFromMenu()
                handler.post {
                    val activity = activity as PixelMainActivity?
                    activity!!.setSlidingPanelStatus(PanelState.COLLAPSED)
                }
            }
            7 -> (requireActivity() as PixelMainActivity).openSettings()
            8 -> Utils.askRecordPermission(requireActivity())
        }
    }

    /**
     * Radio menu positions: 0 opens the similar radio list, 1 opens the equalizer, 2 opens
     * settings; any other position is ignored.
     */
    private fun onRadioOperationChosen(position: Int) {
        if (position == 0) {
            similarRadio()
        } else if (position == 1) {
            Utils.getActivity(activity).equalizerFromMenu()
            handler.post {
                val activity = activity as PixelMainActivity?
                activity!!.setSlidingPanelStatus(PanelState.COLLAPSED)
            }
        } else if (position == 2) (requireActivity() as PixelMainActivity).openSettings()
    }

    /**
     * Opens the artist detail for the current song, using the same add-or-replace rule as the
     * album detail. It writes a Crashlytics breadcrumb naming the branch taken, then collapses the
     * panel.
     */
    private fun goToArtist() {
        val activity = activity as PixelMainActivity?
        val playbackInfo = activity!!.playbackInfo
        val fragment: Fragment = DetailArtistFragment()
        val bundle = Bundle()
        bundle.putString("artistName", playbackInfo.currentSong.artist)
        bundle.putLong("artistId", playbackInfo.currentSong.artistId)
        fragment.arguments = bundle
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        if (requireActivity().supportFragmentManager.backStackEntryCount == 0) {
            FirebaseCrashlytics.getInstance()
                .log("adding fragment from AbstractMusicPlayerFragment")
            transaction.add(R.id.fragment_container, fragment)
        } else {
            FirebaseCrashlytics.getInstance()
                .log("replacing fragment from AbstractMusicPlayerFragment")
            transaction.replace(R.id.fragment_container, fragment)
        }
        transaction.addToBackStack("FRAGMENT_DETAIL_ARTIST").commit()
        activity.setSlidingPanelStatus(PanelState.COLLAPSED)
    }

    /**
     * Uses the radio's secondTitle as the title for the radio list. The panel is collapsed even
     * when the current audio is not a radio.
     */
    private fun similarRadio() {
        val activity = activity as PixelMainActivity?
        val currentAudio = activity!!.playbackInfo.currentAudio
        if (currentAudio is AudioRadio) {
            startDetailRadioFragment(currentAudio.secondTitle)
        }
        activity.setSlidingPanelStatus(PanelState.COLLAPSED)
    }

    /**
     * Acts only when the activity is attached, its service is bound and the current audio is a
     * song with a non-null artist; it then opens the radio list for that artist name. Returning
     * true consumes the long press, so the normal play click does not also fire.
     */
    private fun longClickPlayButton(): Boolean {
        val activity = activity as PixelMainActivity?
        if (activity != null) {
            val service = activity.service
            if (service != null) {
                val currentAudio = service.playbackInfo.currentAudio
                if (currentAudio is AudioSong) {
                    if (currentAudio.artist != null) {
                        activity.setSlidingPanelStatus(PanelState.COLLAPSED)
                        startDetailRadioFragment(currentAudio.artist)
                    }
                }
            }
        }
        return true
    }

    /**
     * Unlike the album and artist details, this always adds the fragment, whatever the back stack
     * size, and pushes it onto the back stack.
     */
    private fun startDetailRadioFragment(title: String) {
        val fragment: Fragment = DetailRadioListFragment.newInstance(title)
        val supportFragmentManager = requireActivity().supportFragmentManager
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
            .addToBackStack("DetailRadioListFragment").commit()
    }

    /**
     * ALL Player Button callbacks
     */
    private fun playButtonCallback() {
        // Play/pause is not handled here; a string command is posted for whichever EventBus
        // subscriber handles HANDLE_COMMAND.
        EventBus.getDefault().post(
            ServiceOperationEvent(
                ServiceOperationEvent.HANDLE_COMMAND,
                "CMDPAUSERESUME"
            )
        )
    }

    /**
     * When currentAudioType is 13 this opens the queue sheet; when it is 11 it opens the playlist
     * dialog with the current song; for any other type it does nothing.
     */
    private fun secondoAdditionalButtonClick() {
        val activity = activity as PixelMainActivity?
        val playbackInfo = activity!!.playbackInfo
        if (currentAudioType == 13) {
            val sheet = QueueSheet()
            sheet.show(playbackInfo, parentFragmentManager, "QueueSheet")
        } else if (currentAudioType == 11) {
            CreatePlaylistDialog.show(requireContext(), listOf(playbackInfo.currentSong))
        }
    }

    /**
     * When currentAudioType is 13 this opens the equalizer; when it is 11 it opens the artist
     * detail.
     */
    private fun thirdAdditionalButtonClick() {
        if (currentAudioType == 13) {
            val activity = activity as PixelMainActivity?
            activity!!.equalizerFromMenu()
        } else if (currentAudioType == 11) {
            goToArtist()
        }
    }

    private fun fourAdditionalButtonClick() {
        if (currentAudioType == 11) {
            val activity = activity as PixelMainActivity?
            manageLyrics((activity!!.playbackInfo.currentSong))
        }
    }

    /**
     * Unlike buttons 2 to 4, this opens the queue sheet whatever the audio type.
     */
    private fun fiveAdditionalButtonClick() {
        val activity = activity as PixelMainActivity?
        val playbackInfo = activity!!.playbackInfo
        val sheet = QueueSheet()
        sheet.show(playbackInfo, parentFragmentManager, "QueueSheet")
    }

    /**
     * manageFavorites returns the new favourite state, and the icon is redrawn from that result,
     * not from a separate lookup.
     */
    private fun favoritesButtonCallback(imageButton: ImageButton) {
        val activity = activity as PixelMainActivity?
        setIconFavorite(imageButton, activity!!.manageFavorites())
    }

    /**
     * Public so other code can refresh the heart icon. It does nothing while the fragment is not
     * added.
     */
    fun changeFavoriteSongStatus() {
        if (isAdded) {
            val activity = activity as PixelMainActivity?
            val isFavorite = activity!!.isCurrentAudioFavorite
            val additionalButton = binding!!.additionalButton1
            setIconFavorite(additionalButton, isFavorite)
        }
    }

    /**
     * Favourite: filled icon tinted with primaryColor. Not favourite: outline icon with the tint
     * removed, so no earlier tint is left on it.
     */
    private fun setIconFavorite(imageButton: ImageButton, isCurrentAudioFavorite: Boolean) {
        if (isCurrentAudioFavorite) {
            imageButton.setColorFilter(primaryColor)
            imageButton.setImageResource(R.drawable.ic_round_favorite_28)
        } else {
            imageButton.clearColorFilter()
            imageButton.setImageResource(R.drawable.ic_round_favorite_border_28)
        }
    }

    protected fun previousButtonCallback() {
        EventBus.getDefault().post(
            ServiceOperationEvent(
                ServiceOperationEvent.HANDLE_COMMAND,
                "CMDPREVIOUS"
            )
        )
    }

    protected fun nextButtonCallback() {
        EventBus.getDefault()
            .post(ServiceOperationEvent(ServiceOperationEvent.HANDLE_COMMAND, "CMDNEXT"))
    }

    /**
     * Order matters: the binding must exist before initLayout and initListener dereference it, and
     * the handler must exist before any click can post to it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        handler = Handler(Looper.getMainLooper())
        initLayout()
        initListener()
        return binding!!.root
    }

    /**
     * Top and bottom versions of next, previous and play share the same callbacks, so both bars
     * behave the same.
     */
    private fun initListener() {
        binding!!.playerBottomNext.setOnClickListener { v: View? -> nextButtonCallback() }
        binding!!.playerTopNext.setOnClickListener { v: View? -> nextButtonCallback() }
        binding!!.playerBottomPrevious.setOnClickListener { v: View? -> previousButtonCallback() }
        binding!!.playerTopPrevious.setOnClickListener { v: View? -> previousButtonCallback() }
        binding!!.playerBottomPlay.setOnClickListener { v: View? -> playButtonCallback() }
        binding!!.playerTopPlay.setOnClickListener { v: View? -> playButtonCallback() }
        binding!!.additionalButton1.setOnClickListener { view: View -> favoritesButtonCallback(view as ImageButton) }
        binding!!.additionalButton2.setOnClickListener { v: View? -> secondoAdditionalButtonClick() }
        binding!!.additionalButton3.setOnClickListener { v: View? -> thirdAdditionalButtonClick() }
        binding!!.additionalButton4.setOnClickListener { v: View? -> fourAdditionalButtonClick() }
        binding!!.additionalButton5.setOnClickListener { v: View? -> fiveAdditionalButtonClick() }
        binding!!.additionalButton6.setOnClickListener { v: View? -> openPlayerMenu() }
        // Only the bottom play button has a long-press action.
        binding!!.playerBottomPlay.setOnLongClickListener { view: View? -> longClickPlayButton() }
    }

    /**
     * Layout initialiazer
     */
    private fun initLayout() {
        // A light theme gets black top title and arrows; any other theme gets white.
        val isThemeLight = Preferences.CURRENT_THEME == Parameters.THEME_LIGHT
        binding!!.playerTopTitle.setTextColor(if (isThemeLight) Color.BLACK else Color.WHITE)
        binding!!.playerTopPrevious.setColorFilter(if (isThemeLight) Color.BLACK else Color.WHITE)
        binding!!.playerTopNext.setColorFilter(if (isThemeLight) Color.BLACK else Color.WHITE)
    }

    /**
     * Update timer on seekBar
     */
    protected fun updateUIProgressBarsFromTouch(v: SeekBar) {
        // The seek is applied only while the fragment is added.
        if (!isAdded) return
        val activity = activity as PixelMainActivity?
        val playbackInfo = activity!!.playbackInfo
        val isRadio = playbackInfo.currentAudio is AudioRadio
        val totalDuration = playbackInfo.totalTime
        // Converts the seek bar progress into a position in milliseconds, scaled by the total
        // duration.
        val currentPosition = Utils.progressToTimer(v.progress, totalDuration)

        // The time label is updated even for radio, where the seek itself is skipped.
        binding!!.playerCurrentTime.text = Utils.milliSecondsToTimer(currentPosition)

        // radio streams cannot be seeked
        if (!isRadio) {
            playbackInfo.seekTo(currentPosition)
        }
    }

    /**
     * The first tick comes after 100 ms, and the loop then keeps itself going.
     */
    protected fun updateProgressBar() {
        handler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Update progress bars (SeekBar & TextView)
     */
    protected fun updateUIProgressBars() {
        if (isAdded) {
            if (activity != null) {
                if ((activity as PixelMainActivity?)!!.service != null) {
                    if (currentAudioType != 13) {
                        updateUIProgressBars((activity as PixelMainActivity?)!!.playbackInfo)
                    }
                }
            }
        }
    }

    /**
     * Skipped when the fragment is not visible, but the loop keeps rescheduling itself, so ticks
     * go on while hidden.
     */
    private fun updateUIProgressBars(playbackInfo: PlaybackInfo) {
        // Displaying Total Duration time
        if (isVisible) {
            val totalDuration = playbackInfo.totalTime

            // Displaying time completed playing
            val currentPosition = playbackInfo.currentTime
            binding!!.playerCurrentTime.text = Utils.milliSecondsToTimer(currentPosition)
            binding!!.playerTotalTime.text =
                Utils.totalMilliSecondsToTimer(playbackInfo.totalTime)

            // Updating progress bar
            val progress = Utils.getProgressPercentage(currentPosition, totalDuration)
            // The main bar and the top bar always get the same progress value.
            binding!!.mainProgressBar.progress = progress
            binding!!.progressBarTop.progress = progress
        }
    }

    /**
     * Only songs blink: true ends the blinking, false starts it. For any other audio type, or
     * null, the label is left as it is.
     */
    protected fun setBlinking(value: Boolean, currentAudio: Audio?) {
        if (currentAudio is AudioSong) if (value) endBlinking() else startBlinking()
    }

    /**
     * Fades the current-time label from transparent to opaque over 950 ms and restarts forever,
     * until endBlinking clears it. It is skipped when currentAudioType is 13.
     */
    protected fun startBlinking() {
        if (currentAudioType != 13) {
            val anim: Animation = AlphaAnimation(0.0f, 1.0f)
            anim.duration = 950 //You can manage the time of the blink with this parameter
            anim.repeatMode = Animation.RESTART
            anim.repeatCount = Animation.INFINITE
            binding!!.playerCurrentTime.startAnimation(anim)
        }
    }

    protected fun endBlinking() {
        binding!!.playerCurrentTime.clearAnimation()
    }

    /**
     * Seek Bar initialization
     */
    protected fun initSeekBar() {
        // While dragging, only the labels and the top bar change; the actual seek is applied on
        // release in onStopTrackingTouch.
        binding!!.mainProgressBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!isVisible) return
                // Progress set by code, such as the 100 ms loop, is ignored here; only user drags
                // update the label.
                if (!fromUser) return
                val activity = activity as PixelMainActivity?
                val playbackInfo = activity!!.playbackInfo
                val totalDuration = playbackInfo.totalTime
                val currentPosition = Utils.progressToTimer(progress, totalDuration)

                binding!!.playerCurrentTime.text = Utils.milliSecondsToTimer(currentPosition)
                binding!!.progressBarTop.progress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops the refresh loop so its 100 ms ticks don't move the thumb back under the
                // user's finger.
                handler.removeCallbacks(mUpdateTimeTask)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek is applied before the visibility check, so a release still seeks even
                // if the fragment has since become hidden.
                updateUIProgressBarsFromTouch(seekBar)
                if (!isVisible) return
                val activity = activity as PixelMainActivity?
                val playbackInfo = activity!!.playbackInfo
                // update timer progress again
                if (playbackInfo.isPlaying) {
                    // The loop restarts only if audio is playing. When paused, it stays stopped
                    // until something calls updateProgressBar or posts it again.
                    handler.post(mUpdateTimeTask)
                    EventBus.getDefault().post(
                        ServiceOperationEvent(
                            ServiceOperationEvent.HANDLE_COMMAND,
                            "CMDREFRESHUI"
                        )
                    )
                }
            }
        })
    }

    /**
     * toggle flips the view's state, so it is called only when the view and the playing flag
     * disagree; calling it twice would leave them out of step.
     */
    protected fun refreshPlayButton(isPLaying: Boolean, playpause: AbstractPlayPauseView) {
        if (isPLaying != playpause.isPlaying) {
            playpause.toggle()
        }
    }

    /**
     * Plain ImageButton version: it just shows the pause icon while playing and the play icon
     * otherwise.
     */
    protected fun refreshPlayButton(isPLaying: Boolean, playButton: ImageButton) {
        playButton.setImageResource(if (isPLaying) R.drawable.ic_round_pause_white_36 else R.drawable.ic_round_play_arrow_white_36)
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop. The concrete class must declare @Subscribe
        // methods, because EventBus refuses to register a class that has none.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
