/*
 * Plays a document of numbered blocks as swipeable pages, with a final screen after the last
 * block. onCreate resolves the launch argument to a DocumentFile and wires the controls. onStart
 * reads the file with a reader chosen by its category and applies its presets. onPostCreate checks
 * access rules, builds the pages and plays block 0, or first asks for a password. Each page change
 * goes through pageChangeCallback, waiting mode and getBlockView; the bound fragment then reports
 * READY, which starts playback and the time tick. Property setters keep the widgets and the
 * current fragment in step.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.privifen.thinkboard.BlockCategory
import com.privifen.thinkboard.TBCategory
import com.privifen.thinkboard.TBCommons
import com.privifen.thinkboard.TBFileReader
import com.privifen.thinkboard.contents.TBCFileReader
import com.privifen.thinkboard.customs.MarkedArrayAdapter
import com.privifen.thinkboard.objects.TBOFileReader
import com.privifen.thinkboard.thinkboardplayer.databinding.ActivityPlayerBinding
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.ui.player.BlockItem
import com.privifen.thinkboard.thinkboardplayer.ui.player.BlockPageAdapter
import com.privifen.thinkboard.thinkboardplayer.ui.player.BlockPageFragment
import com.privifen.thinkboard.thinkboardplayer.ui.player.PlayerOrientationListener
import com.xwray.groupie.GroupieAdapter

import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlin.math.abs
import kotlin.properties.Delegates
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements both fragment callbacks, so taps and slides on any block page are handled here rather
 * than in the fragments.
 */
class PlayerActivity: AppCompatActivity(), BlockPageFragment.OnPageClickListener, BlockPageFragment.OnPageSlideListener {
    private lateinit var binding: ActivityPlayerBinding
    /**
     * Raw intent extra; getDocFileFromArg tries it first as a file path and then as a URI.
     */
    private var tbfArg: String = ""
    private lateinit var tbfDocFile: DocumentFile
    private lateinit var tbfReader: TBFileReader
    private lateinit var audioManager: AudioManager
    /**
     * Set in onCreate from the music stream's maximum level; Delegates.notNull makes any read
     * before that throw.
     */
    private var audioMax: Int by Delegates.notNull()
    private val contentAdapter = GroupieAdapter()
    private lateinit var blockPageAdapter: BlockPageAdapter
    /**
     * Indices of TBC blocks that have answer data, appended by setBlockData each time it runs.
     */
    private var tblockNumList: MutableList<Int> = mutableListOf()
    /**
     * Fragment of the block being played, swapped only in getBlockView; every playback setter
     * forwards to it, so while it is null a change reaches only the widgets.
     */
    private var currentBlockView: BlockPageFragment? = null
    internal lateinit var fscreenPager: ViewPager2

    private val speedlist = mutableListOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f)

    /**
     * Backing fields for the properties below, whose private setters also update widgets and the
     * current fragment; code that reads or writes the underscored fields directly skips those side
     * effects.
     */
    private var _fileType: TBCategory = TBCategory.None
    private var _playState: PlayerState = PlayerState.None
    private var _isLoop: Boolean = false
    private var _isMute: Boolean = false
    /**
     * -1 means no time is known; the setter then shows "--:--:--".
     */
    private var _currentTime: Long = -1L
    private var _durationTime: Long = -1L
    private var _isSeeking: Boolean = false
    private var _speedRate: Float = 1.0F
    /**
     * Stays -1 until the first playbackBlock, and onPageSelected ignores page changes while it is
     * negative.
     */
    private var _playBlock: Int = -1
    /**
     * Equals the block count and is also the pager index of the final screen: with 10 blocks the
     * pages are 0..10 and page 10 is the final screen.
     */
    private var _maxBlock: Int = 0
    private var _volumeRate: Float = 1.0F
    private var _isLogging: Boolean = false
    private var _enableWaiting: Boolean = false
    private var _isFullScreen: Boolean = false
    private var _enableOrientation: Boolean = false

    /**
     * None is the state before anything has played; the playState setter treats it like Play.
     */
    enum class PlayerState{
        None, Play, Pause
    }

    //player UIs
    private lateinit var fscreenTopControls: FrameLayout
    private lateinit var fscreenPlayerControls: LinearLayout
    /**
     * Kept in step by hide and show; onPageClick uses it to choose between a double-tap play
     * toggle and revealing the controls.
     */
    private var isControlVisible: Boolean = false
    /**
     * True for dismissInterval ms after the speed dropdown closes, so that the speedItem click
     * handler does not reopen it straight away.
     */
    private var dismissWait: Boolean = false

    private lateinit var loadIndicator: CircularProgressIndicator

    private lateinit var chapterButton: ImageButton
    private var chapterPopup: PopupMenu? = null

    /**
     * Only hideRunnable is posted here, so removeCallbacks(hideRunnable) cancels every pending
     * auto-hide.
     */
    private val hideHandler = Handler(Looper.myLooper()!!)

    @Suppress("InlinedApi")
    private val hideRunnable = Runnable{hide()}

    /**
     * While true, changing isFullScreen only updates the toggle and leaves the screen rotation
     * alone.
     */
    private var isTerminalRotation: Boolean = false
    private lateinit var poListener: PlayerOrientationListener

    /**
     * answer controls
     */
    private var ablockNumList: List<Int>? = null
    /**
     * Bounds passed with the last answer click; nothing here clears it, so later next and previous
     * moves keep checking against the most recent range.
     */
    private var ablockRange: Pair<Int, Int>? = null
    /**
     * While true, the isMute setter stores the flag without passing it to the fragment.
     */
    private var isSkip: Boolean = false

    /**
     * On a finger down it restarts the long hide delay; on lift it performs the click; it returns
     * false so the view still handles the touch itself.
     */
    private val delayHideTouchListener = View.OnTouchListener{view, motionEvent ->
        if(AUTO_HIDE){
            when(motionEvent.actionMasked){
                MotionEvent.ACTION_DOWN -> {
                    delayedHide(AUTO_HIDE_DELAY_MILLIS)
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                }
                else -> {}
            }
        }
        false
    }

    /**
     * Changing the state also drives the fragment and swaps the play/pause icon; the icon shows
     * the action the button will take next, so it is a pause icon while playing.
     */
    var playState: PlayerState
        get() = _playState
        private set(v: PlayerState){
            _playState = v
            when(v){
                PlayerState.Play -> {
                    currentBlockView?.play()
                    binding.playPause.setImageResource(R.drawable.ic_player_pause_32)
                }
                PlayerState.Pause -> {
                    currentBlockView?.pause()
                    binding.playPause.setImageResource(R.drawable.ic_player_play_32)
                }
                else -> {
                    currentBlockView?.play()
                    binding.playPause.setImageResource(R.drawable.ic_player_pause_32)
                }
            }
        }

    var fileType: TBCategory
        get() = _fileType
        private set(v: TBCategory){
            _fileType = v
        }

    @get:JvmName("getIsLoop")
    var isLoop: Boolean
        get() = _isLoop
        /**
         * Updates the toggle as well, so a value set from file presets is also shown on screen.
         */
        private set(v: Boolean){
            _isLoop = v
            binding.toggleLoop.isChecked = v
            currentBlockView?.setPlaybackLoop(v)
        }

    @get:JvmName("getIsMute")
    var isMute: Boolean
        get() = _isMute
        /**
         * The fragment is told only when isSkip is false; the flag is stored either way and handed
         * to each new fragment on READY.
         */
        private set(v: Boolean){
            _isMute = v
            if(!isSkip){
                currentBlockView?.setPlaybackMute(v)
            }
        }

    var currentTime: Long
        get() = _currentTime
        /**
         * While seeking, the value is pushed to the fragment as the seek target and the seek bar
         * is left alone, because the user is dragging it. Otherwise the tick writes it into the
         * bar. Example: 3723000 ms formats as "01:02:03".
         */
        private set(v: Long){
            _currentTime = v
            if(_isSeeking){
                currentBlockView?.setCurrentTime(v)
            }
            if(v >= 0L){
                if(!_isSeeking){
                    binding.seekPlayback.progress = v.toInt()
                }
                val c = v.toDuration(DurationUnit.MILLISECONDS)
                val ft = c.toComponents { h, m, s, _ -> String.format("%02d:%02d:%02d", h, m, s) }
                binding.timeCurrent.text = ft
            } else {
                binding.timeCurrent.text = "--:--:--"
            }
        }

    var durationTime: Long
        get() = _durationTime
        /**
         * A non-negative duration becomes the seek bar maximum in milliseconds and enables the
         * bar; -1, used for the final screen, disables it and shows "--:--:--".
         */
        private set(v: Long){
            _durationTime = v
            if(v >= 0L){
                binding.seekPlayback.max = v.toInt()
                val d = v.toDuration(DurationUnit.MILLISECONDS)
                val ft = d.toComponents { h, m, s, _ -> String.format("%02d:%02d:%02d", h, m, s) }
                binding.timeDuration.text = ft
                binding.seekPlayback.isEnabled = true
            } else {
                binding.seekPlayback.isEnabled = false
                binding.timeDuration.text = "--:--:--"
            }
        }

    @get:JvmName("getIsSeeking")
    var isSeeking: Boolean
        get() = _isSeeking
        private set(v: Boolean){
            _isSeeking = v
        }

    var speedRate: Float
        get() = _speedRate
        /**
         * Passed straight to the current fragment; READY hands the stored rate to each new
         * fragment.
         */
        private set(v: Float){
            _speedRate = v
            currentBlockView?.setPlaybackSpeed(v)
        }

    var playBlock: Int
        get() = _playBlock
        /**
         * The label is one-based and shows "-" outside 0 until _maxBlock: with 10 blocks, index 0
         * shows "1" and the final screen at index 10 shows "-".
         */
        private set(v: Int){
            _playBlock = v
            binding.blockCurrent.text = if(v >= 0 && v < _maxBlock) (v + 1).toString() else "-"
        }

    var maxBlock: Int
        get() = _maxBlock
        /**
         * Shows "-" for zero or negative counts.
         */
        private set(v: Int){
            _maxBlock = v
            binding.blockMax.text = if(v <= 0) "-" else v.toString()
        }

    var volumeRate: Float
        get() = _volumeRate
        private set(v: Float){
            _volumeRate = v
            currentBlockView?.setPlaybackVolume(v)
        }

    @get:JvmName("getIsLogging")
    var isLogging: Boolean
        get() = _isLogging
        private set(v: Boolean){
            _isLogging = v
        }
    /**
     * Waiting mode covers a page transition: true stops the time tick, disables the seek bar and
     * shows the fragment's waiting overlay; false posts the tick again and re-enables the bar. The
     * seek bar is enabled here even if durationTime has just disabled it.
     */
    var enableWaiting: Boolean
        get() = _enableWaiting
        private set(v: Boolean){
            _enableWaiting = v
            if(v){
                //sync timer invalid, seekbar disabled, overlay visible
                binding.seekPlayback.isEnabled = false
                timeHandler.removeCallbacks(timeTickRunnable)
                currentBlockView?.setDrawWaiting(true)
            } else {
                //sync timer valid, seekbar enabled, overlay invisible
                binding.seekPlayback.isEnabled = true
                timeHandler.postDelayed(timeTickRunnable, timeInterval)
                currentBlockView?.setDrawWaiting(false)
            }
        }
    /**
     * Returns early when the value is unchanged. Rotation is locked only when enableOrientation is
     * on (requestedOrientation is not LOCKED) and isTerminalRotation is false; otherwise only the
     * toggle changes.
     */
    @get:JvmName("getIsFullScreen")
    var isFullScreen:  Boolean
        get() = _isFullScreen
        private set(v: Boolean){
            if(_isFullScreen == v){ return }
            _isFullScreen = v
            binding.toggleFscreen.isChecked = v
            if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED){ return }
            if(isTerminalRotation){ return }
            if(v){
                poListener.lockLandscape()
            } else {
                poListener.lockPortrait()
            }
        }
    /**
     * True lets the listener rotate the screen again; false stops the listener and locks the
     * screen to its current rotation. Page transitions turn it off and READY or an idle, unchanged
     * page turns it back on.
     */
    var enableOrientation: Boolean
        get() = _enableOrientation
        private set(v: Boolean){
            _enableOrientation = v
            if(v){
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                poListener.enable()
            } else {
                poListener.disable()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            }
        }

    /**
     * Carries only timeTickRunnable, posted every timeInterval ms while not in waiting mode.
     */
    private val timeHandler = Handler(Looper.myLooper()!!)
    private var timeInterval: Long = UPDATE_INTERVAL.toLong()
    /**
     * How long after the speed dropdown closes that clicks on the speed field are ignored.
     */
    private var dismissInterval: Long = 200L


    /**
     * The steps run in a fixed order: resolve the file, make the adapter, lay out the views, then
     * set audio and orientation. A missing or unreadable argument shows a toast and finishes
     * before any view is wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tbfArg = intent.getStringExtra(AppCommons.ARGS_PLAYER_FILE) ?: ""
        if(tbfArg.isEmpty()){
            Toast.makeText(this, R.string.toast_emptypath, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val docFile = getDocFileFromArg(tbfArg)
        if(docFile == null){
            Toast.makeText(this, R.string.toast_tbnotread, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        tbfDocFile = docFile

        supportActionBar?.title = tbfDocFile.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter must exist before loadLayoutParts puts it on the pager, and
        // setScrollViewPager2 needs the fscreenPager that loadLayoutParts assigns.
        blockPageAdapter = BlockPageAdapter(this)
        loadLayoutParts()

        blockPageAdapter.setScrollViewPager2(fscreenPager)

        // Hardware volume keys then adjust the music stream, the same stream onPageSlide changes.
        volumeControlStream = AudioManager.STREAM_MUSIC
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // Setting enableOrientation false first leaves requestedOrientation LOCKED, so the
        // isFullScreen line below only checks the toggle when starting in landscape and does not
        // lock the rotation.
        enableOrientation = false
        isControlVisible = true
        isFullScreen = (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Returns a DocumentFile only if it exists: first as a plain file path, then as a
     * single-document URI. Each attempt's exception is logged and ignored, and null means neither
     * form worked. The URI attempt parses tbfArg, which is the same string as arg in onCreate's
     * call.
     */
    private fun getDocFileFromArg(arg: String): DocumentFile?{
        var retDoc: DocumentFile? = null
        try{
            val argdoc = DocumentFile.fromFile(File(arg))
            if(argdoc != null) {
                if(argdoc.exists()){
                    retDoc = argdoc
                }
            }
        } catch(e: Exception){
            Log.e("TBP","Arg is not file type")
        }
        if(retDoc != null){
            return retDoc
        }
        try{
            val argUri = Uri.parse(tbfArg)
            val argdoc2 = DocumentFile.fromSingleUri(this, argUri)
            if(argdoc2 != null) {
                if(argdoc2.exists()){
                    retDoc = argdoc2
                }
            }
        }catch(e: Exception){
            Log.e("TBP","Arg is not content type")
        }
        return retDoc
    }

    /**
     * Connects the pager and every control to its listener; it runs once, from onCreate, before
     * any playback.
     */
    private fun loadLayoutParts(){
        fscreenPager = binding.blockViewer
        fscreenPager.registerOnPageChangeCallback(pageChangeCallback)
        // ViewPager2 keeps up to three pages on each side of the current one alive.
        fscreenPager.offscreenPageLimit = 3
        fscreenPager.adapter = blockPageAdapter

        fscreenPlayerControls = binding.fullscreenPlayerControls

        binding.seekPlayback.setOnSeekBarChangeListener(seekBarChange)
        binding.playPause.setOnClickListener(playPauseBlock)
        binding.moveTop.setOnClickListener(moveTopBlock)
        binding.movePrev.setOnClickListener(movePrevBlock)
        binding.moveNext.setOnClickListener(moveNextBlock)
        val speedOptions = resources.getStringArray(R.array.player_speed)
        val speedAdapter = MarkedArrayAdapter(this, R.layout.item_playspeed, speedOptions)
        // The item at index 2 of player_speed is marked and shown as the default; speedRate keeps
        // its initial 1.0 until an item is picked or a file preset changes it.
        val defaultSpeed = speedAdapter.getItem(2)
        speedAdapter.setCurrentItem(defaultSpeed)
        binding.speedItem.setAdapter(speedAdapter)
        binding.speedItem.setText(defaultSpeed, false)
        binding.speedItem.onItemClickListener = speedRateDropdown
        dismissWait = false
        // Opening the dropdown also shows the controls and cancels the pending auto-hide, so they
        // do not vanish under the open list.
        binding.speedItem.setOnClickListener{
            if(!dismissWait){
                binding.speedItem.showDropDown()
                fixShow()
            }
        }
        // The dismiss restarts the short hide delay and starts the dismissWait window, which a
        // posted runnable closes after dismissInterval ms.
        binding.speedItem.setOnDismissListener{
            delayedHide(AUTO_HIDE_DELAY_SHORT)
            dismissWait = true
            Handler(Looper.getMainLooper()).postDelayed({
                dismissWait = false
            }, dismissInterval)
        }

        fscreenTopControls = binding.fullscreenTopbarControls

        binding.toggleLoop.setOnClickListener { v ->
            isLoop = (v as ToggleButton).isChecked
            delayedHide(AUTO_HIDE_DELAY_SHORT)
        }
        binding.toggleMute.setOnClickListener { v ->
            isMute = (v as ToggleButton).isChecked
            delayedHide(AUTO_HIDE_DELAY_SHORT)
        }
        chapterButton = binding.chapterMenu
        chapterButton.setOnClickListener(chapterShow)

        // Made here so it exists before onCreate sets enableOrientation and isFullScreen, both of
        // which call it.
        poListener = PlayerOrientationListener(this)
        binding.toggleFscreen.setOnClickListener{ v ->
            isFullScreen = (v as ToggleButton).isChecked
            delayedHide(AUTO_HIDE_DELAY_SHORT)
        }

        loadIndicator = binding.loadIndicator
    }


    /**
     * When the controls are visible, only a double tap toggles play and pause; when they are
     * hidden, any tap shows them. In both cases the long hide delay restarts.
     */
    override fun onPageClick(fragment: Fragment, isdouble: Boolean) {
        Log.d("TBP", "BlockPageFragment: onAttach onPageClick")
        if(isControlVisible){
            if(isdouble){
                binding.playPause.performClick()
            }
        }else{
            toggle()
        }
        delayedHide(AUTO_HIDE_DELAY_MILLIS)
    }

    /**
     * Only a mostly vertical slide counts: horizontal movement under 5 and vertical movement of at
     * least 6. Each call moves the music volume one step, up for negative slideY and down for
     * positive, clamped to 0 and audioMax.
     */
    override fun onPageSlide(fragment: Fragment, slideX: Float, slideY: Float) {
        // volume controll
        if(abs(slideX) < 5.0f && abs(slideY) >= 6.0f){
            val vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            Log.d("TBP", "system music volume: " + vol)
            if(slideY < 0.0f && vol < audioMax){
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1, AudioManager.FLAG_SHOW_UI)
            }else if(slideY > 0.0f && vol > 0){
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol - 1, AudioManager.FLAG_SHOW_UI)
            }
        }
    }

    /**
     * Before an intent with a valid URL in its data is started, a playing content block is paused;
     * the final screen and paused blocks are left as they are.
     */
    override fun startActivity(intent: Intent) {
        val uri: Uri? = intent.data
        if(uri != null){
            if(URLUtil.isValidUrl(uri.toString())){
                if(playBlock < maxBlock){
                    if(playState == PlayerState.Play){
                        playState = PlayerState.Pause
                    }
                }
            }
        }
        super.startActivity(intent)
    }

    /**
     * Reads the file on every start with a reader chosen from the file name's category and then
     * applies its presets. A read failure or an unknown category shows the exception message and
     * finishes.
     */
    override fun onStart() {
        super.onStart()
        fileType = TBCommons.getTBType(tbfDocFile.name!!)
        try{
            when(fileType){
                TBCategory.TBO -> {
                    val tbo = TBOFileReader(this)
                    tbo.read(tbfDocFile)
                    tbfReader = tbo
                }
                TBCategory.TBC -> {
                    val tbc = TBCFileReader(this)
                    tbc.read(tbfDocFile)
                    tbfReader = tbc
                }
                else -> throw IOException(getString(R.string.toast_tbm_nottb))
            }
        }catch(e: Exception){
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        playbackPresettings()
    }

    /**
     * Runs the access checks, then builds the pages and starts block 0 in a coroutine.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onStart has already refused a file it could not read.
        if (isFinishing) return
        val chkstring = checkTBFunctions()
        if(chkstring.isNotEmpty()){
            Toast.makeText(this, chkstring, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        delayedHide(AUTO_HIDE_DELAY_MILLIS)
        loadIndicator.visibility = View.VISIBLE
        // lifecycleScope runs this on the main thread. The block list is built, there is a short
        // pause, and block 0 is loaded only when no password is required.
        lifecycleScope.launch {
            setBlockData()
            delay(250)
            if(!tbfReader.isPassword){
                playbackBlock(0)
            }
        }.invokeOnCompletion {
            if(tbfReader.isPassword){
                loadIndicator.visibility = View.GONE
                inputPassword()
            }
            enableOrientation = true
        }
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Stops the tick and the orientation listener whether or not setup finished; the checks below
     * skip work for parts that onCreate never created.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeHandler.removeCallbacks(timeTickRunnable)
        if (::poListener.isInitialized) poListener.disable()
        currentBlockView = null
        // Refused in onCreate, before the pages were made.
        if (!::blockPageAdapter.isInitialized) return
        // Every page fragment is cleared, not only the current one.
        blockPageAdapter.getAllFragments().forEach{ f ->
            f.clear()
        }
        if(loadIndicator.visibility == View.VISIBLE){
            loadIndicator.visibility = View.GONE
        }

        fscreenPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Home finishes the activity, and the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                this.finish()
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toggle() {
        if (isControlVisible) {
            hide()
        } else {
            show()
        }
    }

    @Suppress("InlinedApi")
    private fun hide(){
        fscreenTopControls.visibility = View.GONE
        fscreenPlayerControls.visibility = View.GONE
        supportActionBar?.hide()
        isControlVisible = false
    }

    @SuppressLint("InlinedApi")
    private fun show() {
        isControlVisible = true
        supportActionBar?.show()
        fscreenTopControls.visibility = View.VISIBLE
        fscreenPlayerControls.visibility = View.VISIBLE
    }

    /**
     * Shows the controls and cancels any pending hide, so they stay up until delayedHide is called
     * again.
     */
    private fun fixShow(){
        hideHandler.removeCallbacks(hideRunnable)
        show()
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, delayMillis.toLong())
    }

    /**
     * Returns the page for the previous button; a negative result means do not move. For TBO and
     * plain TBC blocks it is current - 1. An answer block steps back through ablockNumList. At the
     * first entry, or when the block is not in the list, the list is dropped and
     * getNotAnswerBlockNum(current - 1, false) may skip back over ablockRange.
     */
    private fun getPrevBlockNum(current: Int): Int{
        if(current <= 0){
            return 0
        }
        var prevNum: Int = -1
        when(fileType){
            TBCategory.TBO -> {
                prevNum = current - 1
            }

            TBCategory.TBC -> {
                //check answercb workings
                val curBlockItem = currentBlockView!!.getBlockItem()
                val curCategory = curBlockItem.blockOptions.category
                if(curCategory.contains(BlockCategory.Answer)){
                    val apos = ablockNumList?.indexOf(current)
                    if (apos != null) {
                        if(apos > 0){
                            prevNum = ablockNumList!![apos - 1]
                        }else{
                            prevNum = -1
                            ablockNumList = null
                        }
                    }
                }
                if(prevNum < 0){
                    prevNum = getNotAnswerBlockNum(current - 1, false)
                }
            }

            else -> prevNum = -1
        }
        return prevNum
    }

    /**
     * Returns the page for the next button and for auto-advance; maxBlock or more returns
     * maxBlock. TBO blocks go to current + 1. A TBC Test block returns current itself, which
     * callers treat as no move. An answer block follows ablockNumList, and after its last entry,
     * or with no list, getNotAnswerBlockNum(current + 1, true) is used.
     */
    private fun getNextBlockNum(current: Int): Int {
        if(current >= maxBlock){
            return maxBlock
        }
        var nextNum: Int = -1
        when(fileType){
            TBCategory.TBO -> {
                nextNum = current + 1
            }

            TBCategory.TBC -> {
                //check answercb workings
                val curBlockItem = currentBlockView!!.getBlockItem()
                val curCategory = curBlockItem.blockOptions.category
                if(curCategory.contains(BlockCategory.Test)){
                    nextNum = current
                } else {
                    if (curCategory.contains(BlockCategory.Answer)) {
                        val apos = ablockNumList?.indexOf(current)
                        if (apos != null) {
                            if (apos >= 0) {
                                // Example: with list [4, 5, 6], block 5 gives 6, while block 6
                                // drops the list and falls through to the range check below.
                                if (apos == ablockNumList!!.size - 1) {
                                    nextNum = -1
                                    ablockNumList = null
                                } else {
                                    nextNum = ablockNumList!![apos + 1]
                                }
                            }
                        }
                        if (nextNum < 0) {
                            ablockNumList = null
                            nextNum = getNotAnswerBlockNum(current + 1, true)
                        }
                    } else {
                        nextNum = current + 1
                    }
                }
            }

            else -> nextNum = -1
        }
        return nextNum
    }

    /**
     * Moves a page number out of ablockRange when it lands inside it and returns it unchanged
     * otherwise, or when there is no range. With range (4, 9): forwards from 7 gives 9; backwards
     * from 6 gives 4 - 2 = 2; 3 and 10 come back unchanged.
     */
    private fun getNotAnswerBlockNum(blknum: Int, direction: Boolean): Int {
        ablockRange?.let {
            var numr: Int = blknum
            if (direction) {
                if (blknum >= it.first && blknum <= it.second) {
                    numr = it.second
                }
            } else {
                if (blknum >= it.first && blknum <= it.second) {
                    numr = it.first - 2
                }
            }
            return numr
        }
        return blknum
    }

    /**
     * Applies file presets: loop, an optional 2.0x start speed and the block count. A file that
     * isTBwithTest reports on turns off swiping, so pages then change only through the buttons,
     * chapters and auto-advance.
     */
    private fun playbackPresettings(){
        isLoop = tbfReader.isLoopPlay
        if(tbfReader.isSpeedPlay){
            // A file with the speed-play flag starts at 2.0x, which the speed list then shows.
            // Otherwise the current rate is kept.
            speedRate = 2.0f
            (binding.speedItem.adapter as? MarkedArrayAdapter)?.setCurrentItem("2.0")
            binding.speedItem.setText("2.0", false)
        }
        maxBlock = tbfReader.blockCount
        if(TBCommons.isTBwithTest(tbfDocFile.name!!)){
            fscreenPager.isUserInputEnabled = false
        } else {
            fscreenPager.isUserInputEnabled = true
        }
    }

    /**
     * Returns an error message, or an empty string when the file may be shown. Members-only files
     * and files outside their viewing period are refused. A period file shows its dates as a
     * subtitle, and a chapter file gets a popup menu.
     */
    private fun checkTBFunctions(): String{
        if(tbfReader.isMemberOnly){
            return getString(R.string.toast_tbm_member)
        }
        if(tbfReader.isPeriod){
            val p = tbfReader.viewablePeriod!!
            val nowDay = LocalDate.now()
            // Both end days are viewable, because only days strictly before the first or after the
            // second are refused.
            if(nowDay.isBefore(p.first)){
                return getString(R.string.toast_tbm_pbefore)
            } else if(nowDay.isAfter(p.second)){
                return getString(R.string.toast_tbm_pafter)
            }
            supportActionBar?.subtitle = String.format("%s - %s",
                p.first.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                p.second.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")))
        }
        if(tbfReader.isChapter){
            // create chapter menu
            val cdatas = tbfReader.chapter
            if(cdatas != null){
                // One item per chapter, with the chapter number as item id; the button is shown
                // and the listener attached only if at least one item was added.
                val popup = PopupMenu(this, chapterButton)
                chapterPopup = popup
                cdatas.forEach{ cd->
                    popup.menu.add(Menu.FIRST, cd.number, Menu.NONE, cd.name)
                }
                if(popup.menu.size() > 0){
                    chapterButton.visibility = View.VISIBLE
                    popup.setOnMenuItemClickListener(chapterSelected)
                }
            }
        }
        return ""
    }

    /**
     * Builds one BlockItem per block with the reader's data for the file type, then appends the
     * final screen at index blockCount and hands the list to the adapter. A file type other than
     * TBO or TBC throws.
     */
    private fun setBlockData() {
        val blockList = ArrayList<BlockItem>()
        for (bl in 0 until tbfReader.blockCount) {
            val blockItem: BlockItem
            when (fileType) {
                TBCategory.TBO -> {
                    //check options group
                    val opts = tbfReader.getBlockCategory(bl)
                    val bg = tbfReader.getBackgroundData(bl)!!
                    val dr = tbfReader.getDrawingResource(bl)
                    val au = tbfReader.getAudioData(bl)
                    val rn = tbfReader.getResourceName(bl)
                    blockItem = BlockItem(
                        bl, opts, bg,
                        dr, au, rn
                    )
                }
                TBCategory.TBC -> {
                    val answercb = tbfReader.getAnswerData(bl)
                    if(answercb != null){
                        // answercb pairs the answer data with its second part; both are passed
                        // into the BlockItem below.
                        tblockNumList.add(bl)
                    }
                    val opts = tbfReader.getBlockCategory(bl)
                    val bg = tbfReader.getBackgroundData(bl)!!
                    val ct = tbfReader.getControlResource(bl)
                    val dr = tbfReader.getDrawingResource(bl)
                    val au = tbfReader.getAudioData(bl)
                    val vs = tbfReader.getDisplaySize(bl)
                    val st = tbfReader.getShowTime(bl)
                    val ll = tbfReader.getLinkData(bl)
                    val acb = answercb?.first
                    val acrl = answercb?.second
                    val rn = tbfReader.getResourceName(bl)
                    blockItem = BlockItem(
                        bl, opts, bg, ct, dr,
                        au, vs, st, ll, acb, acrl, rn)
                }
                else -> throw IOException(getString(R.string.toast_tbm_nottbdata))
            }
            blockList.add(blockItem)
        }
        // The final screen is one page beyond the last block, so page count is blockCount + 1; TBO
        // also passes the reader's refer link data.
        val finalBlock = when (fileType) {
            TBCategory.TBO -> {
                BlockItem(tbfReader.blockCount, tbfReader.getFinalScreenData(), tbfReader.referLinkData)
            }
            TBCategory.TBC -> {
                BlockItem(tbfReader.blockCount, tbfReader.getFinalScreenData())
            }
            else -> throw IOException(getString(R.string.toast_tbm_nottbdata))

		}
        blockList.add(finalBlock)
        blockPageAdapter.updateList(blockList.toMutableList())
    }

    // waits for the pager to settle, then loads the selected block
    private suspend fun settlePageChange(){
        while(fscreenPager.scrollState != ViewPager2.SCROLL_STATE_IDLE){
            delay(TRANSITION_GRACE)
        }
        playbackBlock(fscreenPager.currentItem)
    }

    /**
     * Asks for the file's password before playback; Cancel finishes the activity and the dialog
     * cannot be dismissed otherwise.
     */
    private fun inputPassword(){
        val alertDialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.diag_password_title)
            .setView(R.layout.item_password)
            .setPositiveButton(getString(R.string.diag_btn_ok), null)
            .setNegativeButton(getString(R.string.diag_btn_cancel)){_, _ ->
                finish()
            }.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
        // The positive button was built with a null listener and gets its own handler after show,
        // so an empty or wrong entry shows a toast and leaves the dialog open; only a match
        // dismisses it and loads block 0.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener{
            val passdialog = alertDialog.findViewById<TextInputEditText>(R.id.passtext)!!
            if(passdialog.text == null || passdialog.text!!.isEmpty()){
                Toast.makeText(applicationContext, R.string.diag_msg_password_empty, Toast.LENGTH_SHORT).show()
            } else{
                if(tbfReader.passwords != passdialog.text.toString()){
                    Toast.makeText(applicationContext, R.string.diag_msg_password_wrong, Toast.LENGTH_SHORT).show()
                }else{
                    alertDialog.currentFocus?.clearFocus()
                    alertDialog.dismiss()
                    loadIndicator.visibility = View.VISIBLE
                    playbackBlock(0)
                }
            }
        }
    }

    private fun scrollToPage(page: Int){
        // Both bounds are inclusive, because _maxBlock is the index of the final screen. Scrolling
        // to the page already playing does nothing.
        if(page <0 || page > _maxBlock){
            return
        }
        if(page == _playBlock){
            return
        }
        // Only moves the pager; loading happens through pageChangeCallback once scrolling settles,
        // so playBlock is unchanged until then.
        fscreenPager.setCurrentItem(page, true)
    }

    /**
     * Records the page as playBlock and binds its fragment. The final screen, idx equal to
     * _maxBlock, has no time, so both times become -1, which blanks the labels and disables the
     * seek bar.
     */
    internal fun playbackBlock(idx: Int){
        if(idx < 0 || idx > _maxBlock){
            return
        }
        playBlock = idx
        getBlockView(idx)
        if(idx >= _maxBlock){
            currentTime = -1L
            durationTime = -1L
        }
    }

    /**
     * fragment or view getter
     */

    private fun getBlockView(idx: Int){
        // Same bounds as playbackBlock; 0 to _maxBlock, inclusive.
        if(idx < 0 || idx > _maxBlock){
            return
        }
        // The old fragment is detached before the new one is bound, so its late state or answer
        // events no longer reach this activity; it is also reset via replayClear and initData.
        currentBlockView?.let{fg ->
            fg.setBlockStateChangeListener(null)
            fg.setAnswerClickListener(null)
            fg.replayClear()
            fg.initData()
        }
        // prepare() is expected to lead to STATE_READY in blockPageListener, which starts
        // playback. When no fragment is found for idx, currentBlockView keeps the detached
        // previous one.
        blockPageAdapter.getPageFragment(idx)?.let{
            Log.d("TBP", "getBlockView: get fragment - " + idx)
            currentBlockView = it.also {f ->
                f.setBlockStateChangeListener(blockPageListener)
                f.setAnswerClickListener(answerClickListener)
                f.prepare()
            }
        }
    }

    /**
     * Event Listeners
     */

    private val chapterShow = View.OnClickListener{
        // The popup exists only when the file had chapters, so otherwise a click does nothing.
        chapterPopup?.show()
    }

    private val chapterSelected = PopupMenu.OnMenuItemClickListener{item ->
        when(fileType){
            TBCategory.TBO -> {
                // TBO chapter ids are reduced modulo 100: id 305 scrolls to page 5, while TBC uses
                // the id as the page.
                scrollToPage(item.itemId % 100)
            }
            TBCategory.TBC -> {
                scrollToPage(item.itemId)
            }
            else -> {}
        }
        // Returning false reports the menu click as not consumed.
        false
    }

    private val playPauseBlock = View.OnClickListener{
        delayedHide(AUTO_HIDE_DELAY_SHORT)
        // Only content blocks toggle; on the final screen the button just restarts the hide delay.
        if(playBlock >= 0 && playBlock < maxBlock){    //playPause
            when(playState){
                PlayerState.Play -> {
                    playState = PlayerState.Pause
                }
                PlayerState.Pause -> {
                    playState = PlayerState.Play
                }
                PlayerState.None -> {
                    playState = PlayerState.Play
                }
            }
        }
    }

    private val moveTopBlock = View.OnClickListener{
        delayedHide(AUTO_HIDE_DELAY_SHORT)
        // Nothing happens when already on block 0.
        if (playBlock > 0) {
            scrollToPage(0)
        }
    }

    private val movePrevBlock = View.OnClickListener{
        delayedHide(AUTO_HIDE_DELAY_SHORT)
        if (playBlock > 0) {
            // A negative result from getPrevBlockNum means stay put.
            getPrevBlockNum(playBlock).apply {
                    if(this >= 0){
                        scrollToPage(this)
                    }
                }
        }
    }

    private val moveNextBlock = View.OnClickListener{
        delayedHide(AUTO_HIDE_DELAY_SHORT)
        if (playBlock < maxBlock) {
            getNextBlockNum(playBlock).apply {
                // getNextBlockNum returns the current block for a TBC Test block, which shows a
                // toast instead of moving.
                if (this == _playBlock) {
                    Toast.makeText(this@PlayerActivity, getString(R.string.toast_tbm_tblock), Toast.LENGTH_SHORT).show()
                } else if (this >= 0) {
                    scrollToPage(this)
                }
            }
        }
    }

    private val speedRateDropdown = AdapterView.OnItemClickListener{ parent, _, position, _ ->
        val text = parent.getItemAtPosition(position) as String
        Log.d("TBP", "get item - " + text)
        val sadapter = parent.adapter as? MarkedArrayAdapter
        sadapter?.setCurrentItem(text)
        speedRate = text.toFloat()
        delayedHide(AUTO_HIDE_DELAY_SHORT)
    }

    /**
     * While the thumb is dragged, isSeeking routes progress into currentTime, whose setter sends
     * each position to the fragment. The fragment is paused without changing playState, so the
     * icon stays the same, and play resumes on release if the state is still Play.
     */
    private val seekBarChange = object: SeekBar.OnSeekBarChangeListener{
        private var enableupd: Boolean = false
        private var latestposition: Int = 0
        private val updHandler: Handler = Handler(Looper.myLooper()!!)

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if(!isSeeking){
                return
            }
            latestposition = progress
            // A new position is sent only while the fragment is not still busy with an earlier
            // seek; skipped positions are not queued.
            currentBlockView?.let{fg ->
                if(!fg.isSeeking){
                    currentTime = latestposition.toLong()
                }
            }
            Log.d("TBP", "onProgressChanged: Called ")
        }

        // Also shows the controls and holds them up until release, which restarts the short hide
        // delay.
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            isSeeking = true
            enableupd = true
            latestposition = 0
            if(playState == PlayerState.Play){
                currentBlockView?.pause()
            }
            fixShow()
            Log.d("TBP", "onStartTrackingTouch: Called ")
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if(playState == PlayerState.Play){
                currentBlockView?.play()
            }
            isSeeking = false
            delayedHide(AUTO_HIDE_DELAY_SHORT)
            Log.d("TBP", "onStopTrackingTouch: Called ")
        }

    }

    /**
     * Copies the fragment's playback time into currentTime every timeInterval ms, except while the
     * user seeks. It reposts itself each run, so it stops only when removed, which waiting mode
     * and onDestroy do.
     */
    private val timeTickRunnable = object:Runnable {
        override fun run() {
            currentBlockView?.let {
                if (!isSeeking) {
                    currentTime = it.getCurrentTime()
                }
            }
            timeHandler.postDelayed(this, timeInterval)
        }
    }


    /**
     * Turns pager movement into block loads. Selecting a different page enters waiting mode, locks
     * rotation and pauses. When scrolling goes idle, a changed page is loaded via
     * settlePageChange; otherwise playback resumes on the same page.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback(){
        private var pchjob: Job? = null
        private var pageChanged = false
        private var bydragging = false

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Log.d("TBP", "onPageSelected: Selected - " + position)
            // Ignored until the first block has been loaded.
            if(playBlock < 0){
                return
            }
            pageChanged = (position != playBlock)
            if (pageChanged) {
                if (!enableWaiting) {
                    //register scroll stop
                    enableWaiting = true
                    enableOrientation = false
                    if (playState == PlayerState.Play) {
                        currentBlockView?.pause()
                    }
                }
            }

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            Log.d("TBP", "onPageScrolled: Scrolled - " + positionOffset)

        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when(state){
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    Log.d("TBP", "onPageScrollStateChanged: DRAGGING")
                    // A new drag cancels a pending load, so only the page where scrolling finally
                    // settles gets loaded.
                    if(pchjob != null){
                        pchjob!!.cancel()
                        pchjob = null
                    }
                    bydragging = true
                }
                ViewPager2.SCROLL_STATE_SETTLING -> {
                    Log.d("TBP", "onPageScrollStateChanged: SETTLING")
                }
                ViewPager2.SCROLL_STATE_IDLE -> {
                    Log.d("TBP", "onPageScrollStateChanged: IDLE")
                    // pageChanged is reset below, so each selection triggers at most one load.
                    if(pageChanged){
                        pchjob = lifecycleScope.launch {
                            settlePageChange()
                        }
                    } else {
                        //start playback
                        enableWaiting = false
                        enableOrientation = true
                        if(playState == PlayerState.Play) {
                            currentBlockView?.play()
                        }
                    }
                    bydragging = false
                    pageChanged = false
                }
                else -> {}
            }
        }
    }


    private val answerClickListener = object: BlockPageFragment.OnAnswerClickListener {
        // The group holds one-based block numbers; they are stored zero-based as the answer path,
        // and the pager jumps to its first entry. Example: [5, 6, 7] is stored as [4, 5, 6] and
        // scrolls to page 4.
        override fun onAnswerClick(clickrect: Rect, group: List<Int>, bounds: Pair<Int, Int>) {
            val bingroup = ArrayList<Int>()
            group.forEach{ g ->
                bingroup.add(g - 1)
            }
            ablockNumList = bingroup.toList()
            ablockRange = bounds
            //check answer
            scrollToPage(bingroup[0])
        }
    }

    /**
     * Receives state changes only from the fragment bound in getBlockView.
     */
    private val blockPageListener = object: BlockPageFragment.OnBlockStateChangedListener {
        override fun onBlockStateChanged(state: Int, opt: Any?) {
            val fragment = currentBlockView
            if(state == BlockPageFragment.STATE_IDLE){
                Log.d("TBP", "onBlockStateChanged: IDLE")
            } else if(state == BlockPageFragment.STATE_READY){
                Log.d("TBP", "onBlockStateChanged: READY")
                // A freshly prepared fragment gets the activity's current volume, speed, mute and
                // loop, so these settings carry over between pages.
                currentTime = 0L
                // Without a bound fragment the duration is 0, which still enables the seek bar.
                durationTime = currentBlockView?.getDurationTime() ?: 0L
                fragment?.let{
                    if(it.getPlaybackVolume() != volumeRate){
                        it.setPlaybackVolume(volumeRate)
                    }
                    if(it.getPlaybackSpeed() != speedRate){
                        it.setPlaybackSpeed(speedRate)
                    }
                    it.setPlaybackMute(isMute)
                    it.setPlaybackLoop(isLoop)
                }
                enableOrientation = true
                if(loadIndicator.visibility == View.VISIBLE){
                    loadIndicator.visibility = View.GONE
                }
                // The fragment is started and then set to Play, so playback starts on every READY,
                // even if the previous block was paused. Leaving waiting mode afterwards also
                // restarts the time tick.
                currentBlockView?.start()
                playState = PlayerState.Play
                // Leaving waiting mode starts the tick, which posts itself again every timeInterval
                // ms. onDestroy and waiting mode remove it.
                enableWaiting = false
            } else if(state == BlockPageFragment.STATE_SEEKED){
                Log.d("TBP", "onBlockStateChanged: SEEKED")
            } else if(state == BlockPageFragment.STATE_ENDED){
                Log.d("TBP", "onBlockStateChanged: END")
                //next page or idle
                val fragment = currentBlockView!!
                val opts = fragment.getBlockItem().blockOptions.category
                when(fileType){
                    TBCategory.TBO -> {
                        if(opts.contains(BlockCategory.Pause)) {
                            playState = PlayerState.Pause
                            return
                        }
                    }
                    TBCategory.TBC -> {
                        if(opts.contains(BlockCategory.Pause)) {
                            playState = PlayerState.Pause
                            return
                        }
                    }
                    else -> return
                }
                val nxt = getNextBlockNum(playBlock)
                scrollToPage(nxt)
            }
        }
    }

    /**
     * Delays in ms: 3000 to hide after a page tap, 2000 after using a control, 500 between time
     * ticks and 200 between pager-settle checks.
     */
    companion object {
        private const val AUTO_HIDE = true
        private const val AUTO_HIDE_DELAY_MILLIS = 3000
        private const val AUTO_HIDE_DELAY_SHORT = 2000
        private const val UI_ANIMATION_DELAY = 300
        private const val UPDATE_INTERVAL = 500
        private const val TRANSITION_GRACE: Long = 200
    }
}
