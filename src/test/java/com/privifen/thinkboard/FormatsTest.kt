/*
 * Builds TBO and TBC files in memory with TestFiles, reads them back, and checks header fields,
 * blocks and resources. It also tests the readers' rejection of bad input, the stroke drawers, and
 * the control-frame operator. Robolectric supplies a real Context and native bitmap drawing, so
 * drawn strokes can be measured by pixel counts. The WavMetadataRetriever shadow is installed
 * through Config for the audio durations the readers report.
 */
package com.privifen.thinkboard

import android.content.res.Resources
import android.graphics.Color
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

/**
 * NATIVE graphics mode gives real Bitmap pixels, which the drawer tests read back with getPixel
 * and TestFiles.inked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [WavMetadataRetriever::class])
class FormatsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A diagonal free-pen stroke of black magic ink, 10 ms a frame. */
    private val tboStroke = (0 until 40).map { Triple(20 + it * 5, 20 + it * 4, 9) }


    @Test
    fun tboReaderParsesHeaderAndBlocks() {
        // Two blocks, the second numbered 300 with a 64x48 background, plus the header options and
        // a 32x16 final image.
        val bytes = TestFiles.tbo(
            listOf(TboBlock(frames = tboStroke, audioMs = 500), TboBlock(number = 300, audioMs = 300, background = TestFiles.png(64, 48))),
            edition = "04", password = "abc", period = "2020/01/01" to "2099/12/31", loop = true, speed = true,
            chapters = listOf(0 to "Intro", 1 to "Pause"), links = "Home,Docs" to "https://example.org,https://example.org/docs",
            finalImage = TestFiles.png(32, 16))
        val reader = TBOFileReader(context).apply { read(bytes) }

        // The edition "04" is expected back as SchoolSet.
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
        // The first block, with the default number, reads as Common; number 300 reads as Pause.
        assertEquals(EnumSet.of(BlockCategory.Common), reader.getBlockCategory(0))
        assertEquals(EnumSet.of(BlockCategory.Pause), reader.getBlockCategory(1))
        // Durations follow each block's audio, 500 and 300 ms.
        assertEquals(listOf(500L, 300L), reader.duration)
        assertEquals(Size(64, 48), reader.getBackgroundResource(1)!!.let { Size(it.width, it.height) })
        assertEquals(tboStroke.size, reader.getDrawingResource(0)!!.size)
        assertEquals(9, reader.getDrawingResource(0)!![0].command)
        assertTrue(TestFiles.wav(300).contentEquals(reader.getAudioData(1)))
        assertEquals("audio1.wav", reader.getResourceName(1).audio)
        assertTrue(reader.isFinalScreen)
        // Index blockCount, one past the last block, gives the final screen's image.
        assertEquals(32, reader.getBackgroundResource(reader.blockCount)!!.width)
    }

    @Test
    fun tboReaderMarksMembersOnlyAndFallsBackToTheDefaultFinalScreen() {
        // The player value "TAP" is what marks the file members only.
        val reader = TBOFileReader(context).apply { read(TestFiles.tbo(listOf(TboBlock()), player = "TAP")) }
        assertTrue(reader.isMemberOnly)
        assertFalse(reader.isPassword || reader.isPeriod || reader.isChapter || reader.isFinalScreen)
        // Without a final image, the final index still returns a background 640 pixels wide.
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
        // Chapters carry block indexes: blocks 0 and 2 have names and block 1 has none.
        assertEquals(listOf(ChapterData(0, "Start"), ChapterData(2, "Answer")), reader.chapter)

        assertEquals(3, reader.blockCount)
        assertEquals(Size(640, 480), reader.getDisplaySize(0))
        assertNull(reader.getDisplaySize(1))
        assertEquals(LinkData("Site", "https://example.org/tbc"), reader.getLinkData(0))
        assertEquals(EnumSet.of(BlockCategory.Test), reader.getBlockCategory(1))
        assertEquals(EnumSet.of(BlockCategory.Pause, BlockCategory.Answer), reader.getBlockCategory(2))
        // Each answer "x-y-w-h" becomes a Rect with right = x + w and bottom = y + h, so
        // 10-20-30-40 gives Rect(10, 20, 40, 60). The groups "3,4" give one list per rect.
        assertEquals(listOf(Rect(10, 20, 40, 60), Rect(100, 20, 130, 60)) to listOf(listOf(3), listOf(4)), reader.getAnswerData(1))
        assertNull(reader.getAnswerData(0))
        // Only the first block sets audioMs (400); the two built without it read back as 500 ms.
        assertEquals(listOf(400L, 500L, 500L), reader.duration)
        assertTrue(TestFiles.wav(400).contentEquals(reader.getAudioData(0)))
        assertFalse(reader.isFinalScreen)
    }

    @Test
    fun readersCountUnreadableAudioAsZeroAndKeepToTheirData() {
        // A stored frame count a little past the data, and a colour section that sets only the links' colour.
        val tbo = TBOFileReader(context).apply { read(TestFiles.tbo(listOf(TboBlock(frames = tboStroke,
            pmdCount = tboStroke.size * 3 + 3, audio = ByteArray(0))), links = "Home" to "https://example.org",
            colors = "[LinkUrl]\r\nColor=255\r\n")) }
        // Empty audio gives 0 ms rather than an error.
        assertEquals(listOf(0L), tbo.duration)
        // The drawing keeps the stroke's own frame count, although the stored count claims more.
        assertEquals(tboStroke.size, tbo.getDrawingResource(0)!!.size)
        // Checks the first link's colour and entry 19's colour after the colour section is read.
        assertEquals(listOf(Color.RED, Color.GREEN), tbo.referLinkData!!.let { listOf(it[0].color, it[19].color) })

        val tbc = TBCFileReader(context).apply { read(TestFiles.tbc(listOf(TbcBlock(audio = "no media".toByteArray()), TbcBlock(audio = ByteArray(0))))) }
        // Non-audio bytes and empty audio both count as 0 ms.
        assertEquals(listOf(0L, 0L), tbc.duration)
    }

    @Test
    fun readersRefuseBadInput() {
        // A TBC file whose chunks end before the sequence has no blocks.
        assertEquals(0, TBCFileReader(context).apply { read(TestFiles.tbc(null)) }.blockCount)

        val tbo = TestFiles.tbo(listOf(TboBlock()))
        // Cutting the last 100 bytes makes the TBO read throw IOException.
        assertThrows(IOException::class.java) { TBOFileReader(context).read(tbo.copyOf(tbo.size - 100)) }
        // A TBC file that ends where its last block's audio should start.
        val tbc = TestFiles.tbc(listOf(TbcBlock()))
        // Removes 4 bytes plus one 500 ms WAV from the end.
        assertThrows(IOException::class.java) { TBCFileReader(context).read(tbc.copyOf(tbc.size - 4 - TestFiles.wav(500).size)) }
        // Bytes without the expected start are refused by both readers.
        assertThrows(IOException::class.java) { TBOFileReader(context).read("NotThinkBoard file".toByteArray()) }
        assertThrows(IOException::class.java) { TBCFileReader(context).read("NotThinkBoard file".toByteArray()) }

        val foreign = File(context.cacheDir, "lecture.txt").apply { writeBytes(tbo) }
        // The TBO bytes under a .txt name are refused when read through DocumentFile.
        assertThrows(Resources.NotFoundException::class.java) { TBOFileReader(context).read(DocumentFile.fromFile(foreign)) }
        // The type comes from the file name: "lecture.txt" is None, "a.tbo-ln" is TBO and the
        // upper-case "a.TBMT" is TBC.
        assertEquals(TBCategory.None, TBCommons.getTBType(foreign.name))
        assertEquals(TBCategory.TBO, TBCommons.getTBType("a.tbo-ln"))
        assertEquals(TBCategory.TBC, TBCommons.getTBType("a.TBMT"))
    }

    @Test
    fun tboDrawerDrawsStrokesAndRedrawsOnASeekBack() {
        val frames = TBOFileReader(context).apply { read(TestFiles.tbo(listOf(TboBlock(frames = tboStroke)))) }.getDrawingResource(0)
        // isCursor is false, so only ink is counted.
        val drawer = TBOFileDrawer(context, frames, Size(320, 240)).apply { isCursor = false }

        // 40 frames at 10 ms each span 0 to 390 ms, so 0 to 200 draws part of the line.
        val half = TestFiles.inked(drawer.drawRangeMilli(0, 200))
        assertTrue(half > 0)
        val most = TestFiles.inked(drawer.drawRangeMilli(200, 390))
        assertTrue(most > half)
        // Going from 390 back to 100 with the seek flag redraws from the start. The result has
        // less ink than at 200 but is not empty.
        val back = TestFiles.inked(drawer.drawRangeMilli(390, 100, true))
        assertTrue(back in 1 until half)
    }

    @Test
    fun tbcDrawerDrawsStrokesAndRedrawsOnASeekBack() {
        // 30 frames 20 ms apart from 100 ms, then a frame at 800 ms with state 3.
        val stroke = (0 until 30).map { TbcFrame(100 + it * 20, 20 + it * 8, 30 + it * 5) } + TbcFrame(800, 260, 180, state = 3)
        val reader = TBCFileReader(context).apply { read(TestFiles.tbc(listOf(TbcBlock(frames = stroke)))) }
        val drawer = TBCFileDrawer(context, reader.getDrawingResource(0)!!.toMutableList(), Size(320, 240)).apply { isCursor = false }

        // getPmdTime matches the last frame's time, 800.
        assertEquals(800, drawer.getPmdTime())
        val half = TestFiles.inked(drawer.drawRangeMilli(0, 400))
        assertTrue(half > 0)
        val all = TestFiles.inked(drawer.drawRangeMilli(400, 800))
        assertTrue(all > half)
        val back = TestFiles.inked(drawer.drawRangeMilli(800, 200, true))
        assertTrue(back in 1 until half)
    }

    @Test
    fun tbcDrawerCommitsShapesAsPreviewed() {
        // A line along y = 100, a thin wave along y = 200, then a rectangle erase from (100, 50) to (150, 150).
        val line = (0..10).map { TbcFrame(10 + it, 20 + it * 28, 100) } + TbcFrame(21, 300, 100, state = 3)
        val wave = listOf(TbcFrame(30, 40, 200, shape = 6, size = 2), TbcFrame(31, 280, 200, shape = 6, size = 2),
            TbcFrame(32, 280, 200, state = 3, shape = 6, size = 2))
        val erase = listOf(TbcFrame(40, 100, 50, shape = 0xff), TbcFrame(41, 150, 150, shape = 0xff),
            TbcFrame(42, 150, 150, state = 3, shape = 0xff))
        val reader = TBCFileReader(context).apply { read(TestFiles.tbc(listOf(TbcBlock(frames = line + wave + erase)))) }
        val drawer = TBCFileDrawer(context, reader.getDrawingResource(0)!!.toMutableList(), Size(320, 240)).apply { isCursor = false }

        // Drawing to 50 ms covers every frame, the last being at 42.
        val bitmap = drawer.drawRangeMilli(0, 50)!!
        // (125, 100) lies on the line inside the erased rectangle, so it is clear; (200, 100) lies
        // on the line outside it.
        assertEquals(0, bitmap.getPixel(125, 100))
        assertTrue(bitmap.getPixel(200, 100) != 0)
        // The wave leaves its axis between crossings; no straight line runs back along it.
        assertTrue((40..280).count { bitmap.getPixel(it, 199) != 0 } < 220)
    }

    @Test
    fun operatorReportsScrollAndMediaEvents() {
        // Times in ms: move start at 0, play from 1000 at 100, moving at 200, move end at 300,
        // seek to 2000 at 350, pause at 400.
        val controls = listOf(
            BcdFrame(0, BCEType.IC_STMOVE.id.toInt(), 5, 6),
            BcdFrame(100, BCEType.VC_PLAY.id.toInt(), playtime = 1000),
            BcdFrame(200, BCEType.IC_MOVEING.id.toInt(), 50, 20),
            BcdFrame(300, BCEType.IC_ENMOVE.id.toInt(), 80, 40),
            BcdFrame(350, BCEType.VC_SEEK.id.toInt(), playtime = 2000),
            BcdFrame(400, BCEType.VC_PAUSE.id.toInt(), playtime = 1300))
        val reader = TBCFileReader(context).apply { read(TestFiles.tbc(listOf(TbcBlock(controls = controls)))) }
        val operator = TBCFileOperator(context, reader.getControlResource(0))

        // operationPreact gives the position of the frame at time 0.
        assertEquals(android.graphics.Point(5, 6), operator.operationPreact()!!.scrollLocation)
        val playing = operator.operationRangeMilli(250)!!
        assertEquals(MediaState.Play, playing.mediaState)
        // Media time runs on from the play frame: 1000 + (250 − 100) = 1150.
        assertEquals(1000 + 250 - 100, playing.mediaTime)
        assertEquals(android.graphics.Point(50, 20), playing.scrollLocation)
        // No frame lies between 250 and 280, so a plain call returns nothing.
        assertNull(operator.operationRangeMilli(280))
        // A seek within the same frames replays them.
        val replayed = operator.operationRangeMilli(280, true)!!
        assertEquals(android.graphics.Point(50, 20), replayed.scrollLocation)
        assertEquals(1000 + 280 - 100, replayed.mediaTime)
        // A seek frame while playing goes on from its time.
        assertEquals(2000 + 370 - 350, operator.operationRangeMilli(370)!!.mediaTime)
        // At 450 the pause frame at 400 reports Pause.
        assertEquals(MediaState.Pause, operator.operationRangeMilli(450)!!.mediaState)
        assertEquals(BCEType.VC_PAUSE, operator.lastPlayState)
        // Going back replays the frames from the start.
        assertEquals(android.graphics.Point(5, 6), operator.operationRangeMilli(50)!!.scrollLocation)
    }
}
