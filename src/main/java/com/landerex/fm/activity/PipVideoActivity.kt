/*
 * Plays one video URL from the launching intent in an ExoPlayer hosted by MovieView and moves the
 * activity into picture-in-picture when the player first becomes ready. onCreate reads the extras,
 * rebuilds the return URL without its "duration" parameter and sets PiP params once the view has
 * bounds. onStart calls initPlayer, which loads the media item and then calls setupMediaSession to
 * route session transport commands to the view. Leaving PiP, or playback stopping outside PiP,
 * schedules releasePlayer, which frees the player and session, clears the static instance and
 * finishes with the return URL plus the position in seconds.
 */
package com.landerex.fm.activity

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Rational
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.landerex.fm.R
import app.binding.PipVideoBinding
import com.landerex.fm.common.CommonDialog
import com.landerex.fm.customview.MovieView
import com.landerex.fm.util.DebugLog

/**
 * PictureInPictureParams and its builder need API 26, hence the class-wide requirement.
 */
@RequiresApi(Build.VERSION_CODES.O)
class PipVideoActivity : AppCompatActivity() {

    /**
     * Holds the live activity so other code can reach it, for example to call releasePlayer(true).
     * onCreate and onStart set it; onStop and releasePlayer clear it.
     */
    companion object {
        // static 선언
        private var currentInstance: PipVideoActivity? = null
        fun getInstance(): PipVideoActivity? {
            return currentInstance
        }
        // 인스턴스 설정 메서드
        fun setInstance(instance: PipVideoActivity?) {
            currentInstance = instance
        }
        private const val defaultActions = (PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY)

        /**
         * Actions advertised when the session is first set up. Later updates from
         * updateSessionState copy whatever actions the controller reports, so this set stays in
         * force. PipMediaSessionCallback maps next and previous to fast-forward and rewind.
         */
        private const val playbackActions = (PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
    }


    private lateinit var binding: PipVideoBinding
    private lateinit var mediaSession: MediaSessionCompat
    private val logTag = javaClass.simpleName
    /**
     * True only between the PiP-mode callbacks for entering and leaving. It blocks the auto-PiP on
     * ready and the release-on-pause path while the PiP window is showing.
     */
    private var inPictureInPicture = false
    /**
     * Set after the first STATE_READY whatever the outcome, so auto-entry into PiP is tried at
     * most once per activity.
     */
    private var suppressAutoPip = false

    /**
     * Holds the incoming return URL with any "duration" query parameter removed. releasePlayer
     * appends a fresh duration.
     */
    private var returnUrl = ""
    private var videoUrl: String? = null
    private var playType: String = ""
    /**
     * Start position in seconds, read only for play type "20". It is applied once on the first
     * ready state and then set to null.
     */
    private var savedPosition: Int? = null
    /**
     * Defaults to muted when the extra is missing. It is applied only as the volume of a newly
     * built player.
     */
    private var muted: Boolean = true

    /**
     * Both fields are captured from the player in releasePlayer just before it is released. The
     * position is in milliseconds.
     */
    private var lastPlaybackPosition: Long = 0L
    private var playWhenReady: Boolean = true


    /**
     * A player is built only when the view has none: on the first start, or after onStop or
     * releasePlayer set it to null.
     */
    override fun onStart() {
        DebugLog.logger.logInfo(logTag, "onStart()")
        super.onStart()
        if (binding.pipPlayerView.mediaPlayer == null)  {
            initPlayer()
        }
        // 인스턴스 설정
        currentInstance = this
    }


    override fun onResume() {
        super.onResume()
        DebugLog.logger.logInfo(logTag, "onResume()")
    }

    /**
     * Every stop releases the player, and releasePlayer then finishes the activity, so going to
     * the background ends playback for good.
     */
    override fun onStop() {
        super.onStop()
        DebugLog.logger.logInfo(logTag, "onStop()")
        releasePlayer()

        // 인스턴스 해제
        currentInstance = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustForOrientation(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLog.logger.logInfo(logTag, "onCreate()")
        super.onCreate(savedInstanceState)

        binding = PipVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Edge-to-Edge 적용 (API 35 이상)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val mainView = findViewById<View>(android.R.id.content)
            ViewCompat.setOnApplyWindowInsetsListener(mainView) { v, insets ->
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    systemBarsInsets.left,
                    systemBarsInsets.top,
                    systemBarsInsets.right,
                    systemBarsInsets.bottom
                )
                insets
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Bundle에서 값 읽기
        videoUrl = intent.getStringExtra("extra_pip_player_url")
        playType = intent.getStringExtra("extra_pip_player_type") ?: ""
        // Only play type "20" carries a start position. Other types start from the beginning.
        if ("20" == playType) {
            // 재생 위치
            savedPosition = intent.getIntExtra("extra_pip_player_duration", 0)
        }
        // 음소거 여부
        muted = intent.getBooleanExtra("extra_pip_player_mute_state", true)
        // WebView 전환 URL
        val url = intent.getStringExtra("extra_pip_player_return_url")
        val uri = Uri.parse(url ?: "")
        val scheme = uri.scheme
        val host = uri.authority
        val path = uri.encodedPath
        val queryParams = uri.queryParameterNames
        val builder = Uri.Builder()
            .scheme(scheme)
            .authority(host)
            .encodedPath(path)
        queryParams.forEach { paramName ->
            if (paramName != "duration") {
                uri.getQueryParameters(paramName).forEach { builder.appendQueryParameter(paramName, it) }
            }
        }
        returnUrl = builder.build().toString()


        binding.pipPlayerView.setOnClickListener {
            enterPip()
        }

        // 레이아웃이 생성된 후 PiP 파라미터 설정
        val playerView = binding.pipPlayerView
        // The source-rect hint needs real bounds. If the view has not been laid out yet, this
        // waits for its first layout, builds the params once and removes the listener; otherwise
        // it builds them immediately.
        if (!ViewCompat.isLaidOut(playerView) || playerView.isLayoutRequested) {
            playerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    buildPipParams()
                }
            })
        } else {
            buildPipParams()
        }

        binding.pipPlayerView.setMovieListener(movieListener)

        // 인스턴스 설정
        currentInstance = this
    }

    /**
     * Mirrors play and pause on the view into the media session, keeping the session's current
     * actions. Both callbacks rely on setupMediaSession having already created mediaSession.
     */
    private val movieListener = object : MovieView.MovieListener() {
        override fun onPlay() {
            val currentPosition = binding.pipPlayerView.currentPosition.toInt()
            updateSessionState(PlaybackStateCompat.STATE_PLAYING, currentPosition, binding.pipPlayerView.videoResourceId)
        }

        override fun onPause() {
            val currentPosition = binding.pipPlayerView.currentPosition.toInt()
            updateSessionState(PlaybackStateCompat.STATE_PAUSED, currentPosition, binding.pipPlayerView.videoResourceId)
        }
    }

    /**
     * Entering PiP hides the controls and starts playback. Leaving PiP, by closing or expanding
     * the window, shows the controls, pauses, and releases the player after one second, which
     * finishes the activity with its result.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            binding.pipPlayerView.hideControls()
            inPictureInPicture = true
            binding.pipPlayerView.startPlayback()
        } else {
            binding.pipPlayerView.showControls()
            inPictureInPicture = false
            // This pause can also fire onIsPlayingChanged and schedule a second release. The later
            // call finds mediaPlayer null and does nothing.
            binding.pipPlayerView.pausePlayback()
            Handler(Looper.getMainLooper()).postDelayed({
                releasePlayer()
            }, 1000)
        }
    }

    /**
     * Routes media-session transport commands, such as the PiP window's buttons, to the MovieView.
     */
    private inner class PipMediaSessionCallback(private val movieView: MovieView) : MediaSessionCompat.Callback() {
        override fun onPause() {
            movieView.pausePlayback()
        }

        override fun onPlay() {
            movieView.startPlayback()
        }

        override fun onSkipToNext() {
            movieView.fastForward()
        }

        override fun onSkipToPrevious() {
            movieView.fastRewind()
        }
    }

    /**
     * Creates a new active session on every call and requires videoUrl to be non-null, because it
     * is used both as the title and as the play URL. initPlayer calls this after prepare().
     */
    private fun setupMediaSession() {
        mediaSession = MediaSessionCompat(this, logTag).apply {
            isActive = true
        }

        // MediaController 설정
        MediaControllerCompat.setMediaController(this@PipVideoActivity, mediaSession.controller)

        binding.pipPlayerView.title = videoUrl!!
        binding.pipPlayerView.playUrl = videoUrl!!
        binding.pipPlayerView.playType = playType
        if (savedPosition != null) {
            binding.pipPlayerView.savedCurrentPosition = savedPosition!! // 원하는 시작 지점
        }

        mediaSession.setMetadata(MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, binding.pipPlayerView.title)
        }.build())

        mediaSession.setCallback(PipMediaSessionCallback(binding.pipPlayerView))

        // 상태 초기화
        val state = if (binding.pipPlayerView.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        updatePlaybackState(state, playbackActions, binding.pipPlayerView.currentPosition.toInt(), binding.pipPlayerView.videoResourceId)
    }

    /**
     * Bars hidden in landscape reappear only briefly when the user swipes. adjustViewBounds is off
     * in landscape and on in other orientations.
     */
    private fun adjustForOrientation(configuration: Configuration) {
        val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)
        windowInsetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
                val playerView = binding.pipPlayerView
                playerView.setAdjustViewBounds(false)
            }
            else -> {
                windowInsetsController?.show(WindowInsetsCompat.Type.systemBars())
                val playerView = binding.pipPlayerView
                playerView.setAdjustViewBounds(true)
            }
        }
    }

    /**
     * If a player already exists, it is paused and reused; otherwise a new one is built with
     * volume 0 when muted and 1 when not, and the listener is attached. Type "20" lets ExoPlayer
     * infer the format from the URI, while any other type forces HLS. The player is only prepared
     * here, not started.
     */
    @UnstableApi
    @SuppressLint("SetTextI18n")
    private fun initPlayer() {
        // MediaPlayer 초기화 및 재생 로직
        if (binding.pipPlayerView.mediaPlayer != null){
            binding.pipPlayerView.mediaPlayer!!.pause()
        }
        if (binding.pipPlayerView.mediaPlayer == null) {
            val player = ExoPlayer.Builder(this).build().apply {
                volume = if (muted) 0.0f else 1.0f
            }
            binding.pipPlayerView.setPlayer(player)
            binding.pipPlayerView.mediaPlayer?.addListener(playerListener)
        }
        val mediaItem = if (playType == "20") {
            MediaItem.fromUri(videoUrl!!)
        } else {
            MediaItem.Builder()
                .setUri(videoUrl!!)
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build()
        }

        binding.pipPlayerView.mediaPlayer?.setMediaItem(mediaItem)
        binding.pipPlayerView.mediaPlayer?.prepare()

        // 미디어 세션 연결
        setupMediaSession()
    }

    /**
     * Drives the automatic PiP entry, the error dialog and the release that follows when playback
     * stops.
     */
    private val playerListener = object : Player.Listener {

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            DebugLog.logger.logInfo(logTag, "oldPosition => ${oldPosition.positionMs}")
            DebugLog.logger.logInfo(logTag, "newPosition => ${newPosition.positionMs}")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when(playbackState) {
                // At the end of the video, playback pauses and rewinds to zero instead of closing.
                Player.STATE_ENDED -> {
                    binding.pipPlayerView.mediaPlayer!!.pause()
                    binding.pipPlayerView.mediaPlayer!!.seekTo(0L)
                }
                // On the first ready state only, if the player is not playing and not in PiP, it
                // seeks to the saved start and enters PiP. A saved position of 90 seconds becomes
                // a seek to 90000 ms.
                Player.STATE_READY -> {
                    if (!suppressAutoPip) {
                        if (binding.pipPlayerView.mediaPlayer?.isPlaying != true && !inPictureInPicture) {
                            if (savedPosition != null) {
                                val duration: Long = savedPosition!! * 1000L
                                binding.pipPlayerView.mediaPlayer!!.seekTo(duration)
                                savedPosition = null
                            }
                            enterPip()
                        }
                    }
                    suppressAutoPip = true
                }
                // releasePlayer removes this listener before calling stop(), so the idle state
                // caused by a normal release never reaches this branch. Only other idle
                // transitions show the dialog, whose OK button releases the player.
                Player.STATE_IDLE -> {
                    DebugLog.logger.logInfo(logTag, "STATE_IDLE")
                    /**
                     * TODO 내부에서 정상적으로 PIP가 안될 경우 강제 종료되면서 오류 메세지 처리
                     */
                    if (!isDestroyed) {
                        val commonDialog = CommonDialog(this@PipVideoActivity)
                        commonDialog.setTitleText(getString(R.string.common_inform))
                        commonDialog.setMessageText("오류가 발생하였습니다\n재시도하여주십시오")
                        commonDialog.setCancelable(true)
                        val singleBtnOk: String = getString(R.string.common_confirm)
                        commonDialog.setOneButton(singleBtnOk) { _, _ ->
                            releasePlayer()
                        }
                        commonDialog.show()
                    }
                }
                else -> {

                }
            }
        }

        // When playback stops outside PiP, MainActivity is brought to the front on API 30 and
        // below, then the player is released after one second. Repeated triggers are harmless
        // because releasePlayer returns early once the player is null.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            DebugLog.logger.logInfo(logTag, "isPlaying")
            if (!inPictureInPicture && !isPlaying) {
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                    val intent = Intent(this@PipVideoActivity, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    releasePlayer()
                }, 1000)
            }
        }
    }

    /**
     * The aspect ratio is fixed at portrait 9:16 and the hint is the view's current visible rect
     * in window coordinates. The params are applied to the activity and also returned so enterPip
     * can pass them along.
     */
    private fun buildPipParams(): PictureInPictureParams {
        val aspectRatio = Rational(9, 16)
        val rect = Rect()
        binding.pipPlayerView.getGlobalVisibleRect(rect)

        val pipParams = PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio)
            .setSourceRectHint(rect)
            .build()

        setPictureInPictureParams(pipParams)

        return pipParams
    }

    /**
     * Rebuilds the params so the hint matches the view's bounds at the moment of entry.
     */
    private fun enterPip() {
        enterPictureInPictureMode(buildPipParams())
    }

    /**
     * Keeps whatever actions the session currently advertises, which are set first by
     * setupMediaSession.
     */
    private fun updateSessionState(state: Int, position: Int, view: Int) {
        updatePlaybackState(state, mediaSession.controller.playbackState.actions, position, view)
    }

    /**
     * The speed is always 1 whatever the state. The active queue item id carries the view's
     * videoResourceId.
     */
    private fun updatePlaybackState(state: Int, actions: Long, position: Int, view: Int) {
        val playbackState = PlaybackStateCompat.Builder()
            .setActions(actions)
            .setActiveQueueItemId(view.toLong())
            .setState(state, position.toLong(), 1f)
            .build()

        mediaSession.setPlaybackState(playbackState)
    }

    // MediaPlayer 해제 로직
    fun releasePlayer(fromWebView: Boolean? = false) {
        if (binding.pipPlayerView.mediaPlayer != null) {
            val currentPosition = (binding.pipPlayerView.mediaPlayer!!.currentPosition / 1000).toInt()
            val audioAttributes = binding.pipPlayerView.mediaPlayer!!.audioAttributes
            lastPlaybackPosition = binding.pipPlayerView.mediaPlayer!!.currentPosition
            playWhenReady = binding.pipPlayerView.mediaPlayer!!.playWhenReady
            binding.pipPlayerView.mediaPlayer!!.removeListener(playerListener)
            binding.pipPlayerView.mediaPlayer!!.setAudioAttributes(audioAttributes, false)
            binding.pipPlayerView.mediaPlayer!!.stop()
            binding.pipPlayerView.mediaPlayer!!.release()
            binding.pipPlayerView.mediaPlayer = null

            // The session is built again on the next initPlayer, so it is fully released here.
            mediaSession.setCallback(null)
            mediaSession.isActive = false
            mediaSession.release()

            binding.pipPlayerView.clearMovieListener()
            binding.pipPlayerView.releasePointerCapture()
            binding.pipPlayerView.removeAllViews()
            binding.pipPlayerView.removeAllViewsInLayout()
            binding.activityPipVideo.removeAllViews()

            // 인스턴스 해제
            setInstance(null)

            if (fromWebView == true) {
                finish()
            } else {
                val resultIntent = Intent().apply {
                    putExtra("extra_pip_player_return_url", returnUrl + (if (returnUrl.contains("?")) "&" else "?") + "duration=$currentPosition")
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }


}
