/*
 * A RelativeLayout that inflates a picture-in-picture layout with a surface, a shade and three
 * control buttons, and drives an ExoPlayer handed in through setPlayer. Tapping the surface shows
 * or hides the controls, and the buttons toggle play/pause or seek 5000 ms either way. The player
 * gets the surface only while videoResourceId is nonzero. When the surface is destroyed, the
 * position is saved and the player released. Play and pause update the icon and the keep-screen-on
 * flag and notify an optional MovieListener.
 */
package com.landerex.fm.customview

import android.content.Context
import android.graphics.Color
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.annotation.RawRes
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.landerex.fm.R
import com.landerex.fm.util.DebugLog

/**
 * A View that displays video from a player.
 *
 * attributes: attrs: R.styleable.MovieView.
 */
@RequiresApi(24)
class MovieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Source of the Surface given to the player; its holder callback in init drives attach and
     * release.
     */
    private val surfaceView: SurfaceView

    /**
     * A shade that is shown and hidden together with the controls.
     */
    private val shadeView: View

    /**
     * An ImageButton that displays a play/pause image based on the playing state.
     */
    private val toggleButton: ImageButton

    /**
     * An ImageButton that moves the media forward.
     */
    private val fastForwardButton: ImageButton

    /**
     * An ImageButton that moves the media back.
     */
    private val fastRewindButton: ImageButton

    /**
     * Nullable because release() drops it. Every method checks it and does nothing, or returns
     * defaults, when it is null.
     */
    private var player: ExoPlayer? = null
    private val playerView: PlayerView
    /**
     * Written in surfaceDestroyed with the player's position in ms, truncated to Int, just before
     * the player is released.
     */
    var savedCurrentPosition: Int = 0
    /**
     * Filled from the android:title styled attribute in init; empty when the attribute is absent.
     */
    var title: String = ""
    var playUrl: String = ""
    var playType: String = ""

    /**
     * The resource ID of the active video. A surface is only attached while it is not 0.
     */
    @RawRes
    var videoResourceId: Int = 0
        private set(@RawRes mediaId) {
            // Setting the same id returns early, so there is no release or reattach.
            if (mediaId == videoResourceId) {
                return
            }
            field = mediaId
            val surface = surfaceView.getHolder().getSurface()
            if (surface != null && surface.isValid()) {
                // release() nulls player first, so the attachSurface call that follows has no
                // player to attach. A player given later through setPlayer attaches then.
                release()
                attachSurface(surface)
            }
        }
    private var adjustViewBounds: Boolean = false

    private var movieListener: MovieListener?=null

    /**
     * An alias for player. Unlike setPlayer, assigning it neither updates playerView nor attaches
     * a surface.
     */
    internal var mediaPlayer: ExoPlayer?
        get() = player
        set(mediaPlayer) {
            player = mediaPlayer
        }

    val isPlaying: Boolean
        get() = if (player != null) {
            player!!.isPlaying
        } else {
            false
        }

    /**
     * ExoPlayer reports a Long in ms; it is truncated to Int here, and is 0 with no player.
     */
    val currentPosition: Int
        get() = if (player != null) player!!.currentPosition.toInt() else 0

    init {
        setBackgroundColor(Color.BLACK)
        // The layout must be inflated before the findViewById calls below, which fill the non-null
        // view fields.
        inflate(context, R.layout.pip_player_view, this)

        surfaceView = findViewById<SurfaceView>(R.id.surface)
        shadeView = findViewById<View>(R.id.shade)
        toggleButton = findViewById<ImageButton>(R.id.toggle)
        fastForwardButton = findViewById<ImageButton>(R.id.fast_forward)
        fastRewindButton = findViewById<ImageButton>(R.id.fast_rewind)
        playerView = findViewById<PlayerView>(R.id.player_view)



        // Falls back to the Widget_PictureInPicture_MovieView style for attributes not set in XML.
        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.MovieView, defStyleAttr, R.style.Widget_PictureInPicture_MovieView)
        // adjustViewBounds starts false, so false here returns early and keeps the black
        // background set above. Only true changes anything.
        setAdjustViewBounds(typedArray.getBoolean(R.styleable.MovieView_android_adjustViewBounds, false))
        title = typedArray.getString(R.styleable.MovieView_android_title) ?: ""
        typedArray.recycle()

        // One listener serves all four views; handleClick dispatches on the view id.
        val clickHandler  = OnClickListener { view -> handleClick(view)}

        surfaceView.setOnClickListener(clickHandler)
        toggleButton.setOnClickListener(clickHandler)
        fastForwardButton.setOnClickListener(clickHandler)
        fastRewindButton.setOnClickListener(clickHandler)

        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                DebugLog.logger.logInfo(TAG, "surfaceCreated")
                val surface = holder.surface
                // Attaches whatever player is present. With no player, or with videoResourceId 0,
                // nothing is attached.
                attachSurface(surface)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                DebugLog.logger.logInfo(TAG, "surfaceChanged")
             }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                DebugLog.logger.logInfo(TAG, "surfaceDestroyed")
                if (mediaPlayer != null) {
                    // Saved before release() because release nulls the player.
                    savedCurrentPosition = mediaPlayer!!.currentPosition.toInt()
                }
                release()
            }
        })
    }


    /**
     * Sets whether or not this MovieView's dimensions will be forced to match
     * the dimensions of the Movie's frame. `true` clears the background,
     * `false` sets a black background.
     *
     * @param adjustViewBounds the new value.
     * @attr ref android.R.styleable.MovieView_android_adjustViewBounds
     */
    fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        // The early return avoids a needless background change and layout pass.
        if (this.adjustViewBounds == adjustViewBounds) {
            return
        }
        this.adjustViewBounds = adjustViewBounds

        if (adjustViewBounds) {
            background = null
        } else {
            setBackgroundColor(Color.BLACK)
        }

        // Force a layout to take this change in adjustViewBounds.
        requestLayout()
    }

    private fun handleClick(v: View) {
        when (v.id) {
            // A tap on the video toggles the controls, not playback.
            R.id.surface -> toggleControls()
            R.id.toggle -> togglePlayback()
            R.id.fast_forward -> fastForward()
            R.id.fast_rewind -> fastRewind()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DebugLog.logger.logInfo(TAG, "onDetachedFromWindow()")
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a player present, super.onMeasure runs twice, and the second call's result is the
        // one kept.
        if (player != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        DebugLog.logger.logInfo(TAG, "onMeasure")
    }

    fun release() {
        if (player != null) {
            player!!.release()
            // Nulled after release, so later calls see no player and calling release again does
            // nothing.
            player = null
        }
    }

    private fun updatePlayIcon() {
        val drawableResId: Int
        // With no player the button keeps its previous image.
        if (player != null) {
            drawableResId = if (player!!.isPlaying) {
                android.R.drawable.ic_media_pause
            } else {
                android.R.drawable.ic_media_play
            }
            toggleButton.setImageResource(drawableResId)
        }
    }

    private fun togglePlayback() {

        if (player != null) {
            if (player!!.isPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
        }
    }


    fun pausePlayback() {
        // With no player only the icon update runs, which then does nothing; the screen flag and
        // listener are untouched.
        val player = player ?: run { updatePlayIcon(); return }
        player.pause()
        updatePlayIcon()
        keepScreenOn = false
        movieListener?.onPause()
    }

    fun startPlayback() {
        // With no player nothing happens, including no onPlay callback.
        val player = player ?: return
        player.play()
        updatePlayIcon()
        keepScreenOn = true // Prevents device from sleeping.
        movieListener?.onPlay()
    }

    private fun toggleControls() {
        // Shade visibility is the only record of whether the controls are shown. INVISIBLE keeps
        // their layout space, unlike GONE.
        if (shadeView.visibility == View.VISIBLE) {
            hideControls()
        } else {
            showControls()
        }
    }

    fun hideControls() {
        // Animates the visibility changes made right after it in this call.
        TransitionManager.beginDelayedTransition(this)
        shadeView.visibility = View.INVISIBLE
        toggleButton.visibility = View.INVISIBLE
        fastForwardButton.visibility = View.INVISIBLE
        fastRewindButton.visibility = View.INVISIBLE
    }

    fun showControls() {
        TransitionManager.beginDelayedTransition(this)
        shadeView.visibility = View.VISIBLE
        toggleButton.visibility = View.VISIBLE
        fastForwardButton.visibility = View.VISIBLE
        fastRewindButton.visibility = View.VISIBLE
    }

    /** Moves media forward 5 seconds. */
    fun fastForward() {
        if (player != null) {
            // Seeks from the current position, e.g. 12000 ms to 17000 ms.
            player!!.seekTo(player!!.currentPosition + 5000)
        }
    }

    /** Moves media back 5 seconds. */
    fun fastRewind() {
        if (player != null) {
            // Seeks back from the current position, e.g. 12000 ms to 7000 ms.
            player!!.seekTo(player!!.currentPosition - 5000)
        }
    }


    fun clearMovieListener() {
        movieListener = null;
    }

    fun setMovieListener(listener: MovieListener?) {
        movieListener = listener
    }


    fun attachSurface(surface: Surface) {
        // videoResourceId starts at 0, and while it is 0 no surface is attached.
        if (videoResourceId == 0) {
            return
        }
        // Does nothing when no player is set.
        player?.setVideoSurface(surface)
    }

    fun setPlayer(player: ExoPlayer) {
        this.player = player
        playerView.setPlayer(player)
        playerView.setResizeMode(3)
        // Attaches the holder's current surface right away, subject to the videoResourceId check.
        // surfaceCreated repeats this when a surface becomes available.
        val surface = surfaceView.holder.surface
        attachSurface(surface)
    }

    /**
     * Both callbacks default to empty, so a listener overrides only what it needs. They fire only
     * from startPlayback and pausePlayback when a player exists.
     */
    abstract class MovieListener {
        open fun onPlay() {}

        open fun onPause() {}
    }

    companion object {
        /**
         * Tag used by every log call in this view.
         */
        private const val TAG = "PipVideoActivity_MovieView"

        private const val SEEK_STEP_MS = 5000
    }
}
