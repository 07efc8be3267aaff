/*
 * Drives PlayerActivity under Robolectric with generated thinkboard files and checks playback, the
 * controls, access refusals, the password prompt, control frames that scroll the page, and how
 * answer areas in test files lead between blocks. Each test writes bytes from TestFiles into the
 * cache directory and opens them through open, which builds the activity with the file path as its
 * intent extra and idles the main looper so loading and playback can begin. Time moves only
 * through idle, which advances the paused main looper. Assertions on currentTime, playBlock and
 * drawn ink therefore follow from how many milliseconds were idled. The helpers page, text, click
 * and seek act on player, so open must run before any of them.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputEditText
import com.privifen.thinkboard.BlockCategory
import com.privifen.thinkboard.TestFiles
import com.privifen.thinkboard.TestFiles.BcdFrame
import com.privifen.thinkboard.TestFiles.TbcBlock
import com.privifen.thinkboard.TestFiles.TbcFrame
import com.privifen.thinkboard.TestFiles.TboBlock
import com.privifen.thinkboard.contents.BCEType
import com.privifen.thinkboard.customs.InterceptConstraintLayout
import com.privifen.thinkboard.customs.LimitHorizontalScrollView
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.ui.player.BlockPageAdapter
import com.privifen.thinkboard.thinkboardplayer.ui.player.BlockPageFragment
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/**
 * Fixes the screen at 411 by 731 dp so the page width used in the scale checks is known, draws
 * natively so bitmaps can be counted for ink, and registers the WavMediaPlayer and
 * WavMetadataRetriever shadows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp", shadows = [WavMediaPlayer::class, WavMetadataRetriever::class])
class PlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by open. Reading it before open throws UninitializedPropertyAccessException.
     */
    private lateinit var player: PlayerActivity
    private lateinit var controller: ActivityController<PlayerActivity>
    /**
     * Builds 150 points where x grows by 2 and y by 1 from 20, with 9 as the third value; index 10
     * gives (40, 30, 9).
     */
    private val stroke = (0 until 150).map { Triple(20 + it * 2, 20 + it, 9) }

    /**
     * idleFor runs every main looper task that falls due within the next ms milliseconds of the
     * shadow clock.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A null arg leaves the extra out entirely, which is how the bad-input test reaches the
     * empty-path message.
     */
    private fun intent(arg: String?) = Intent(app, PlayerActivity::class.java).apply { arg?.let { putExtra(AppCommons.ARGS_PLAYER_FILE, it) } }

    private fun open(name: String, bytes: ByteArray): PlayerActivity {
        // writeBytes replaces any earlier file of the same name, so a test can reopen a name with
        // new content.
        val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
        // setup carries the activity through create, start, postCreate and resume before the test
        // looks at it.
        controller = Robolectric.buildActivity(PlayerActivity::class.java, intent(file.path)).setup()
        player = controller.get()
        idle(400)
        return player
    }

    private fun page() = player.supportFragmentManager.fragments.filterIsInstance<BlockPageFragment>()
        .first { it.getBlockItem().number == player.playBlock }

    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()

    /**
     * Idles 400 ms after the click so the posted page change and state updates are visible to the
     * next assertion.
     */
    private fun click(id: Int) {
        player.findViewById<View>(id).performClick()
        idle(400)
    }

    /**
     * Replays a user drag in the order the listener expects: start tracking, then the new progress
     * reported as fromUser, then stop tracking. The progress value is treated as milliseconds of
     * the current block.
     */
    private fun seek(ms: Int) {
        val seek = player.findViewById<SeekBar>(R.id.seek_playback)
        shadowOf(seek).onSeekBarChangeListener.apply {
            onStartTrackingTouch(seek)
            seek.progress = ms
            onProgressChanged(seek, ms, true)
            onStopTrackingTouch(seek)
        }
    }


    @Test
    fun aFilePlaysBlockByBlockInStepWithItsDrawingUpToTheFinalScreen() {
        // Builds three blocks: 2000 ms of audio with the stroke, then two blocks of 300 ms each,
        // plus one link pair for the final screen.
        open("lesson.tbo", TestFiles.tbo(listOf(TboBlock(frames = stroke, audioMs = 2000), TboBlock(number = 300, audioMs = 300),
            TboBlock(audioMs = 300)), links = "Home" to "https://example.org"))
        assertEquals("lesson.tbo", player.supportActionBar!!.title)
        // The counter is one-based while playBlock is zero-based.
        assertEquals(listOf("1", "3"), listOf(text(R.id.block_current), text(R.id.block_max)))
        assertEquals(PlayerActivity.PlayerState.Play, player.playState)
        assertEquals(2000L, player.durationTime)
        val first = page().getBlockItem()
        // After 300 and then 600 ms, the ink count must grow, which shows the stroke is drawn in
        // step with time rather than all at once.
        idle(300)
        val early = TestFiles.inked(page().drawer!!.drawBitmap)
        assertTrue(early > 0 && player.currentTime > 0)
        idle(300)
        assertTrue(TestFiles.inked(page().drawer!!.drawBitmap) > early)

        // Roughly 2100 ms have passed since opening, which is past the first block's 2000 ms, so
        // the counter reads 2.
        idle(1500)
        assertEquals("2", text(R.id.block_current))
        idle(1000)
        // A Pause block stops at its end.
        assertEquals(PlayerActivity.PlayerState.Pause, player.playState)
        assertEquals(1, player.playBlock)

        click(R.id.move_Next)
        assertEquals(2, player.playBlock)
        // Index 3 lies past the three blocks, so this is the final screen: the counter shows a
        // dash and the link grid appears.
        idle(1000)
        assertEquals(3, player.playBlock)
        assertEquals("-", text(R.id.block_current))
        val links = page().requireView().findViewById<GridLayout>(R.id.block_urls)
        assertEquals(View.VISIBLE, links.visibility)
        // Link colours hold r, g and b from the low byte up: blue links, a red private link.
        assertEquals(listOf(Color.BLUE, Color.RED), (0 until links.childCount).map { (links.getChildAt(it) as TextView).currentTextColor })
        (links.getChildAt(0) as TextView).performClick()
        assertEquals("https://example.org", shadowOf(player).nextStartedActivity.dataString)

        // A page made again after its block was replaced shows the new block.
        val pages = BlockPageAdapter(player).apply { updateList(mutableListOf(first)); createFragment(0) }
        pages.updateList(mutableListOf(page().getBlockItem()))
        assertEquals(page().getBlockItem(), (pages.createFragment(0) as BlockPageFragment).getBlockItem())
    }

    @Test
    fun controlsPlayPauseSeekSpeedLoopMuteMoveAndHide() {
        // Edition "04" with the speed and loop flags set; each chapter pairs a block index with a
        // title.
        open("skills.tbo", TestFiles.tbo(listOf(TboBlock(frames = stroke, audioMs = 5000), TboBlock(audioMs = 5000), TboBlock(audioMs = 5000)),
            edition = "04", speed = true, loop = true, chapters = listOf(0 to "Start", 1 to "Middle")))
        // The speed flag makes the file open at twice normal speed.
        assertEquals(2.0f, player.speedRate)
        assertTrue(player.isLoop)

        click(R.id.play_Pause)
        assertEquals(PlayerActivity.PlayerState.Pause, player.playState)
        val paused = player.currentTime
        idle(500)
        assertEquals(paused, player.currentTime)
        val view = page().requireView()
        val time = SystemClock.uptimeMillis()
        // Times 0 and 120 are DOWN and times 60 and 180 are UP, since t % 120 is zero only for
        // those first two. That gives two quick taps, which must resume playback.
        for (t in listOf(0L, 60L, 120L, 180L)) view.dispatchTouchEvent(MotionEvent.obtain(time, time + t,
            if (t % 120 == 0L) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP, 100f, 100f, 0))
        idle(400)
        assertEquals(PlayerActivity.PlayerState.Play, player.playState)

        seek(1500)
        idle(100)
        // After seeking, time starts from 1500 or later and the stroke is redrawn up to that
        // point.
        assertTrue(player.currentTime >= 1500)
        assertTrue(TestFiles.inked(page().drawer!!.drawBitmap) > 0)

        val speeds = player.findViewById<AutoCompleteTextView>(R.id.speed_Item)
        assertEquals(app.resources.getStringArray(R.array.player_speed).size, speeds.adapter.count)
        // Position 0 of the speed list selects the 0.5 rate. The ListView only carries the adapter
        // that the listener reads from.
        speeds.onItemClickListener.onItemClick(ListView(player).apply { adapter = speeds.adapter }, null, 0, 0)
        assertEquals(0.5f, player.speedRate)

        click(R.id.toggle_Mute)
        assertTrue(player.isMute)
        click(R.id.move_Next)
        assertEquals(1, player.playBlock)
        // Loop carries over to the next block, whose end starts it again.
        seek(4900)
        // Seeking to 4900 and then idling 400 ms passes the block's 5000 ms end, yet playBlock
        // stays at 1.
        idle(400)
        assertEquals(1, player.playBlock)
        click(R.id.toggle_Loop)
        assertFalse(player.isLoop)
        click(R.id.move_Prev)
        assertEquals(0, player.playBlock)

        click(R.id.chapter_Menu)
        // Menu item id 1 matches the chapter pair (1, "Middle") and lands on block 1.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        idle(400)
        assertEquals(1, player.playBlock)
        // Top near a block's end still lands on the first block.
        seek(4950)
        click(R.id.move_Top)
        assertEquals(0, player.playBlock)
        // Files of this type allow swiping between blocks.
        assertTrue(player.findViewById<ViewPager2>(R.id.block_viewer).isUserInputEnabled)

        click(R.id.toggle_fscreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.requestedOrientation)
        // After 3000 ms without input, the fullscreen controls hide. The following DOWN and UP tap
        // shows them again.
        idle(3000)
        assertEquals(View.GONE, player.findViewById<View>(R.id.fullscreen_player_controls).visibility)
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, 100f, 0))
        idle(400)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.fullscreen_player_controls).visibility)
    }

    @Test
    fun membersOnlyAndOutOfPeriodFilesAreRefusedAndThePeriodIsShown() {
        // The player value "TAP" marks a members-only file, which is refused with a toast and
        // finishes the activity.
        open("member.tbo", TestFiles.tbo(listOf(TboBlock()), player = "TAP"))
        assertEquals(app.getString(R.string.toast_tbm_member), ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
        // The period in a tbc file and the period in a tbo file produce different refusal toasts.
        open("early.tbc", TestFiles.tbc(listOf(TestFiles.TbcBlock()), period = "2099010121001231"))
        assertEquals(app.getString(R.string.toast_tbm_pbefore), ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
        open("late.tbo", TestFiles.tbo(listOf(TboBlock()), period = "2001/01/01" to "2001/12/31"))
        assertEquals(app.getString(R.string.toast_tbm_pafter), ShadowToast.getTextOfLatestToast())
        // An accepted period appears as the subtitle, with start and end joined by " - ".
        open("now.tbo", TestFiles.tbo(listOf(TboBlock()), period = "2020/01/01" to "2099/12/31"))
        assertFalse(player.isFinishing)
        assertEquals("2020/01/01 - 2099/12/31", player.supportActionBar!!.subtitle)
        // Test files cannot be swiped through.
        open("quiz.tbt", TestFiles.tbc(listOf(TestFiles.TbcBlock())))
        assertFalse(player.findViewById<ViewPager2>(R.id.block_viewer).isUserInputEnabled)
    }

    @Test
    fun aPasswordIsAskedForUntilItIsRight() {
        open("locked.tbc", TestFiles.tbc(listOf(TestFiles.TbcBlock()), password = "pass"))
        // The password prompt is the dialog shown during open, and playback waits for it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<TextInputEditText>(R.id.passtext)!!
        fun ok(text: String) {
            field.setText(text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle(400)
        }
        // Wrong answers keep the dialog open. playBlock stays at -1, meaning no block is loaded
        // until the right password.
        ok("")
        assertEquals(app.getString(R.string.diag_msg_password_empty), ShadowToast.getTextOfLatestToast())
        ok("wrong")
        assertEquals(app.getString(R.string.diag_msg_password_wrong), ShadowToast.getTextOfLatestToast())
        assertEquals(-1, player.playBlock)
        ok("pass")
        assertFalse(dialog.isShowing)
        assertEquals(0, player.playBlock)
        assertEquals(PlayerActivity.PlayerState.Play, player.playState)

        // Cancelling the prompt, rather than answering it, finishes the player.
        open("locked.tbc", TestFiles.tbc(listOf(TestFiles.TbcBlock()), password = "pass"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(100)
        assertTrue(player.isFinishing)
    }

    @Test
    fun badInputEndsInItsMessage() {
        fun refuse(arg: String?, message: Int) {
            // Like the system, a finished activity is not started, but destroyed.
            val refused = Robolectric.buildActivity(PlayerActivity::class.java, intent(arg)).create()
            if (!refused.get().isFinishing) refused.start().postCreate(null).resume().pause().stop()
            assertTrue(refused.get().isFinishing)
            refused.destroy()
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // The three cases are: no path, a path with no file, and an existing file that is not a
        // thinkboard file.
        refuse(null, R.string.toast_emptypath)
        refuse(File(app.cacheDir, "missing.tbo").path, R.string.toast_tbnotread)
        refuse(File(app.cacheDir, "notes.txt").apply { writeText("notes") }.path, R.string.toast_tbm_nottb)
    }

    @Test
    fun controlFramesScrollThePageInStepWithTheAudio() {
        // Adds an accelerometer so the player has a sensor to register with; the end of the test
        // checks that this registration is released.
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Three frames at time 0, at (20,20), (40,40) and (60,60), so ink is present before any
        // audio plays.
        val prewritten = (0 until 3).map { TbcFrame(0, 20 + it * 20, 20 + it * 20) }
        // A 640x480 background with a 320-240 window. Control frames start a move at 0 ms, move to
        // (100,50) at 500 ms and end at (300,200) at 1000 ms.
        open("scroll.tbc", TestFiles.tbc(listOf(TbcBlock(background = TestFiles.png(640, 480), size = "320-240", audioMs = 3000,
            frames = prewritten + TbcFrame(2000, 200, 200),
            controls = listOf(BcdFrame(0, BCEType.IC_STMOVE.id.toInt()), BcdFrame(500, BCEType.IC_MOVEING.id.toInt(), 100, 50),
                BcdFrame(1000, BCEType.IC_ENMOVE.id.toInt(), 300, 200))))))
        val root = page().requireView()
        assertTrue(root is InterceptConstraintLayout)
        val across = root.findViewById<LimitHorizontalScrollView>(R.id.horizontalScroller)
        val down = root.findViewById<ScrollView>(R.id.verticalScroller)
        assertTrue(TestFiles.inked(page().drawer!!.drawBitmap) > 0)

        assertEquals(0 to 0, across.scrollX to down.scrollY)
        // The 320x240 window is fitted to the page's width.
        assertEquals(411f / 320f, down.scaleX, 0.01f)
        // 400 ms of idling in open plus 400 here is about 800 ms, past the 500 ms control, so the
        // scroll is (100,50).
        idle(400)
        assertEquals(100 to 50, across.scrollX to down.scrollY)
        // About 1300 ms is past the 1000 ms end frame, so the scroll is (300,200).
        idle(500)
        assertEquals(300 to 200, across.scrollX to down.scrollY)
        // Seeking back replays the frames up to the new time.
        seek(600)
        // 600 ms falls between the 500 and 1000 ms controls, so the earlier (100,50) position is
        // restored.
        idle(50)
        assertEquals(100 to 50, across.scrollX to down.scrollY)

        // Turned to landscape and back, the window is fitted to each orientation's page.
        fun turn(qualifier: String) {
            RuntimeEnvironment.setQualifiers(qualifier)
            controller.configurationChange(app.resources.configuration)
            idle(100)
        }
        turn("+land")
        // The expected scales are 411/240 ≈ 1.71 in landscape and 411/320 ≈ 1.28 in portrait.
        assertEquals(411f / 240f, down.scaleX, 0.01f)
        turn("+port")
        assertEquals(411f / 320f, down.scaleX, 0.01f)
        // Closing the player stops following the device's orientation.
        assertFalse(sensors.listeners.isEmpty())
        controller.pause().stop().destroy()
        assertTrue(sensors.listeners.isEmpty())
    }

    /** Taps the page at a point of its background image. */
    private fun tapImage(x: Float, y: Float) {
        val image = page().requireView().findViewById<ImageView>(R.id.block_image)
        // Maps the image point through the view's image matrix, then adds the image's screen
        // origin.
        val point = floatArrayOf(x, y).also { image.imageMatrix.mapPoints(it) }
        val screen = IntArray(2).also { image.getLocationOnScreen(it) }
        val root = IntArray(2).also { page().requireView().getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to time, MotionEvent.ACTION_UP to time + 50)) {
            val event = MotionEvent.obtain(time, at, action, screen[0] + point[0], screen[1] + point[1], 0)
            // Subtracting the root's screen origin gives coordinates local to the page root, where
            // the event is dispatched.
            event.offsetLocation(-root[0].toFloat(), -root[1].toFloat())
            page().requireView().dispatchTouchEvent(event)
        }
        idle(400)
        // The second idle gives tasks posted during the first 400 ms another 400 ms to run.
        idle(400)
    }

    @Test
    fun aTestFilesAnswerAreasLeadThroughTheirGroupAndLinksOpen() {
        val answer = BlockCategory.Answer.id
        // Block 1 is a test block with two answer areas and groups; blocks 2 to 4 are answers and
        // block 5 follows them.
        open("quiz.tbt", TestFiles.tbc(listOf(
            TbcBlock(audioMs = 5000, link = "Docs" to "https://example.org/docs"),
            TbcBlock(audioMs = 5000, category = BlockCategory.Test.id, answers = "0-0-100-100,200-0-100-100", groups = "3-4,5"),
            TbcBlock(audioMs = 5000, category = answer), TbcBlock(audioMs = 5000, category = answer),
            TbcBlock(audioMs = 5000, category = answer), TbcBlock(audioMs = 5000))))
        assertFalse(player.findViewById<ViewPager2>(R.id.block_viewer).isUserInputEnabled)

        val link = page().requireView().findViewById<TextView>(R.id.block_url)
        assertEquals("Docs", link.text)
        link.performClick()
        assertEquals("https://example.org/docs", shadowOf(player).nextStartedActivity.dataString)
        // Opening a link also pauses playback.
        assertEquals(PlayerActivity.PlayerState.Pause, player.playState)

        click(R.id.move_Next)
        assertEquals(1, player.playBlock)
        // Next does not leave a test block. It shows the tbm_tblock toast and stays on block 1.
        click(R.id.move_Next)
        assertEquals(1, player.playBlock)
        assertEquals(app.getString(R.string.toast_tbm_tblock), ShadowToast.getTextOfLatestToast())

        // A tap at image point (50,50) must lead to block 2, and one at (250,50) to block 4.
        tapImage(50f, 50f)
        assertEquals(2, player.playBlock)
        click(R.id.move_Next)
        assertEquals(3, player.playBlock)
        // From block 3, two Prev steps return to the test block at 1.
        click(R.id.move_Prev)
        click(R.id.move_Prev)
        assertEquals(1, player.playBlock)
        tapImage(250f, 50f)
        assertEquals(4, player.playBlock)
        click(R.id.move_Next)
        assertEquals(5, player.playBlock)
        // Previous from after the answers goes back to the test block.
        click(R.id.move_Prev)
        assertEquals(1, player.playBlock)
    }
}
