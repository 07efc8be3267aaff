package com.privifen.thinkboard.thinkboardplayer

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.privifen.thinkboard.BlockCategory
import com.privifen.thinkboard.TestFiles
import com.privifen.thinkboard.TestFiles.BcdFrame
import com.privifen.thinkboard.TestFiles.TbcBlock
import com.privifen.thinkboard.TestFiles.TbcFrame
import com.privifen.thinkboard.contents.BCEType
import com.privifen.thinkboard.customs.InterceptConstraintLayout
import com.privifen.thinkboard.customs.LimitHorizontalScrollView
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp", shadows = [WavMediaPlayer::class, WavMetadataRetriever::class])
class TbcPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var player: PlayerActivity

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(name: String, bytes: ByteArray) {
        val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
        val intent = Intent(app, PlayerActivity::class.java).putExtra(AppCommons.ARGS_PLAYER_FILE, file.path)
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        idle(400)
    }

    private fun page() = player.supportFragmentManager.fragments.filterIsInstance<BlockPageFragment>()
        .first { it.getBlockItem().number == player.playBlock }

    private fun click(id: Int) {
        player.findViewById<View>(id).performClick()
        idle(400)
    }

    @Test
    fun controlFramesScrollThePageInStepWithTheAudio() {
        val prewritten = (0 until 3).map { TbcFrame(0, 20 + it * 20, 20 + it * 20) }
        open("scroll.tbc", TestFiles.tbc(listOf(TbcBlock(background = TestFiles.png(640, 480), size = "320-240", audioMs = 3000,
            frames = prewritten + TbcFrame(2000, 200, 200),
            controls = listOf(BcdFrame(0, BCEType.IC_STMOVE.id.toInt()), BcdFrame(500, BCEType.IC_MOVEING.id.toInt(), 100, 50),
                BcdFrame(1000, BCEType.IC_ENMOVE.id.toInt(), 300, 200))))))
        val root = page().requireView()
        assertTrue(root is InterceptConstraintLayout)
        val across = root.findViewById<LimitHorizontalScrollView>(R.id.horizontalScroller)
        val down = root.findViewById<ScrollView>(R.id.verticalScroller)
        val pixels = page().drawer!!.drawBitmap!!.let { b -> IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) } }
        assertTrue(pixels.any { it ushr 24 != 0 })

        assertEquals(0 to 0, across.scrollX to down.scrollY)
        // The 320x240 window is fitted to the page's width.
        assertEquals(411f / 320f, down.scaleX, 0.01f)
        idle(400)
        assertEquals(100 to 50, across.scrollX to down.scrollY)
        idle(500)
        assertEquals(300 to 200, across.scrollX to down.scrollY)
        // Seeking back replays the frames up to the new time.
        shadowOf(player.findViewById<android.widget.SeekBar>(R.id.seek_playback)).onSeekBarChangeListener.apply {
            val seek = player.findViewById<android.widget.SeekBar>(R.id.seek_playback)
            onStartTrackingTouch(seek)
            seek.progress = 600
            onStopTrackingTouch(seek)
        }
        idle(50)
        assertEquals(100 to 50, across.scrollX to down.scrollY)
    }

    /** Taps the page at a point of its background image. */
    private fun tapImage(x: Float, y: Float) {
        val image = page().requireView().findViewById<ImageView>(R.id.block_image)
        val point = floatArrayOf(x, y).also { image.imageMatrix.mapPoints(it) }
        val screen = IntArray(2).also { image.getLocationOnScreen(it) }
        val root = IntArray(2).also { page().requireView().getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to time, MotionEvent.ACTION_UP to time + 50)) {
            val event = MotionEvent.obtain(time, at, action, screen[0] + point[0], screen[1] + point[1], 0)
            event.offsetLocation(-root[0].toFloat(), -root[1].toFloat())
            page().requireView().dispatchTouchEvent(event)
        }
        idle(400)
        idle(400)
    }

    @Test
    fun aTestFilesAnswerAreasLeadThroughTheirGroupAndLinksOpen() {
        val answer = BlockCategory.Answer.id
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
        assertEquals(PlayerActivity.PlayerState.Pause, player.playState)

        click(R.id.move_Next)
        assertEquals(1, player.playBlock)
        click(R.id.move_Next)
        assertEquals(1, player.playBlock)
        assertEquals(app.getString(R.string.toast_tbm_tblock), ShadowToast.getTextOfLatestToast())

        tapImage(50f, 50f)
        assertEquals(2, player.playBlock)
        click(R.id.move_Next)
        assertEquals(3, player.playBlock)
        click(R.id.move_Prev)
        click(R.id.move_Prev)
        assertEquals(1, player.playBlock)
        tapImage(250f, 50f)
        assertEquals(4, player.playBlock)
        click(R.id.move_Next)
        assertEquals(5, player.playBlock)
    }
}
