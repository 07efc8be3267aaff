/*
 * Tests playback of lecture audio in the background through a media session, started from a row's
 * popup menu in the storage list. Each test builds a Library fixture and reaches the fragment's
 * private MediaController by reflection. It then waits on controller state before checking the
 * player panel, the item titles and the per-file work folder of WAV files under the app's external
 * files directory. The fixture's service is destroyed after each test.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import com.privifen.thinkboard.TestFiles
import com.privifen.thinkboard.thinkboardplayer.ui.storage.StorageListFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
class BackPlayTest {
    /**
     * A fresh fixture for each test: JUnit makes a new instance per test, and building Library
     * writes the folder and registers the storage provider.
     */
    private val library = Library()
    private val folder = library.folder

    @After
    fun close() = library.close()

    /**
     * Reads the fragment's private field; the nullable cast lets an unset field read as null
     * instead of throwing.
     */
    private fun controller() = StorageListFragment::class.java.getDeclaredField("mdaController")
        .apply { isAccessible = true }.get(library.current) as MediaController?

    private fun panel() = library.activity.findViewById<View>(R.id.ctl_auplayer)

    /**
     * Commands are issued only after the controller reports it is connected, since the connection
     * completes asynchronously.
     */
    private fun open() {
        library.launch()
        library.openStorage()
        library.await { controller()?.isConnected == true }
    }

    /**
     * Work folder named after the file without its extension; the test expects one WAV per block
     * in it while playing, and expects it gone after closing.
     */
    private fun works() = File(library.app.getExternalFilesDir(null), "algebra")

    @Test
    fun backplayPlaysEveryBlockThroughTheSessionAndItsPanel() {
        // A one-block file under another extension, played at the end of the test.
        File(folder, "movie.tbm").writeBytes(TestFiles.tbc(listOf(TestFiles.TbcBlock(audioMs = 300))))
        open()
        library.command("algebra.tbo", R.id.cmd_backplay)
        val mda = controller()!!
        library.await { mda.playbackState == Player.STATE_READY }
        assertEquals(View.VISIBLE, panel().visibility)
        // algebra.tbo has two blocks in the fixture, so two items, titled from 01.
        assertEquals(2, mda.mediaItemCount)
        assertEquals("algebra - 01", mda.mediaMetadata.title.toString())
        assertEquals(listOf("0000.wav", "0001.wav"), works().list()!!.sorted())
        assertTrue(mda.playWhenReady)

        // Pausing first means the item moves below happen while paused.
        library.activity.findViewById<View>(R.id.bp_tglpp).performClick()
        library.await { !mda.playWhenReady }
        library.activity.findViewById<View>(R.id.bp_mvnext).performClick()
        library.await { mda.currentMediaItemIndex == 1 }
        assertEquals("algebra - 02", library.activity.findViewById<TextView>(R.id.bp_title).text)
        // The previous-item command may not be available right after moving, so the test waits for
        // it before clicking.
        library.await { mda.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM) }
        library.activity.findViewById<View>(R.id.bp_mvprev).performClick()
        library.await { mda.currentMediaItemIndex == 0 }
        assertEquals("algebra - 01", library.activity.findViewById<TextView>(R.id.bp_title).text)
        library.activity.findViewById<View>(R.id.bp_tglpp).performClick()
        library.await { mda.playWhenReady }

        // Close is expected to empty the queue, hide the panel and delete the work folder.
        library.activity.findViewById<View>(R.id.bp_close).performClick()
        library.await { mda.mediaItemCount == 0 }
        assertEquals(View.INVISIBLE, panel().visibility)
        assertFalse(works().exists())

        // The other names of the TBC family play too.
        library.command("movie.tbm", R.id.cmd_backplay)
        // The .tbm file written above has one block, so one item.
        library.await { mda.mediaItemCount == 1 }
        assertEquals(View.VISIBLE, panel().visibility)
    }

    @Test
    fun theSessionsCloseCommandStopsAndHidesThePanel() {
        open()
        library.command("geometry.tbc", R.id.cmd_backplay)
        val mda = controller()!!
        library.await { mda.mediaItemCount == 1 }
        // The same stop as the close button, sent over the session as a custom command.
        mda.sendCustomCommand(SessionCommand(BackPlayService.CLOSE_PLAYER, Bundle.EMPTY), Bundle.EMPTY)
        library.await { panel().visibility == View.INVISIBLE }
        assertEquals(0, mda.mediaItemCount)
        assertFalse(File(library.app.getExternalFilesDir(null), "geometry").exists())
    }

    @Test
    fun lockedMembersOnlyAndOutOfPeriodFilesAreNotPlayed() {
        // Only the data code differs from a playable file; the test expects it to be refused like
        // the others.
        File(folder, "member.tbo").writeBytes(TestFiles.tbo(listOf(TestFiles.TboBlock()), data = "TAD"))
        // A period that has already ended.
        File(folder, "past.tbc").writeBytes(TestFiles.tbc(listOf(TestFiles.TbcBlock()), period = "2001010120011231"))
        File(folder, "admin.tbc").writeBytes(TestFiles.tbc(listOf(TestFiles.TbcBlock()), admin = "root"))
        // Moves the fixture's password-locked file up beside the others so it shows in the list.
        File(folder, "sub/locked.tbo").renameTo(File(folder, "locked.tbo"))
        open()
        for (name in listOf("member.tbo", "past.tbc", "admin.tbc", "locked.tbo")) {
            library.command(name, R.id.cmd_backplay)
            // The file name is the assertion message, so a failure names the file that was played.
            assertEquals(name, library.activity.getString(R.string.diag_msg_backplay_disable),
                shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
            ShadowDialog.getLatestDialog().dismiss()
            assertEquals(name, View.INVISIBLE, panel().visibility)
            assertEquals(0, controller()!!.mediaItemCount)
        }
    }
}
