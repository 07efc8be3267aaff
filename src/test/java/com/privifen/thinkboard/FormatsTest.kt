package com.privifen.thinkboard

import android.content.res.Resources
import android.graphics.Rect
import android.util.Size
import androidx.documentfile.provider.DocumentFile
import com.privifen.thinkboard.TestFiles.BcdFrame
import com.privifen.thinkboard.TestFiles.TbcBlock
import com.privifen.thinkboard.TestFiles.TbcFrame
import com.privifen.thinkboard.TestFiles.TboBlock
import com.privifen.thinkboard.contents.BCEType
import com.privifen.thinkboard.contents.MediaState
import com.privifen.thinkboard.contents.TBCFileDrawer
import com.privifen.thinkboard.contents.TBCFileOperator
import com.privifen.thinkboard.contents.TBCFileReader
import com.privifen.thinkboard.objects.SystemEdition
import com.privifen.thinkboard.objects.TBOFileDrawer
import com.privifen.thinkboard.objects.TBOFileReader
import com.privifen.thinkboard.thinkboardplayer.WavMetadataRetriever
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.util.EnumSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [WavMetadataRetriever::class])
class FormatsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A diagonal free-pen stroke of black magic ink, 10 ms a frame. */
    private val tboStroke = (0 until 40).map { Triple(20 + it * 5, 20 + it * 4, 9) }


    @Test
    fun tboReaderParsesHeaderAndBlocks() {
        val bytes = TestFiles.tbo(
            listOf(TboBlock(frames = tboStroke, audioMs = 500), TboBlock(number = 300, audioMs = 300, background = TestFiles.png(64, 48))),
            edition = "04", password = "abc", period = "2020/01/01" to "2099/12/31", loop = true, speed = true,
            chapters = listOf(0 to "Intro", 1 to "Pause"), links = "Home,Docs" to "https://example.org,https://example.org/docs",
            finalImage = TestFiles.png(32, 16))
        val reader = TBOFileReader(context).apply { read(bytes) }

        assertEquals(SystemEdition.SchoolSet, reader.edition)
        assertTrue(reader.isLoopPlay && reader.isSpeedPlay && !reader.isMemberOnly)
        assertTrue(reader.isPassword)
        assertEquals("abc", reader.passwords)
        assertEquals("abc", reader.passwords)
        assertEquals(LocalDate.of(2020, 1, 1) to LocalDate.of(2099, 12, 31), reader.viewablePeriod)
        assertEquals(listOf(ChapterData(0, "Intro"), ChapterData(1, "Pause")), reader.chapter)
        assertEquals(listOf("Home", "Docs"), reader.referLinkData!!.take(2).map { it.name })
        assertEquals("https://example.org/private", reader.referLinkData!![19].address)

        assertEquals(2, reader.blockCount)
        assertEquals(EnumSet.of(BlockCategory.Common), reader.getBlockCategory(0))
        assertEquals(EnumSet.of(BlockCategory.Pause), reader.getBlockCategory(1))
        assertEquals(listOf(500L, 300L), reader.duration)
        assertEquals(Size(64, 48), reader.getBackgroundResource(1)!!.let { Size(it.width, it.height) })
        assertEquals(tboStroke.size, reader.getDrawingResource(0)!!.size)
        assertEquals(9, reader.getDrawingResource(0)!![0].command)
        assertTrue(TestFiles.wav(300).contentEquals(reader.getAudioData(1)))
        assertEquals("audio1.wav", reader.getResourceName(1).audio)
        assertTrue(reader.isFinalScreen)
        assertEquals(32, reader.getBackgroundResource(reader.blockCount)!!.width)
    }

    @Test
    fun tboReaderMarksMembersOnlyAndFallsBackToTheDefaultFinalScreen() {
        val reader = TBOFileReader(context).apply { read(TestFiles.tbo(listOf(TboBlock()), player = "TAP")) }
        assertTrue(reader.isMemberOnly)
        assertFalse(reader.isPassword || reader.isPeriod || reader.isChapter || reader.isFinalScreen)
        assertEquals(640, reader.getBackgroundResource(reader.blockCount)!!.width)
    }

    @Test
    fun tbcReaderParsesHeaderAndSequence() {
        val bytes = TestFiles.tbc(listOf(
            TbcBlock(size = "640-480", chapter = "Start", link = "Site" to "https://example.org/tbc", audioMs = 400),
            TbcBlock(category = BlockCategory.Test.id, answers = "10-20-30-40,100-20-30-40", groups = "3,4"),
            TbcBlock(category = BlockCategory.Answer.id or BlockCategory.Pause.id, chapter = "Answer")),
            flags = 3, password = "pass", admin = "root", period = "2020010120991231")
        val reader = TBCFileReader(context).apply { read(bytes) }

        assertTrue(reader.isSpeedPlay && reader.isLoopPlay)
        assertTrue(reader.isPassword && reader.isAdminPassword)
        assertEquals("pass", reader.passwords)
        assertEquals("pass", reader.passwords)
        assertEquals("root", reader.adminPasswords)
        assertEquals(LocalDate.of(2020, 1, 1) to LocalDate.of(2099, 12, 31), reader.viewablePeriod)
        assertEquals(listOf(ChapterData(0, "Start"), ChapterData(2, "Answer")), reader.chapter)

        assertEquals(3, reader.blockCount)
        assertEquals(Size(640, 480), reader.getDisplaySize(0))
        assertNull(reader.getDisplaySize(1))
        assertEquals(LinkData("Site", "https://example.org/tbc"), reader.getLlinkData(0))
        assertEquals(EnumSet.of(BlockCategory.Test), reader.getBlockCategory(1))
        assertEquals(EnumSet.of(BlockCategory.Pause, BlockCategory.Answer), reader.getBlockCategory(2))
        assertEquals(listOf(Rect(10, 20, 40, 60), Rect(100, 20, 130, 60)) to listOf(listOf(3), listOf(4)), reader.getAnswerData(1))
        assertNull(reader.getAnswerData(0))
        assertEquals(listOf(400L, 500L, 500L), reader.duration)
        assertTrue(TestFiles.wav(400).contentEquals(reader.getAudioData(0)))
        assertFalse(reader.isFinalScreen)
    }

    @Test
    fun readersRefuseBadInput() {
        // A TBC file whose chunks end before the sequence has no blocks.
        assertEquals(0, TBCFileReader(context).apply { read(TestFiles.tbc(null)) }.blockCount)

        val tbo = TestFiles.tbo(listOf(TboBlock()))
        assertThrows(IOException::class.java) { TBOFileReader(context).read(tbo.copyOf(tbo.size - 100)) }
        assertThrows(IOException::class.java) { TBOFileReader(context).read("NotThinkBoard file".toByteArray()) }
        assertThrows(IOException::class.java) { TBCFileReader(context).read("NotThinkBoard file".toByteArray()) }

        val foreign = File(context.cacheDir, "lecture.txt").apply { writeBytes(tbo) }
        assertThrows(Resources.NotFoundException::class.java) { TBOFileReader(context).read(DocumentFile.fromFile(foreign)) }
        assertEquals(TBCategory.None, TBCommons.getTBType(foreign.name))
        assertEquals(TBCategory.TBO, TBCommons.getTBType("a.tbo-ln"))
        assertEquals(TBCategory.TBC, TBCommons.getTBType("a.TBMT"))
    }

    @Test
    fun tboDrawerDrawsStrokesAndRedrawsOnASeekBack() {
        val frames = TBOFileReader(context).apply { read(TestFiles.tbo(listOf(TboBlock(frames = tboStroke)))) }.getDrawingResource(0)
        val drawer = TBOFileDrawer(context, frames, Size(320, 240)).apply { isCursor = false }

        val half = TestFiles.inked(drawer.drawRangeMilli(0, 200))
        assertTrue(half > 0)
        val most = TestFiles.inked(drawer.drawRangeMilli(200, 390))
        assertTrue(most > half)
        val back = TestFiles.inked(drawer.drawRangeMilli(390, 100, true))
        assertTrue(back in 1 until half)
    }

    @Test
    fun tbcDrawerDrawsStrokesAndRedrawsOnASeekBack() {
        val stroke = (0 until 30).map { TbcFrame(100 + it * 20, 20 + it * 8, 30 + it * 5) } + TbcFrame(800, 260, 180, state = 3)
        val reader = TBCFileReader(context).apply { read(TestFiles.tbc(listOf(TbcBlock(frames = stroke)))) }
        val drawer = TBCFileDrawer(context, reader.getDrawingResource(0)!!.toMutableList(), Size(320, 240)).apply { isCursor = false }

        assertEquals(800, drawer.getPmdTime())
        val half = TestFiles.inked(drawer.drawRangeMilli(0, 400))
        assertTrue(half > 0)
        val all = TestFiles.inked(drawer.drawRangeMilli(400, 800))
        assertTrue(all > half)
        val back = TestFiles.inked(drawer.drawRangeMilli(800, 200, true))
        assertTrue(back in 1 until half)
    }

    @Test
    fun operatorReportsScrollAndMediaEvents() {
        val controls = listOf(
            BcdFrame(0, BCEType.IC_STMOVE.id.toInt(), 5, 6),
            BcdFrame(100, BCEType.VC_PLAY.id.toInt(), playtime = 1000),
            BcdFrame(200, BCEType.IC_MOVEING.id.toInt(), 50, 20),
            BcdFrame(300, BCEType.IC_ENMOVE.id.toInt(), 80, 40),
            BcdFrame(400, BCEType.VC_PAUSE.id.toInt(), playtime = 1300))
        val reader = TBCFileReader(context).apply { read(TestFiles.tbc(listOf(TbcBlock(controls = controls)))) }
        val operator = TBCFileOperator(context, reader.getControlResource(0))

        assertEquals(android.graphics.Point(5, 6), operator.operationPreact()!!.scrollLocation)
        val playing = operator.operationRangeMilli(250)!!
        assertEquals(MediaState.Play, playing.mediaState)
        assertEquals(1000 + 250 - 200, playing.mediaTime)
        assertEquals(android.graphics.Point(50, 20), playing.scrollLocation)
        assertNull(operator.operationRangeMilli(280))
        val paused = operator.operationRangeMilli(450)!!
        assertEquals(android.graphics.Point(80, 40), paused.scrollLocation)
        assertEquals(BCEType.VC_PAUSE, operator.lastPlayState)
        // Going back replays the frames from the start.
        assertEquals(android.graphics.Point(5, 6), operator.operationRangeMilli(50)!!.scrollLocation)
    }
}
