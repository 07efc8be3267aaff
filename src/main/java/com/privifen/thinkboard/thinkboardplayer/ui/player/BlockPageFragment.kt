/*
 * Shows one block of a player file and plays it. onCreateView picks the plain or the scroll
 * layout. onViewCreated fills in the background, links and gestures. prepare() then builds the
 * audio player, drawer, control operator and background movie. Once the MediaPlayer reports it is
 * prepared, play() starts a main-thread tick that calls drawTo with the audio position, so
 * strokes, scroll positions and movie follow the audio clock. Seeks, speed, volume and loop all
 * act on that MediaPlayer, and state changes reach the listener as the STATE_ constants. initData
 * releases the players; clear also drops the drawer, operator and listeners.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.viewpager2.widget.ViewPager2

import com.privifen.thinkboard.LinkData
import com.privifen.thinkboard.TBCategory
import com.privifen.thinkboard.TBFileDrawer
import com.privifen.thinkboard.contents.MediaState
import com.privifen.thinkboard.contents.OperationData
import com.privifen.thinkboard.contents.TBCFileDrawer
import com.privifen.thinkboard.contents.TBCFileOperator
import com.privifen.thinkboard.customs.ByteArrayMediaDataSource
import com.privifen.thinkboard.objects.TBOFileDrawer
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentBlockPageBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentBlockScrollpageBinding

/**
 * One page of the player: the block's background, its pen drawing played in step with its audio,
 * and on the final screen the file's links. A TBC block with a display size and control data is
 * shown in the scroll page, whose scrollers follow the control frames.
 */
class BlockPageFragment(private val blockItem: BlockItem, @Suppress("UNUSED_PARAMETER") viewPager: ViewPager2?) : Fragment() {

    /**
     * The STATE_ values are sent through OnBlockStateChangedListener. A DRAW_INTERVAL of 33 ms
     * gives about 30 drawing updates a second.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_READY = 1
        const val STATE_SEEKED = 2
        const val STATE_ENDED = 3
        private const val DRAW_INTERVAL = 33L
    }

    /**
     * The hosting activity implements this; it is never set on the fragment. The fragment casts
     * activity to it, so an activity without it gets no taps.
     */
    interface OnPageClickListener {
        fun onPageClick(fragment: Fragment, isdouble: Boolean)
    }

    /**
     * Also looked up by casting activity. slideX and slideY are the finger's movement since the
     * previous scroll event.
     */
    interface OnPageSlideListener {
        fun onPageSlide(fragment: Fragment, slideX: Float, slideY: Float)
    }

    /**
     * Set through setBlockStateChangeListener. Every call inside this class passes null as opt.
     */
    interface OnBlockStateChangedListener {
        fun onBlockStateChanged(state: Int, opt: Any?)
    }

    /**
     * bounds is the lowest and highest number across all answer groups, as worked out in
     * answerTap.
     */
    interface OnAnswerClickListener {
        fun onAnswerClick(clickrect: Rect, group: List<Int>, bounds: Pair<Int, Int>)
    }

    /**
     * Only one of the two bindings is set, depending on isScrollPage. The three views below point
     * into whichever layout was inflated, so the code using them works for both.
     */
    private var pageBinding: FragmentBlockPageBinding? = null
    private var scrollBinding: FragmentBlockScrollpageBinding? = null
    private var blockImage: ImageView? = null
    private var blockDraw: DrawTextureView? = null
    private var blockOption: ImageView? = null

    /**
     * Plays the block's audio. Its position is the clock for drawing, control frames and seeks.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var videoPlayer: ExoPlayer? = null
    /**
     * Set only by the prepared callback, and reset by initData. Most control methods return early
     * while it is false.
     */
    private var isPrepared = false
    /**
     * drawTick stops re-posting itself once this is false.
     */
    private var isPlaying = false
    private var stateListener: OnBlockStateChangedListener? = null
    private var answerListener: OnAnswerClickListener? = null

    /**
     * These are kept here so values set before prepare() or while paused can be applied later.
     * Speed is applied when play starts, volume when preparation ends, and loop when the
     * MediaPlayer is built.
     */
    private var playbackSpeed = 1.0f
    private var playbackVolume = 1.0f
    private var isMute = false
    private var isLoop = false

    /** The block's pen drawer; its bitmap holds the strokes drawn so far. */
    var drawer: TBFileDrawer? = null
        private set
    /**
     * The time in ms up to which strokes are drawn. drawTo draws only from here on, and starts
     * over when the new time is smaller.
     */
    private var drawnTime = 0
    /**
     * Made only when the block has control data. While it exists, the movie follows its frames
     * rather than play().
     */
    private var operator: TBCFileOperator? = null

    /**
     * True from setCurrentTime until the MediaPlayer reports that the seek is complete.
     */
    var isSeeking: Boolean = false
        private set

    /**
     * Bound to the main looper, so drawTick touches the texture and scrollers on the UI thread.
     * stopDrawing removes any pending tick.
     */
    private val drawHandler = Handler(Looper.getMainLooper())
    private val drawTick = object : Runnable {
        override fun run() {
            if (!isPlaying) return
            drawTo(getCurrentTime().toInt())
            drawHandler.postDelayed(this, DRAW_INTERVAL)
        }
    }

    fun getBlockItem(): BlockItem = blockItem

    /**
     * Needs all three: the TBC type, a display size and non-empty control data. A TBC block
     * lacking any of them uses the plain page.
     */
    private val isScrollPage: Boolean
        get() = blockItem.type == TBCategory.TBC && blockItem.blockOptions.displaySize != null &&
                !blockItem.controlData.isNullOrEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return if (isScrollPage) {
            FragmentBlockScrollpageBinding.inflate(inflater, container, false).also {
                scrollBinding = it
                blockImage = it.blockImage
                blockDraw = it.blockDraw
                blockOption = it.blockOption
            }.root
        } else {
            FragmentBlockPageBinding.inflate(inflater, container, false).also {
                pageBinding = it
                blockImage = it.blockImage
                blockDraw = it.blockDraw
                blockOption = it.blockOption
            }.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A movie background is not decoded as a bitmap, so the image view gets null.
        val background = if (blockItem.backIsImage) decodeBackground() else null
        blockImage?.setImageBitmap(background)

        scrollBinding?.let { sb ->
            // The background lies at its own size in the scroll content; the display size is the
            // window the control frames move over it.
            val display = blockItem.blockOptions.displaySize!!
            // Without a decoded background, the content takes the display size.
            sb.scrollContent.layoutParams = FrameLayout.LayoutParams(
                background?.width ?: display.width, background?.height ?: display.height)
            // The scroller fits the window into the page once the page has its size.
            sb.root.doOnLayout {
                sb.verticalScroller.viewWidth = display.width
                sb.verticalScroller.viewHeight = display.height
                sb.verticalScroller.dispatchConfigurationChanged(it.resources.configuration)
            }
        }
        pageBinding?.let { pb ->
            if (!blockItem.backIsImage) {
                pb.blockImage.visibility = View.GONE
                pb.blockVideo.visibility = View.VISIBLE
            }
            blockItem.blockOptions.blockLink?.let { link ->
                pb.blockUrl.text = link.name.ifEmpty { link.address }
                pb.blockUrl.visibility = View.VISIBLE
                pb.blockUrl.setOnClickListener { openLink(link) }
            }
            // Null entries are dropped. The container stays hidden when no link remains.
            val links = blockItem.blockOptions.referLinks.orEmpty().filterNotNull()
            links.forEach { link ->
                pb.blockUrls.addView(TextView(requireContext()).apply {
                    text = link.name
                    setTextColor(link.color)
                    textSize = 18f
                    setPadding(24, 16, 24, 16)
                    setOnClickListener { openLink(link) }
                })
            }
            if (links.isNotEmpty()) pb.blockUrls.visibility = View.VISIBLE
        }

        val gestures = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            // The touch listener returns this result, so returning true on down is what lets the
            // view receive the rest of the gesture.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // A single tap inside an answer area goes to the answer listener instead of the
                // page click. Double taps always go to the page.
                if (!answerTap(e)) (activity as? OnPageClickListener)?.onPageClick(this@BlockPageFragment, false)
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                (activity as? OnPageClickListener)?.onPageClick(this@BlockPageFragment, true)
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                (activity as? OnPageSlideListener)?.onPageSlide(this@BlockPageFragment, -distanceX, -distanceY)
                return true
            }
        })
        view.setOnTouchListener { _, e -> gestures.onTouchEvent(e) }
    }

    /**
     * Only drawing stops and the video view is detached here. The players and drawer stay until
     * onDestroy calls clear.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopDrawing()
        pageBinding?.blockVideo?.player = null
        pageBinding = null
        scrollBinding = null
        blockImage = null
        blockDraw = null
        blockOption = null
    }

    override fun onDestroy() {
        super.onDestroy()
        clear()
    }

    /**
     * Returns null when the bytes do not decode as an image.
     */
    private fun decodeBackground(): Bitmap? =
        BitmapFactory.decodeByteArray(blockItem.backData, 0, blockItem.backData.size)

    private fun openLink(link: LinkData) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.address))
        try {
            // Through the activity, whose startActivity pauses playback first.
            requireActivity().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Shown when no app can handle the address.
            Toast.makeText(requireContext(), R.string.toast_urlhandle_null, Toast.LENGTH_SHORT).show()
        }
    }

    fun setBlockStateChangeListener(listener: OnBlockStateChangedListener?) {
        stateListener = listener
    }

    fun setAnswerClickListener(listener: OnAnswerClickListener?) {
        answerListener = listener
    }

    private fun notifyState(state: Int, opt: Any? = null) {
        stateListener?.onBlockStateChanged(state, opt)
    }

    /**
     * Loads the block's audio; STATE_READY follows once it can play. A page without audio, such as
     * the final screen, reports STATE_IDLE.
     */
    fun prepare() {
        // A block without audio is never loaded: no drawer, operator or players are made. After
        // that, play, pause and seek return early.
        val audio = blockItem.audioData
        if (audio == null) {
            notifyState(STATE_IDLE)
            return
        }
        // Any earlier players are released first, so a repeated prepare starts from none.
        initData()
        setupDrawer()
        // setupVideo returns at once on a scroll page, because it needs pageBinding.
        if (!blockItem.backIsImage) setupVideo()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(ByteArrayMediaDataSource(audio))
            // Carries a loop flag set earlier through setPlaybackLoop into the new player.
            isLooping = isLoop
            // Volume is applied here because applyVolume acts only once isPrepared is true.
            setOnPreparedListener {
                isPrepared = true
                applyVolume()
                notifyState(STATE_READY)
            }
            setOnSeekCompleteListener {
                isSeeking = false
                notifyState(STATE_SEEKED)
            }
            // Inside apply, isPlaying must be qualified or it would mean the MediaPlayer's own,
            // and duration here is the MediaPlayer's. At the end, strokes are drawn to the full
            // length in case the last tick fell short.
            setOnCompletionListener {
                this@BlockPageFragment.isPlaying = false
                stopDrawing()
                drawTo(duration)
                videoPlayer?.pause()
                notifyState(STATE_ENDED)
            }
            // Preparation runs asynchronously; the prepared callback arrives later, and until then
            // isPrepared stays false.
            prepareAsync()
        }
    }

    private fun setupDrawer() {
        blockItem.controlData?.let { controls ->
            operator = TBCFileOperator(requireContext(), controls).also { op -> op.operationPreact()?.let { applyOperation(it) } }
        }
        val frames = blockItem.drawingData
        // Without drawing frames no drawer is made, but an operator built above still runs.
        if (frames.isNullOrEmpty()) return
        // inJustDecodeBounds reads only the image size. Any size below 1, as when the bytes do not
        // decode, becomes 1, so the drawer never gets a zero size.
        val bitmapSize = BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(blockItem.backData, 0, blockItem.backData.size, this)
            Size(outWidth.coerceAtLeast(1), outHeight.coerceAtLeast(1))
        }
        // On a plain page, a TBC block draws at its display size when it has one. A scroll page,
        // or a block without a display size, draws at the background's size, which is also the
        // size the scroll content was laid out at.
        drawer = when (blockItem.type) {
            TBCategory.TBC -> TBCFileDrawer(requireContext(), frames.toMutableList(),
                blockItem.blockOptions.displaySize.takeIf { scrollBinding == null } ?: bitmapSize)
            else -> TBOFileDrawer(requireContext(), frames, bitmapSize)
        }
        drawnTime = 0
        // Frames written before the recording started (time 0) stand on the page from the start.
        drawer?.drawPrewrite()?.let { blockDraw?.drawingTexture(it) }
    }

    private fun setupVideo() {
        val binding = pageBinding ?: return
        videoPlayer = ExoPlayer.Builder(requireContext()).build().apply {
            // The media comes from the block's bytes in memory. The empty URI only fills the
            // MediaItem.
            setMediaSource(ProgressiveMediaSource.Factory { ByteArrayDataSource(blockItem.backData) }
                .createMediaSource(MediaItem.fromUri(Uri.EMPTY)))
            // The block's own audio is the sound; the background movie plays muted beside it.
            setVolume(0f)
            // This is ExoPlayer's prepare, resolved inside apply, not the fragment's.
            prepare()
        }
        binding.blockVideo.player = videoPlayer
    }

    /** Draws the strokes, and applies the control frames, up to the given time. */
    private fun drawTo(ms: Int, isseek: Boolean = false) {
        // Example of going back: after drawing to 500, a seek to 200 clears the texture and draws
        // the prewrite strokes. It then draws 0 to 200.
        drawer?.let { d ->
            if (ms < drawnTime) {
                // Strokes cannot be taken back: going backwards redraws from the start.
                d.initDrawer()
                blockDraw?.clearTexture()
                drawnTime = 0
                d.drawPrewrite()?.let { blockDraw?.drawingTexture(it) }
            }
            // Only the span since the last call is drawn, so ticks at 33 and 66 draw 0 to 33 and
            // then 33 to 66. The isseek flag is passed on to the drawer.
            d.drawRangeMilli(drawnTime, ms, isseek)?.let { blockDraw?.drawingTexture(it) }
        }
        // Updated even without a drawer, so it always holds the last requested time.
        drawnTime = ms
        // The operator gets the absolute time. Only an OperationData it returns is applied.
        operator?.operationRangeMilli(ms, isseek)?.let { applyOperation(it) }
    }

    private fun applyOperation(data: OperationData) {
        // Each scroller is moved along its own axis only.
        if (data.isScroll) {
            data.scrollLocation?.let { loc ->
                scrollBinding?.horizontalScroller?.scrollTo(loc.x, 0)
                scrollBinding?.verticalScroller?.scrollTo(0, loc.y)
            }
        }
        if (data.isMedia) {
            videoPlayer?.let { vp ->
                vp.seekTo(data.mediaTime.toLong())
                when (data.mediaState) {
                    MediaState.Play -> vp.play()
                    // Stop is handled like pause; the position has already been set above.
                    MediaState.Pause, MediaState.Stop -> vp.pause()
                    else -> {}
                }
            }
        }
    }

    private fun stopDrawing() {
        drawHandler.removeCallbacks(drawTick)
    }

    /**
     * Same as play().
     */
    fun start() = play()

    fun play() {
        val mp = mediaPlayer ?: return
        // Does nothing before preparation or while already playing, so repeated calls neither
        // restart the audio nor start a second tick chain.
        if (!isPrepared || isPlaying) return
        mp.start()
        isPlaying = true
        // Called after isPlaying is set, because applySpeed acts only while playing.
        applySpeed()
        // When an operator exists, the movie is left to the control frames.
        if (operator == null) videoPlayer?.play()
        // A pending tick is removed before posting, so only one chain runs. The first draw happens
        // on the next pass of the looper.
        stopDrawing()
        drawHandler.post(drawTick)
    }

    fun pause() {
        val mp = mediaPlayer ?: return
        if (!isPrepared) return
        // MediaPlayer.pause is called only while playing. The flag, tick and movie are stopped
        // regardless.
        if (isPlaying) mp.pause()
        isPlaying = false
        stopDrawing()
        videoPlayer?.pause()
    }

    /**
     * Gives 0 until the audio is prepared. The MediaPlayer's int milliseconds are widened to Long.
     */
    fun getCurrentTime(): Long = if (isPrepared) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    fun getDurationTime(): Long = if (isPrepared) mediaPlayer?.duration?.toLong() ?: 0L else 0L

    /**
     * The drawing catches up at once, without waiting for the seek callback. isSeeking stays true
     * until the MediaPlayer reports that the seek is complete. ms is narrowed with toInt for the
     * MediaPlayer and drawer.
     */
    fun setCurrentTime(ms: Long) {
        val mp = mediaPlayer ?: return
        if (!isPrepared) return
        isSeeking = true
        mp.seekTo(ms.toInt())
        videoPlayer?.seekTo(ms)
        drawTo(ms.toInt(), true)
    }

    fun getPlaybackSpeed(): Float = playbackSpeed

    fun setPlaybackSpeed(speed: Float) {
        // Stored even before preparation; play() applies it when playback starts.
        playbackSpeed = speed
        applySpeed()
    }

    private fun applySpeed() {
        // Setting a speed starts a paused MediaPlayer, so it is applied only while playing.
        val mp = mediaPlayer ?: return
        if (isPlaying) mp.playbackParams = PlaybackParams().setSpeed(playbackSpeed)
    }

    fun getPlaybackVolume(): Float = playbackVolume

    fun setPlaybackVolume(volume: Float) {
        // Always stored; the player receives it once prepared, either here or in the prepared
        // callback.
        playbackVolume = volume
        applyVolume()
    }

    fun setPlaybackMute(mute: Boolean) {
        isMute = mute
        applyVolume()
    }

    private fun applyVolume() {
        // Mute wins over volume without changing the stored volume, so unmuting brings the old
        // level back.
        val v = if (isMute) 0f else playbackVolume
        if (isPrepared) mediaPlayer?.setVolume(v, v)
    }

    fun setPlaybackLoop(loop: Boolean) {
        isLoop = loop
        // Applied now if a player exists, and kept for the next prepare.
        mediaPlayer?.isLooping = loop
    }

    fun setDrawWaiting(waiting: Boolean) {
        // Shows the block's option image while waiting and hides it otherwise.
        blockOption?.visibility = if (waiting) View.VISIBLE else View.GONE
    }

    /** Stops the block and puts it back at its start, with no strokes drawn. */
    fun replayClear() {
        pause()
        // The MediaPlayer is seeked only when prepared. The movie and drawer are reset whether or
        // not it is.
        if (isPrepared) mediaPlayer?.seekTo(0)
        videoPlayer?.seekTo(0)
        drawer?.initDrawer()
        blockDraw?.clearTexture()
        drawnTime = 0
        // The scrollers are reset directly, not through the operator.
        scrollBinding?.horizontalScroller?.scrollTo(0, 0)
        scrollBinding?.verticalScroller?.scrollTo(0, 0)
    }

    /** Releases the loaded media, so that prepare() loads the block afresh. */
    fun initData() {
        // Listeners, drawer and operator survive this, so prepare() can rebuild on the same
        // fragment. The video view is detached before the ExoPlayer is released.
        stopDrawing()
        isPlaying = false
        isPrepared = false
        isSeeking = false
        mediaPlayer?.release()
        mediaPlayer = null
        pageBinding?.blockVideo?.player = null
        videoPlayer?.release()
        videoPlayer = null
    }

    /**
     * Called from onDestroy. After it, the listeners must be set again before the fragment reports
     * anything.
     */
    fun clear() {
        initData()
        drawer = null
        operator = null
        stateListener = null
        answerListener = null
    }

    /**
     * A tap inside one of the block's answer areas reports that area, its group, and the pages that
     * all the groups span with the page after them.
     */
    private fun answerTap(e: MotionEvent): Boolean {
        // A missing answer list, group list, listener or image point gives false, and the tap then
        // counts as a page click.
        val rects = blockItem.blockOptions.answerRect ?: return false
        val groups = blockItem.blockOptions.answerGroup ?: return false
        val listener = answerListener ?: return false
        val point = toImagePoint(e) ?: return false
        val index = rects.indexOfFirst { it.contains(point.x, point.y) }
        // A hit rect with no matching group entry is ignored.
        if (index < 0 || index >= groups.size) return false
        val numbers = groups.flatten()
        // Example: with groups [[3],[4]], a tap inside the second rect reports group [4] and
        // bounds (3, 4).
        listener.onAnswerClick(rects[index], groups[index], Pair(numbers.min(), numbers.max()))
        return true
    }

    /** The touch point in the background image's pixels. */
    private fun toImagePoint(e: MotionEvent): Point? {
        // getLocationOnScreen gives the view's position after scaling, while imageMatrix works in
        // the view's unscaled pixels. So the offset is divided by the product of scaleX up the
        // parent chain. Example: a view at screen x 100 in a parent scaled by 2, tapped at raw x
        // 300, gives 100 view pixels, which the inverted matrix maps into bitmap pixels.
        val image = blockImage ?: return null
        val location = IntArray(2)
        image.getLocationOnScreen(location)
        var scale = 1f
        var v: View? = image
        while (v != null) {
            scale *= v.scaleX
            v = v.parent as? View
        }
        val point = floatArrayOf((e.rawX - location[0]) / scale, (e.rawY - location[1]) / scale)
        val inverse = Matrix()
        // A matrix that cannot be inverted yields no point.
        if (!image.imageMatrix.invert(inverse)) return null
        inverse.mapPoints(point)
        // Coordinates are truncated toward zero.
        return Point(point[0].toInt(), point[1].toInt())
    }
}
