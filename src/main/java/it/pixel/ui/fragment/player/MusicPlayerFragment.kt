/*
 * Drives the sliding player panel: the mini player bar at the top, the expanded player below it,
 * and their colours, artwork and lyrics overlay. Every refresh reads PlaybackInfo from
 * PixelMainActivity and fills titles, queue label and buttons according to the audio type. Artwork
 * is loaded through Glide into a bitmap target, and its Palette result recolours both players.
 * MusicMetaEvent and LoaderEvent arrive on the main thread through EventBus, while the activity's
 * panel listener drives onExpand, onCollapse and fadePanel. The showLyrics flag is shared by the
 * lyrics and podcast-description overlays, and panel dragging stays disabled while it is true.
 */
package it.pixel.ui.fragment.player

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import it.pixel.R
import it.pixel.events.LoaderEvent
import it.pixel.events.MusicMetaEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.MusicUtils
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.audio.AudioPodcast
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.TipUtils
import it.pixel.ui.dialog.DownloadAlbumArtworkDialog
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MusicPlayerFragment : AbstractMusicPlayerFragment() {
    /**
     * Assigned only in initTarget, which onCreateView calls before updateInternalPlayerUI(true);
     * loading artwork before that would hit an uninitialised lateinit.
     */
    private lateinit var artworkTarget: BitmapImageViewTarget

    /**
     * Id of the audio last drawn, with -1 before any. updateInternalPlayerUI skips a non-forced
     * redraw while the current audio still has this id.
     */
    private var currentPlayingIdSong = -1L
    /**
     * True while the overlay (song lyrics or podcast description) is shown. manageLyrics and
     * managePodcastDescription flip it, and onCollapse uses it to close the overlay.
     */
    private var showLyrics = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass inflates the layout and sets binding; every binding!! below relies on
        // that having happened.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        (requireActivity() as PixelMainActivity).initPanelListener(this)
        (requireActivity() as PixelMainActivity).slidingUpPanelLayout.setDragView(binding!!.draggablePlayer)
        binding!!.draggablePlayer.isClickable = false

        // Pushes the card below the status bar: the top margin is the status bar height plus 16dp.
        // When insets report a top of 0, Utils.getStatusBarHeight is used instead. For example, a
        // top of 63 px with 16dp converting to 42 px gives a margin of 105 px.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.card) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val height = if (systemBars.top > 0) systemBars.top else Utils.getStatusBarHeight(view.context);

            Log.d("HEIGHT", "status bar height is ${height} - ${systemBars.top}")

            val params = view.layoutParams
            // This cast throws ClassCastException unless the card sits directly in a
            // ConstraintLayout.
            val marginParams = params as ConstraintLayout.LayoutParams
            marginParams.topMargin = height + Utils.convertDpToPixel(16f).toInt()
            view.layoutParams = marginParams

            // The insets are returned unchanged, so later listeners still receive them.
            return@setOnApplyWindowInsetsListener insets
        }
        // Order matters: the artwork target and listeners must exist before the first forced UI
        // update loads artwork and sets visibilities.
        initTarget()
        initListeners()
        initSeekBar()
        updateInternalPlayerUI(true)


        // Posted so it runs after layout. Before that the title width would be 0, which makes the
        // swipe limit 0, so any drag at all would skip a track.
        binding!!.playerTopTitle.post {
            binding!!.playerTopTitle.setOnTouchListener(
                DragExperimentTouchListener(
                    binding!!.playerTopTitle.width,
                    { previousButtonCallback() },
                    { nextButtonCallback() }
                ))
        }

        return v
    }

    /**
     * Turns a horizontal drag of a view into previous/next actions. The view follows the finger,
     * and on release it either flies to the opposite edge and animates back or simply snaps back.
     * The width is fixed when the listener is created.
     */
    class DragExperimentTouchListener(
        val width: Int,
        val previousFn: (() -> Unit),
        val nextFn: (() -> Unit)
    ) : View.OnTouchListener {
        /**
         * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; MOVE events count only
         * while it is set.
         */
        var isDragging: Boolean = false
        /**
         * Touch x, in view coordinates, at the moment the drag started.
         */
        var deltaX: Float = 0f

        /**
         * Animates the view back to x = 0 over 200 ms. The end action sets x again so the view
         * rests exactly at 0.
         */
        private fun rebaseTitle(view: View) {
            view.animate().x(0f)
                .setDuration(200)
                .withEndAction {
                    view.x = 0f
                }
                .start()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {

            Log.d(
                "swype",
                "onTouch ${event.action}, x ${event.x}, d ${event.x - deltaX}, m ${
                    view.x + event.x - deltaX
                }, l ${view.width}"
            )

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A second DOWN during a drag is not consumed and falls through to return
                    // false.
                    if (!isDragging) {
                        isDragging = true
                        deltaX = event.x
                        return true
                    }
                }
                // The release position decides the action: the limit is 30% of the width. With a
                // width of 1000 the limit is 300. x = 350 triggers previous, x = -350 triggers
                // next, and x = 200 just snaps back.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        val distance = abs(view.x)
                        val limit = width * 0.3

                        Log.d("swype", "onCancel swiped ${distance} - ${limit}%")

                        if (distance > limit) {
                            // A drag to the right (positive x) means previous. The title is first
                            // moved a full width off the left edge, so rebaseTitle slides it in
                            // from that side; next mirrors this from the right.
                            if (view.x > 0) {
                                view.x = -width.toFloat()
                                previousFn.invoke()
                                rebaseTitle(view)
                            } else {
                                view.x = width.toFloat()
                                nextFn.invoke()
                                rebaseTitle(view)
                            }
                        } else {
                            rebaseTitle(view)
                        }

                        isDragging = false
                        deltaX = 0f
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (isDragging) {
                        // event.x is relative to the view, which moves too, so adding (event.x -
                        // deltaX) keeps the grab point under the finger. For example, down at 100
                        // and a move to 150 shift x by 50; once the finger stops, event.x reads
                        // 100 again and the shift is 0.
                        view.x = view.x + event.x - deltaX
                        return true
                    }
                }
            }
            // Events that are not consumed return false so other handlers can receive them.
            return false
        }
    }

    /**
     * isAdded is checked first because requireActivity throws when the fragment is detached.
     */
    private val isExpanded: Boolean
        get() = isAdded && PanelState.EXPANDED == (requireActivity() as PixelMainActivity).slidingUpPanelLayout.panelState

    /**
     * Starts or stops the superclass's periodic mUpdateTimeTask on the handler, then refreshes the
     * bottom controls and the mini play button.
     */
    private fun updatePlayerPlayState(playing: Boolean) {

        if (!playing) {
            handler.removeCallbacks(mUpdateTimeTask)
        } else {
            handler.post(mUpdateTimeTask)
        }

        refreshBottomBar()

        refreshPlayButton(playing, binding!!.playerTopPlay)
    }

    /**
     * Redraws everything that depends on the current audio: titles, subtitle, queue label, play
     * buttons, type-specific layout, artwork, blinking and progress. It returns early when the
     * fragment is detached or the activity has no service yet. forceUpdate bypasses the same-id
     * shortcut; it is passed as true at creation and on metadata changes, and as false from
     * onResume.
     */
    private fun updateInternalPlayerUI(forceUpdate: Boolean) {

        Log.d(
            "player_info",
            "updating internal player ui: force update $forceUpdate, class is: ${hashCode()}"
        )

        if (isAdded) {

            if ((requireActivity() as PixelMainActivity).service == null) {
                return
            }

            val info = (requireActivity() as PixelMainActivity).getPlaybackInfo()
            val audio = info.currentAudio

            // pannello con errore
            if (audio == null) {
                hidePanelForError()
                return
            }

            val currentId = audio.id

            // With the same id and no force, nothing is redrawn, so resuming on the same song does
            // not reload artwork.
            if (!forceUpdate && currentPlayingIdSong == currentId) {
                return
            } else {
                currentPlayingIdSong = currentId
                binding!!.playerTopTitle.visibility = View.VISIBLE
                binding!!.playerTopTitle.text = audio.title

                // Songs show secondTitle and thirdTitle joined by " - "; other audio types show
                // only secondTitle.
                if (audio is AudioSong) {
                    binding!!.playerBottomSecond.text =
                        String.format("%s - %s", audio.secondTitle, audio.thirdTitle)
                } else {
                    binding!!.playerBottomSecond.text = audio.secondTitle
                }

                binding!!.playerBottomTitle.text = audio.title

                val queueLabel = info.queueLabel
                binding!!.playerQueue.text = queueLabel

                val playing = info.isPlaying

                refreshBottomBar()

                refreshPlayButton(playing, binding!!.playerTopPlay)

                setLayoutForAudioType(audio)
                loadAlbumArtworkForCurrentSong(audio)

                setBlinking(playing, audio)
                // Progress refresh starts only while playing; a paused player keeps the last drawn
                // position.
                if (playing)
                    updateProgressBar()

                // An open overlay is reloaded for the new song: manageLyrics toggles, so the flag is
                // cleared first.
                if (showLyrics && audio is AudioSong) {
                    showLyrics = false
                    manageLyrics(audio)
                }
            }
        }
    }

    /**
     * Sets currentAudioType to 13 for AudioRadio and to 11 for every other type.
     * onConfigurationChanged and the LoaderEvent handler read this value. Radio hides the seek
     * bar, times, queue label, top progress bar and buttons 3–5, and changes the icons of buttons
     * 2–4. Both branches show shuffle, repeat, buttons 1, 2 and 6, and the podcast buttons layout.
     */
    private fun setLayoutForAudioType(audio: Audio) {
        changeFavoriteSongStatus()
        if (audio is AudioRadio) {
            currentAudioType = 13
            binding!!.playerBottomShuffle.visibility = View.VISIBLE
            binding!!.playerBottomRepeat.visibility = View.VISIBLE

            binding!!.additionalButton2.setImageResource(R.drawable.ic_round_queue_music_28)
            binding!!.additionalButton3.setImageResource(R.drawable.ic_baseline_equalizer_28)
            binding!!.additionalButton4.setImageResource(R.drawable.ic_outline_settings_28)

            binding!!.additionalButton1.visibility = View.VISIBLE
            binding!!.additionalButton2.visibility = View.VISIBLE

            binding!!.additionalButton3.visibility = View.GONE
            binding!!.additionalButton4.visibility = View.GONE
            binding!!.additionalButton5.visibility = View.GONE
            binding!!.additionalButton6.visibility = View.VISIBLE

            binding!!.podcastButtonsLayout.visibility = View.VISIBLE
            binding!!.mainProgressBar.visibility = View.GONE
            binding!!.playerQueue.visibility = View.GONE

            binding!!.playerCurrentTime.visibility = View.GONE
            binding!!.playerTotalTime.visibility = View.GONE
            loadAd()
            binding!!.progressBarTop.visibility = View.GONE
        } else {
            currentAudioType = 11
            binding!!.playerQueue.visibility = View.VISIBLE
            binding!!.playerBottomShuffle.visibility = View.VISIBLE
            binding!!.playerBottomRepeat.visibility = View.VISIBLE

            binding!!.podcastButtonsLayout.visibility = View.VISIBLE
            binding!!.additionalButton2.setImageResource(R.drawable.ic_round_playlist_add_28)
            binding!!.additionalButton3.setImageResource(R.drawable.ic_round_person_28)
            binding!!.additionalButton4.setImageResource(R.drawable.ic_round_text_format_28)

            binding!!.additionalButton1.visibility = View.VISIBLE
            binding!!.additionalButton2.visibility = View.VISIBLE
            binding!!.additionalButton3.visibility = View.VISIBLE
            binding!!.additionalButton4.visibility = View.VISIBLE

            binding!!.additionalButton5.visibility = View.VISIBLE
            binding!!.additionalButton6.visibility = View.VISIBLE

            binding!!.mainProgressBar.visibility = View.VISIBLE


            binding!!.playerCurrentTime.visibility = View.VISIBLE
            binding!!.playerTotalTime.visibility = View.VISIBLE
            loadAd()
            binding!!.progressBarTop.visibility = View.VISIBLE

        }
    }

    /**
     * The non-forced refresh redraws only when the song changed while the fragment was paused.
     * hideProgressView clears any spinner left visible.
     */
    override fun onResume() {
        super.onResume()

        updateInternalPlayerUI(false)
        updateUIProgressBars()
        hideProgressView()
        // Restores the expanded-state alphas, since an expanded panel reports no new slide offset
        // on resume.
        if (isExpanded)
            fadePanel(1f)
    }

    /**
     * A song resolves its image URL through getImageUrl with a context; other types use imageUrl
     * directly. Two requests run: a bitmap into artworkTarget, whose callbacks handle palette
     * colours and auto-download, and a cross-faded drawable into the small mini player icon, each
     * with its own placeholder on error.
     */
    private fun loadAlbumArtworkForCurrentSong(audio: Audio) {
        var image: String? = audio.imageUrl
        if (audio is AudioSong) {
            image = audio.getImageUrl(requireContext())
        }

        // checking if fragment are attached so we can allow to use context.
        if (isAdded && context != null) {
            Glide.with(this).asBitmap().load(image).centerCrop()
                .error(R.drawable.ic_placeholder_music_note)
                .into(artworkTarget)

            Glide.with(this).load(image).error(R.drawable.ic_placeholder_music_note_small)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop().into(binding!!.iconPlayer)
        }
    }

    /**
     * Resets the accent colour and the mini player colours to theme defaults; used when artwork
     * loading fails.
     */
    internal fun setDefaultArtwork() {
        if (isAdded) {
            setColors(Utils.getDefaultColors(requireContext()))
            updateMiniPlayerColorsDefault()
        }
    }

    /**
     * Builds the artwork target. On success it hides the spinner and generates a Palette
     * asynchronously; the callback checks isAdded again because the fragment may detach before it
     * runs. A null bitmap falls back to default colours.
     */
    private fun initTarget() {
        artworkTarget = object : BitmapImageViewTarget(
            binding!!.artwork
        ) {
            override fun setResource(resource: Bitmap?) {
                super.setResource(resource)
                hideProgressView()

                if (resource != null) {
                    Palette.from(resource).generate { palette ->
                        if (isAdded) {
                            refreshColorWithPalette(palette)
                        }
                    }
                } else {
                    setDefaultColors()
                }
            }

            // After showing the default look, and only when AUTO_DOWNLOAD_ARTWORK is set and the
            // current audio is a song with no album image stored by PixelDAO, a silent download is
            // scheduled. After 2.5 s it runs only if the fragment is still attached and visible,
            // info's current audio is a song, and that song's album id equals the one captured
            // here.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)

                if (isVisible && isAdded) {
                    hideProgressView()
                    setDefaultArtwork()
                }

                if (Preferences.AUTO_DOWNLOAD_ARTWORK && activity != null && (activity as PixelMainActivity).getPlaybackInfo()
                        .currentAudio is AudioSong
                ) {
                    val info = (activity as PixelMainActivity).getPlaybackInfo()
                    val currentSong = info.currentSong

                    val albumImage = PixelDAO.getAlbumImage(
                        requireContext(),
                        currentSong.albumId
                    )

                    Log.d(
                        "TESTARTWORK",
                        "CHECKING DOWNLOAD IMAGE... albumId: ${currentSong.albumId} - albumImage: $albumImage"
                    )

                    if (albumImage == null) {
                        Log.d(
                            "TESTARTWORK",
                            "ENQUEUEING DOWNLOAD IMAGE... albumId: ${currentSong.albumId} - albumImage: $albumImage"
                        )

                        handler.postDelayed({

                            if (isAdded && isVisible
                                && info.currentAudio is AudioSong &&
                                currentSong.albumId == info.currentSong.albumId
                            ) {
                                // Inside the target, view is the artwork image view, so its height
                                // and width are passed as the download size.
                                DownloadAlbumArtworkDialog.downloadArtworkSilently(
                                    requireContext(),
                                    currentSong, view.height, view.width
                                )
                            }
                        }, 2500)
                    }
                }
            }
        }
    }

    /**
     * slideOffset runs from 0 (collapsed) to 1 (expanded). The mini player fades six times faster
     * than the panel moves: at 0.1 the inner alpha is 0.4 and the background and card are 0.6, and
     * at about 0.167 the mini player reaches 0 and the expanded parts 1.
     */
    fun fadePanel(slideOffset: Float) {
        Log.d("checkmate", "slideoffset : $slideOffset")
        val innerAlpha = 1 - slideOffset * 6

        binding!!.draggablePlayerInner.alpha = innerAlpha
        binding!!.divider.alpha = innerAlpha
        binding!!.background.alpha = 1 - innerAlpha
        binding!!.card.alpha = 1 - innerAlpha
    }

    /**
     * Runs on an IO coroutine. It first reads lyrics embedded in the file at the song URL, then
     * makes up to two online lookups while the result is still empty, passing the attempt index
     * (0, then 1). An online result longer than 20 characters is written back into the file. An
     * exception only ends that attempt, so the second one still runs.
     */
    private fun downloadLyrics(currentSong: AudioSong) {
        CoroutineScope(Dispatchers.IO).launch {
            var lyrics: String? = null
            val url = currentSong.url
            if (Utils.isNotEmpty(url)) {
                lyrics = MusicUtils.getEmbeddedLyrics(url)

                // up to two online lookups while no lyrics are available
                var times = 0
                while (times < 2 && Utils.isEmpty(lyrics)) {
                    try {
                        lyrics = MusicUtils.getSongLyrics(
                            currentSong.artist,
                            currentSong.name,
                            times
                        )
                        if (!TextUtils.isEmpty(lyrics)) {
                            if (lyrics!!.length > 20)
                                MusicUtils.setEmbeddedLyrics(url, lyrics)
                        }
                    } catch (e: Exception) {
                        // a failed lookup is ignored
                    }
                    times++
                }
            }

            // Results shorter than 5 characters, or null (an empty URL leaves it null), show the
            // failure string. For example, 12 characters are shown but were not embedded, and 3
            // characters show failure.
            withContext(Dispatchers.Main) {
                if (lyrics == null || lyrics.length < 5) {
                    binding!!.textLyrics.setText(R.string.lyrics_download_failure)
                } else {
                    binding!!.textLyrics.text = lyrics
                }
            }
        }
    }

    /**
     * While expanded, the mini player's play, previous and next buttons stop taking clicks;
     * collapsing turns them back on.
     */
    private fun disableTopButtons(expanded: Boolean) {
        binding!!.playerTopPlay.isClickable = !expanded
        binding!!.playerTopPrevious.isClickable = !expanded
        binding!!.playerTopNext.isClickable = !expanded
    }

    /**
     * Toggles the podcast description in the shared overlay, rendered from HTML. A null
     * description leaves both the overlay and showLyrics unchanged. Hiding also clears the text,
     * and panel dragging is disabled while the description is shown.
     */
    private fun managePodcastDescription(audioPodcast: AudioPodcast) {
        if (audioPodcast.description != null) {
            showLyrics = !showLyrics

            if (showLyrics) {
                binding!!.textLyrics.text = Utils.fromHtml(audioPodcast.description)
                binding!!.textLyrics.visibility = View.VISIBLE
                binding!!.layoutLyrics.setBackgroundColor(-0x56000000)
                binding!!.layoutLyrics.visibility = View.VISIBLE
            } else {
                binding!!.textLyrics.text = ""
                binding!!.textLyrics.visibility = View.GONE
                binding!!.layoutLyrics.visibility = View.GONE
            }
            (requireActivity() as PixelMainActivity).slidingUpPanelLayout.isTouchEnabled =
                !showLyrics
        }
    }

    /**
     * Toggles the lyrics overlay for a song. On opening, the text has just been cleared, so the
     * length check passes and a download always starts. The text is still empty right afterwards
     * because the download is asynchronous, so the toast always shows. Closing only hides the
     * views. Panel touch is then set to the opposite of showLyrics.
     */
    override fun manageLyrics(currentAudioSong: AudioSong) {
        if (!showLyrics) {
            binding!!.textLyrics.text = ""
            if (binding!!.textLyrics.text.length < 17) {
                downloadLyrics(currentAudioSong)
                if (binding!!.textLyrics.text.isEmpty()) {
                    Toast.makeText(
                        context, R.string.lyrics_downloading,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            binding!!.textLyrics.visibility = View.VISIBLE
            binding!!.layoutLyrics.setBackgroundColor(-0x56000000)

            binding!!.layoutLyrics.visibility = View.VISIBLE
            showLyrics = true
        } else {
            binding!!.textLyrics.visibility = View.GONE
            binding!!.layoutLyrics.visibility = View.GONE
            showLyrics = false
        }

        if (isAdded && activity != null)
            (activity as PixelMainActivity).slidingUpPanelLayout.isTouchEnabled = !showLyrics
    }


    /**
     * Turns the mini player buttons back on. With the overlay open, it calls the matching manage
     * function, which sees showLyrics as true and therefore closes the overlay; an open overlay
     * with any other audio type stays open. The play button is redrawn only while attached.
     */
    fun onCollapse(info: PlaybackInfo) {

        Log.d("checkmate", "onCollapse")

        disableTopButtons(false)
        if (showLyrics) {
            val activeAudio = info.currentAudio
            if (activeAudio is AudioSong) {
                manageLyrics(activeAudio)
            } else if (activeAudio is AudioPodcast) {
                managePodcastDescription(activeAudio)
            }
        }
        if (isAdded) {
            isPlayerExpanded = false
            val playing = info.isPlaying

            refreshPlayButton(playing, binding!!.playerTopPlay)
        }
    }

    /**
     * An empty queue goes to hidePanelForError instead of the expanded setup. Otherwise the
     * superclass's expanded flag is set, the mini player buttons are turned off, tips are shown
     * with the current primaryColor, the overlay background is reapplied, and progress refresh
     * restarts if playing.
     */
    fun onExpand(info: PlaybackInfo) {
        if (info.isPlayingQueueEmpty) {
            hidePanelForError()
        } else {
            isPlayerExpanded = true
            disableTopButtons(true)


            TipUtils.showMusicPlayerFragmentTips(activity, binding!!.playerBottomPlay,primaryColor)

            if (showLyrics) {
                binding!!.layoutLyrics.setBackgroundColor(-0x56000000)
            }

            if (info.isPlaying) {
                updateProgressBar()
            }
        }
    }

    private fun initListeners() {

        // Tapping the lyrics text toggles the overlay only while the panel is fully expanded and a
        // song is current.
        val listenerLyrics = View.OnClickListener {
            val state = (requireActivity() as PixelMainActivity).slidingUpPanelLayout.panelState
            if (state == PanelState.EXPANDED) {
                val audioSong = (requireActivity() as PixelMainActivity).getPlaybackInfo().currentAudio
                if (audioSong is AudioSong) {
                    manageLyrics(audioSong)
                }
            }
        }
        binding!!.textLyrics.setOnClickListener(listenerLyrics)

        // Repeat and shuffle only post command strings on the default EventBus; the icons change
        // when refreshBottomBar next runs.
        binding!!.playerBottomRepeat.setOnClickListener {
            EventBus.getDefault().post(ServiceOperationEvent(ServiceOperationEvent.HANDLE_COMMAND, "REPEAT_ACTION"))
        }

        binding!!.playerBottomShuffle.setOnClickListener {
            EventBus.getDefault().post(
                ServiceOperationEvent(
                    ServiceOperationEvent.HANDLE_COMMAND,
                    "SHUFFLE_ACTION"
                )
            )
        }
    }

    /**
     * The spinner is skinned before it becomes visible so it never shows with the wrong colours.
     */
    private fun showProgressView() {
        SkinLibrary.skin(binding!!.progressView, requireContext());
        binding!!.progressView.visibility = View.VISIBLE
        binding!!.progressView.startAnimation()
    }

    internal fun hideProgressView() {
        binding!!.progressView.visibility = View.GONE
        binding!!.progressView.stopAnimation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Landscape hides the subtitle and queue label to save height. A radio has no queue label.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding!!.playerBottomSecond.visibility = View.VISIBLE
            binding!!.playerQueue.visibility = if (currentAudioType == 13) View.GONE else View.VISIBLE


        } else {
            binding!!.playerBottomSecond.visibility = View.GONE
            binding!!.playerQueue.visibility = View.GONE
        }
    }

    /**
     * Paused playback blinks and playing stops the blink. Each shuffle description names the
     * opposite of the current state, for example shuffle on reads "shuffle off". Each repeat mode
     * gets its own icon and a description string different from its own name; a repeat value
     * matching none of the three leaves the previous icon. The favourite status is refreshed last.
     */
    private fun refreshBottomBar() {
        if (isAdded) {
            val info = (requireActivity() as PixelMainActivity).getPlaybackInfo()
            val playing = info.isPlaying

            if (playing)
                endBlinking()
            else {
                startBlinking()
            }

            refreshPlayButton(playing, binding!!.playerBottomPlay)


            if (info.isShuffle) {
                binding!!.playerBottomShuffle.setImageResource(R.drawable.ic_round_shuffle_24)

                if (isAdded)
                    binding!!.playerBottomShuffle.contentDescription =
                        getString(R.string.accessibility_shuffle_off)
            } else {
                binding!!.playerBottomShuffle.setImageResource(R.drawable.ic_round_arrow_right_alt_24)
                if (isAdded)
                    binding!!.playerBottomShuffle.contentDescription =
                        getString(R.string.accessibility_shuffle)
            }
            when (info.repeat) {
                PlaybackInfo.REPEAT -> {
                    binding!!.playerBottomRepeat.setImageResource(R.drawable.round_repeat_24)
                    if (isAdded)
                        binding!!.playerBottomRepeat.contentDescription =
                            getString(R.string.accessibility_repeat_loop)
                }

                PlaybackInfo.NO_REPEAT -> {
                    binding!!.playerBottomRepeat.setImageResource(R.drawable.repeat_off_24)
                    if (isAdded)
                        binding!!.playerBottomRepeat.contentDescription =
                            getString(R.string.accessibility_repeat)
                }

                PlaybackInfo.REPEAT_LOOP -> {
                    binding!!.playerBottomRepeat.setImageResource(R.drawable.round_repeat_one_24)
                    if (isAdded)
                        binding!!.playerBottomRepeat.contentDescription =
                            getString(R.string.accessibility_repeat_off)
                }
            }
            changeFavoriteSongStatus()
        }
    }

    /**
     * Stores the accent colour in the superclass's primaryColor, which changeMainBarColors and the
     * tips read, and paints the expanded play button with it.
     */
    private fun updateColors(primaryColorTo: Int) {
        primaryColor = primaryColorTo

        binding!!.playerBottomPlay.setBackgroundColor(primaryColorTo)
    }

    // Default colors iconPlayer
    private fun updateMiniPlayerColorsDefault() {
        updateMiniPlayerColors(
            Utils.getBackgroundDefaultPlayer(),
            Color.WHITE,
            if (Utils.isLight()) -0x474748 else Utils.getArtworkColorBackground(),
            Color.WHITE
        )
    }

    /**
     * The small icon card changes colour at once, while the mini player card animates from its
     * current colour to the new one over 400 ms through ArgbEvaluator. Its controls, title and top
     * progress bar take the foreground and progress colours.
     */
    private fun updateMiniPlayerColors(backgroundColor: Int,
                                       onBackgroundColor: Int,
                                       progressBackground: Int,
                                       onProgressBackground: Int) {

        binding!!.iconPlayerCard.setCardBackgroundColor(backgroundColor)

        val colorFrom: Int =
            binding!!.draggablePlayerInner.cardBackgroundColor.defaultColor
        val colorTo = backgroundColor
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 400 // milliseconds
        colorAnimation.addUpdateListener { animator ->
            binding!!.draggablePlayerInner
                .setCardBackgroundColor(
                    animator.animatedValue as Int
                )
        }
        colorAnimation.start()


        binding!!.playerTopNext.setColorFilter(onBackgroundColor)
        binding!!.playerTopPrevious.setColorFilter(onBackgroundColor)
        binding!!.playerTopPlay.setColorFilter(onBackgroundColor)
        binding!!.playerTopTitle.setTextColor(onBackgroundColor)
        binding!!.progressBarTop.setIndicatorColor(onProgressBackground)
        binding!!.progressBarTop.trackColor = progressBackground
    }

    /**
     * SRC_IN keeps each drawable's shape and alpha and replaces its colour with primaryColor, for
     * both the seek thumb and the progress drawable.
     */
    private fun changeMainBarColors() {
        binding!!.mainProgressBar.thumb.colorFilter =
            PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)

        binding!!.mainProgressBar.progressDrawable.colorFilter =
            PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
    }

    private fun refreshPlayerColorForCurrentSong() {
        changeMainBarColors()
        refreshBottomBar()
    }

    /**
     * Same as setDefaultColors except the colour is passed in; both then recolour the seek bar and
     * redraw the bottom controls.
     */
    private fun setColors(color: Int) {
        updateColors(color)
        refreshPlayerColorForCurrentSong()
    }

    /**
     * Used when the artwork resolves to no bitmap or the palette is null.
     */
    internal fun setDefaultColors() {
        val color = Utils.getDefaultColors(requireContext())
        updateColors(color)
        refreshPlayerColorForCurrentSong()
    }

    /**
     * Also recolours the mini player as a side effect. The dominant colour is read with white as
     * its default, so an absent dominant and a truly white one both fall through to the vibrant
     * colour, and that falls back to the theme default. The result is darkened by 0.2 on a light
     * theme and lightened by 0.2 otherwise.
     */
    private fun getColorFromPalette(palette: Palette): Int {
        updateMiniPlayerColorsFromPalette(palette)

        // Loading dominant color
        var themeColor = palette.getDominantColor(Color.WHITE)

        //Fallback colors just in case dominant selection is not found
        if (themeColor == Color.WHITE) {
            // Loading vibrant color
            themeColor = palette.getVibrantColor(Utils.getDefaultColors(requireContext()))
        }

        return if (Utils.isLight()) {
            Utils.darken(themeColor, 0.2)
        } else {
            Utils.lightenColor(themeColor, 0.2f)
        }
    }

    /**
     * Picks the mini player background through a fallback chain: on a light theme muted, then
     * vibrant, then dominant; on a dark theme dark muted, then dark vibrant, then dominant. If no
     * swatch exists, the defaults apply. The progress track is the background lightened by 0.1,
     * and foregrounds are white.
     */
    private fun updateMiniPlayerColorsFromPalette(palette: Palette) {
        val isLight = Utils.isLight()
        var backgroundSwatch: Palette.Swatch? = null

        backgroundSwatch =
            if (isLight) palette.mutedSwatch
            else palette.darkMutedSwatch

        if (backgroundSwatch == null)
            backgroundSwatch =
                if (isLight) palette.vibrantSwatch
                else palette.darkVibrantSwatch

        if (backgroundSwatch == null)
            backgroundSwatch = palette.dominantSwatch

        backgroundSwatch?.let {
            val color = it.rgb
            updateMiniPlayerColors(
                color,
                Color.WHITE,
                Utils.lightenColor(color, 0.1f),
                Color.WHITE
            )
        } ?: updateMiniPlayerColorsDefault()
    }

    /**
     * primaryColor is assigned here and again inside updateColors with the same value; a null
     * palette falls back to defaults.
     */
    protected fun refreshColorWithPalette(palette: Palette?) {
        if (palette != null) {
            primaryColor = getColorFromPalette(palette)
            updateColors(primaryColor)
            refreshPlayerColorForCurrentSong()
        } else {
            setDefaultColors()
        }
    }

    /**
     * A metadata change forces a full redraw. Otherwise only the play state, queue label and
     * progress bars update, which leaves artwork and colours untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(metaEvent: MusicMetaEvent) {
        if (metaEvent.isChangedMeta) {
            this.updateInternalPlayerUI(true)
        } else {
            updatePlayerPlayState(metaEvent.isPlaying)
            binding!!.playerQueue.text = metaEvent.queueLabel
            this.updateUIProgressBars()
        }
    }

    /**
     * An error toast appears only while attached. The spinner is shown only for loading audio
     * whose type is not 11, so songs and podcasts never show it; every other case hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loaderEvent: LoaderEvent) {
        if (loaderEvent.isError && isAdded) {
            Toast.makeText(activity, R.string.error_playback, Toast.LENGTH_SHORT).show()
        }
        if (loaderEvent.isLoading && currentAudioType != 11) {
            showProgressView()
        } else {
            hideProgressView()
        }
    }

    private fun hidePanelForError() {
    }

    private fun loadAd() {
    }
}
