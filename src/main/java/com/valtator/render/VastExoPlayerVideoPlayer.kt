/*
 * Plays one VAST ad's first media file on a TextureView through an ExoPlayer that comes from a
 * provider, and turns player events into VastCallback calls. loadAd picks the URL, hands it to the
 * provider on a background dispatcher and arms a one-time onReady. play gets a player, attaches
 * this listener and prepares the item. While the player is playing, a main-scope coroutine reports
 * progress every 200 ms. release detaches everything and returns the player to the provider, after
 * which the volume and playWhenReady setters no longer reach any player.
 */
package com.valtator.render

import android.graphics.Matrix
import android.util.Log
import android.view.TextureView
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import platform.Logger
import vast.VastCallback
import vast.VastError
import kotlin.math.min

class VastExoPlayerVideoPlayer(
    private val auctionId: String,
    private val textureView: TextureView,
    private val provider: VideoAdRenderer.Provider,
    private val mediaInfo: VastDocument,
    private val adPosition: Int,
    val callbacks: MutableList<VastCallback> = mutableListOf()
) : Player.Listener {

    private val transformMatrix = Matrix()
    private val scope = MainScope()
    /**
     * Stays C.TIME_UNSET until requirePlayer first sees a known duration.
     */
    private var duration = C.TIME_UNSET
    /**
     * Last position read by requirePlayer; play seeks to it when a new player is prepared, so
     * playback resumes after release.
     */
    private var position = 0L
    /**
     * Separates the first onStart from later onResume calls.
     */
    private var started = false
    private var videoSize: VideoSize? = null
    /**
     * Re-applies the last video size whenever the view's bounds change, so the fit transform
     * follows layout.
     */
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        videoSize?.let { onVideoSizeChanged(it) }
    }

    var playWhenReady = false
        set(value) {
            field = value
            player?.playWhenReady = value
        }

    /**
     * Percent mapped to ExoPlayer's 0..1 scale, e.g. 50 becomes 0.5f.
     */
    var volumePercent: Int = 0
        set(value) {
            field = value
            player?.volume = value * .01f
        }

    /**
     * Set by loadAd and cleared by whichever comes first, the player's READY state or the provider
     * finishing, so onReady fires at most once per load.
     */
    private var waitingForVideo = false
    private var loadJob: Job? = null
    private var playbackJob: Job? = null

    var vastUrl: String? = null
        private set

    /**
     * Creatives without media files are dropped before flattening; computed once on first use.
     */
    private val mediaFiles by lazy {
        mediaInfo.ad?.inlineAd?.creatives?.creatives.orEmpty()
            .filter { !it.mediaFiles.isNullOrEmpty() }
            .flatMap { it.mediaFiles.orEmpty() }
            .forAdPosition(adPosition)
    }

    /**
     * Lazy, so play always compares the player's current item against this same instance.
     */
    private val mediaItem by lazy {
        MediaItem.Builder()
            .setUri(mediaFiles.firstOrNull()?.value)
            .setMediaId(auctionId)
            .build()
    }

    var player: ExoPlayer? = null

    val currentPosition: Long get() = player?.currentPosition ?: 0L

    /** Returns the player once its duration is known, storing the current position and duration. */
    private fun requirePlayer(): ExoPlayer? {
        // takeIf yields the player only when its duration is known, and in that case position and
        // duration are refreshed as a side effect.
        return player?.takeIf { exoPlayer ->
            exoPlayer.takeIf { it.duration != C.TIME_UNSET }?.let {
                position = it.currentPosition
                duration = it.duration
            } != null
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        callbacks.forEach {
            it.onError(
                mediaInfo, when (error.errorCode) {
                    // Media3 error codes: 1xxx miscellaneous, 2xxx IO, 4xxx decoding, 6xxx DRM
                    1003, 2001, 2002 -> VastError.mediaFileTimeout
                    2003, 4004, 4005 -> VastError.mediaFileCantBePlayed
                    2004, 2005, 2006 -> VastError.mediaFileNotFound
                    4003 -> VastError.supportedMediaFileNotFound
                    in 6000..6008 -> VastError.traffickingError
                    else -> VastError.generalLinearError
                }
            )
        }
    }

    override fun onVolumeChanged(volume: Float) {
        if (scope.isActive) {
            // Converts back to percent, e.g. volume 0.5f reports 50.
            callbacks.forEach { it.onVolume(mediaInfo, (100 * volume).toInt()) }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> { /*no-op*/ }
            Player.STATE_BUFFERING -> callbacks.forEach { it.onBuffering(mediaInfo) }
            Player.STATE_READY -> {
                if (waitingForVideo) {
                    callbacks.forEach { it.onReady(mediaInfo) }
                }
                // Cleared unconditionally so later READY states after buffering or seeking do not
                // repeat onReady.
                waitingForVideo = false
            }
            Player.STATE_ENDED -> callbacks.forEach { it.onComplete(mediaInfo) }
        }
    }

    override fun onVideoSizeChanged(video: VideoSize) {
        textureView.run {
            // Fit-inside scale. A TextureView stretches the frame to the view, so the scale
            // factors undo that stretch. Example: view 1000x500, video 1920x1080 gives scale
            // 0.463, sx 0.889, sy 1.0 and an x offset of about 55.6 to centre it.
            val scale = min(width / video.width.toFloat(), height / video.height.toFloat())
            transformMatrix.apply {
                getTransform(this)
                setScale((video.width.toFloat() / width) * scale, (video.height.toFloat() / height) * scale)
                postTranslate(
                    (width - (video.width * scale)) / 2f,
                    (height - (video.height * scale)) / 2f
                )
                // Rotation is applied about the view centre and only for positive angles.
                video.rotationDegrees.takeIf { it > 0 }?.let {
                    postRotate(it.toFloat(), width / 2f, height / 2f)
                }
                setTransform(this)
            }
        }.also {
            videoSize = video
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            if (started) callbacks.forEach { it.onResume(mediaInfo) }
            else {
                // Captures the duration before onStart so the first progress ticks can use it.
                requirePlayer()
                callbacks.forEach { it.onStart(mediaInfo) }
                started = true
            }
            // Each transition to playing launches a fresh poller. The pause branch cancels it, and
            // a duration at or below zero, including TIME_UNSET, is reported as unknown progress.
            playbackJob = scope.launch {
                while (isActive) {
                    requirePlayer()
                    if (duration <= 0) {
                        callbacks.forEach { it.onProgressUnknown(mediaInfo) }
                    } else {
                        callbacks.forEach { it.onProgress(position, duration) }
                    }
                    delay(200)
                }
            }
        } else {
            playbackJob?.cancel()
            // Reports a pause only from READY, so ending or stalling while buffering does not send
            // onPause.
            if (started && player?.playbackState == Player.STATE_READY) {
                callbacks.forEach { it.onPause(mediaInfo) }
            }
        }
    }

    fun loadAd(vastDocument: VastDocument) {
        mediaFiles.firstOrNull()?.let { mediaFile ->
            val url = mediaFile.value
            Logger.log(Log.VERBOSE, "loading vast $url")
            vastUrl = url
            waitingForVideo = true
            // After the provider has the URL, onReady is fired on the main thread unless the
            // player's READY state already fired it. The flag is checked again there because the
            // main thread may have cleared it in the meantime.
            loadJob = scope.launch(Dispatchers.Default) {
                provider.onVastUrl(url)
                if (isActive && waitingForVideo) {
                    // Fire onReady on the main thread if the player has not reported it yet
                    launch(Dispatchers.Main) {
                        if (waitingForVideo) {
                            callbacks.forEach { it.onReady(mediaInfo) }
                            waitingForVideo = false
                        }
                    }
                }
            }
            // Removing before adding keeps one registration across repeated calls.
            textureView.removeOnLayoutChangeListener(layoutListener)
            textureView.addOnLayoutChangeListener(layoutListener)
        } ?: run {
            Logger.log(Log.WARN, "trying to play video with no valid url")
            callbacks.forEach { it.onError(vastDocument, VastError.mediaFileCantBePlayed) }
        }
    }

    fun release() {
        loadJob?.cancel()
        playbackJob?.cancel()
        textureView.removeOnLayoutChangeListener(layoutListener)
        player?.let {
            it.playWhenReady = false
            // The listener is removed before the player goes back to the provider, so no callbacks
            // arrive afterwards.
            it.removeListener(this)
            player = null
            provider.release(it)
        }
    }

    fun rewind() {
        this@VastExoPlayerVideoPlayer.player?.seekTo(0)
        this@VastExoPlayerVideoPlayer.player?.play()
    }

    fun play(vastDocument: VastDocument) {
        // A pending load is cancelled, leaving onReady to the player's READY state.
        if (waitingForVideo) loadJob?.cancel()
        textureView.visibility = View.VISIBLE
        textureView.removeOnLayoutChangeListener(layoutListener)
        textureView.addOnLayoutChangeListener(layoutListener)
        val exoPlayer = provider.create(textureView.context)
        exoPlayer.addListener(this@VastExoPlayerVideoPlayer)
        // Set directly because the volumePercent setter only reaches an already assigned player.
        exoPlayer.volume = volumePercent * .01f

        player = exoPlayer.also { exoPlayer ->
            if (exoPlayer.currentMediaItem != mediaItem) {
                exoPlayer.setVideoTextureView(textureView)
                exoPlayer.setMediaItem(mediaItem)
                exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
                if (position > 0) exoPlayer.seekTo(position)
                exoPlayer.playWhenReady = playWhenReady
                exoPlayer.prepare()
            }
        }
    }
}
