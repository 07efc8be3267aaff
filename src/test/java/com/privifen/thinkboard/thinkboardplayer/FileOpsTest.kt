/*
 * Tests the storage list's file commands through the UI: new folder, rename, delete, copy and move
 * through the paste stack, multiple selection from a long press, and the property sheet. Each test
 * launches the app on a Library fixture folder with algebra.tbo, geometry.tbc, sub holding inner
 * and locked.tbo, and a notes.txt that never shows as a row. The tests then drive menus, dialogs
 * and touch events, and check both the files on disk and the names the adapter lists. Dialog input
 * always goes to the newest AlertDialog. Favourite and history settings are read only after a back
 * press.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.privifen.thinkboard.TestFiles
import com.privifen.thinkboard.thinkboardplayer.ui.storage.StorageListFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp", shadows = [WavMetadataRetriever::class])
class FileOpsTest {
    private val library = Library()
    private val folder = library.folder

    @After
    fun close() = library.close()

    private fun open() {
        library.launch()
        library.openStorage()
    }

    /**
     * Always the newest dialog, so each call must follow the command that opened the one meant.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogEdit(): EditText {
        // Depth-first search of the view tree for the first EditText; a branch with none gives
        // null.
        fun find(v: View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test when the dialog has no text field.
        return find(dialog().window!!.decorView)!!
    }

    /** Types into the command's dialog and presses its positive button. */
    private fun answer(text: String? = null) {
        // With no text, the field is left as it is, which confirmation dialogs use.
        text?.let { dialogEdit().setText(it) }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        library.idle()
    }

    /**
     * The stack label: the item name for one item, a count for several, empty once cancelled.
     */
    private fun stack() = library.activity.findViewById<TextView>(R.id.stack_item)

    private fun paste() {
        library.activity.findViewById<View>(R.id.stack_command_paste).performClick()
        library.idle()
    }

    @Test
    fun newFolderIsCreatedAndListed() {
        open()
        val toolbar = library.activity.findViewById<Toolbar>(R.id.toolbar)
        // Chosen through the activity's menu callback, as the toolbar's overflow would.
        library.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar.menu.findItem(R.id.cmd_newfolder))
        library.idle()
        assertEquals(library.activity.getString(R.string.command_newfolder), org.robolectric.Shadows.shadowOf(dialog()).title.toString())
        answer("chapters")
        assertTrue(File(folder, "chapters").isDirectory)
        // Folders come first in the expected order.
        assertEquals(listOf("chapters", "sub", "algebra.tbo", "geometry.tbc"), library.rows())
    }

    @Test
    fun renameMovesTheFileAndItsFavoriteAndRefusesATakenName() {
        open()
        // cmd_switch is issued first; the favourite list checked at the end must then name the
        // renamed file.
        library.command("algebra.tbo", R.id.cmd_switch)
        library.command("algebra.tbo", R.id.cmd_rename)
        // The rename dialog opens with the current name filled in.
        assertEquals("algebra.tbo", dialogEdit().text.toString())
        answer("calculus.tbo")
        assertTrue(File(folder, "calculus.tbo").exists() && !File(folder, "algebra.tbo").exists())
        assertEquals(listOf("sub", "calculus.tbo", "geometry.tbc"), library.rows())

        library.command("calculus.tbo", R.id.cmd_rename)
        // An existing name is refused: both files and the rows stay as they were.
        answer("geometry.tbc")
        assertTrue(File(folder, "calculus.tbo").exists())
        assertEquals(listOf("sub", "calculus.tbo", "geometry.tbc"), library.rows())

        library.command("sub", R.id.cmd_rename)
        answer("part")
        // Renaming a folder carries its contents along.
        assertTrue(File(folder, "part/locked.tbo").exists())

        // Settings are read only after this back press.
        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertTrue(library.settings.listFavorite.single().endsWith("calculus.tbo"))
    }

    @Test
    fun deleteRemovesTheFileFromDiskFavoritesAndHistory() {
        open()
        // The switch command and a click on the row come before the delete; both lists must be
        // empty at the end.
        library.command("geometry.tbc", R.id.cmd_switch)
        library.row("geometry.tbc").itemView.performClick()
        library.command("geometry.tbc", R.id.cmd_delete)
        assertEquals(library.activity.getString(R.string.diag_msg_delete), org.robolectric.Shadows.shadowOf(dialog()).message.toString())
        // Cancelling keeps the file.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        library.idle()
        assertTrue(File(folder, "geometry.tbc").exists())
        library.command("geometry.tbc", R.id.cmd_delete)
        answer()
        assertFalse(File(folder, "geometry.tbc").exists())
        // sub still holds inner and locked.tbo, so this deletes a non-empty folder.
        library.command("sub", R.id.cmd_delete)
        answer()
        assertFalse(File(folder, "sub").exists())
        assertEquals(listOf("algebra.tbo"), library.rows())

        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertArrayEquals(arrayOf<String>(), library.settings.listFavorite)
        assertArrayEquals(arrayOf<String>(), library.settings.listHistory)
    }

    @Test
    fun copyAndMovePasteIntoAnotherFolderAndRefuseTheSameFolderOrATakenName() {
        open()
        // Copy only puts the item on the stack; nothing is written until paste.
        library.command("algebra.tbo", R.id.cmd_copy)
        assertEquals("algebra.tbo", stack().text)
        assertEquals(View.VISIBLE, library.activity.findViewById<View>(R.id.stack_view).visibility)

        library.row("sub").itemView.performClick()
        library.idle()
        paste()
        // A byte-for-byte copy lands in sub, and a successful paste hides the stack.
        assertArrayEquals(File(folder, "algebra.tbo").readBytes(), File(folder, "sub/algebra.tbo").readBytes())
        assertEquals(listOf("inner", "algebra.tbo", "locked.tbo"), library.rows())
        assertEquals(View.INVISIBLE, library.activity.findViewById<View>(R.id.stack_view).visibility)

        library.command("inner", R.id.cmd_copy)
        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // The folder the item came from, opened again from its parent, still refuses the paste.
        library.row("sub").itemView.performClick()
        library.idle()
        // Pasting into the folder the item came from shows the same-folder message.
        paste()
        assertEquals(library.activity.getString(R.string.diag_msg_samedir), org.robolectric.Shadows.shadowOf(dialog()).message.toString())
        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // From the parent the paste succeeds, and the original stays because this was a copy.
        paste()
        assertTrue(File(folder, "inner").isDirectory && File(folder, "sub/inner").isDirectory)

        library.row("sub").itemView.performClick()
        library.idle()
        // algebra.tbo is moved from sub into the top folder, which already has that name, so the
        // paste is refused.
        library.command("algebra.tbo", R.id.cmd_move)
        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        paste()
        assertEquals(library.activity.getString(R.string.diag_msg_samename), org.robolectric.Shadows.shadowOf(dialog()).message.toString())
        // Cancel empties the stack.
        library.activity.findViewById<View>(R.id.stack_command_cancel).performClick()
        assertEquals("", stack().text)

        // A move into inner removes the source.
        library.command("geometry.tbc", R.id.cmd_move)
        library.row("inner").itemView.performClick()
        library.idle()
        paste()
        assertTrue(File(folder, "inner/geometry.tbc").exists() && !File(folder, "geometry.tbc").exists())
    }

    /**
     * A down event, then 800 ms of idle time, then an up at the same point, longer than the
     * platform's long-press timeout.
     */
    private fun longPress(name: String) {
        val row = library.row(name).itemView
        val x = row.left + 20f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        library.list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        library.idle(800)
        val up = SystemClock.uptimeMillis()
        // The up event keeps the down time, so both events belong to one gesture.
        library.list.dispatchTouchEvent(MotionEvent.obtain(time, up, MotionEvent.ACTION_UP, x, y, 0))
        library.idle()
    }

    /**
     * A 50 ms press at the same point counts as a tap.
     */
    private fun tap(name: String) {
        val row = library.row(name).itemView
        val time = SystemClock.uptimeMillis()
        library.list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.left + 20f, row.top + 10f, 0))
        library.list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, row.left + 20f, row.top + 10f, 0))
        library.idle()
    }

    /**
     * The fragment's private action mode; null when no selection is active.
     */
    private fun actionMode() = StorageListFragment::class.java.getDeclaredField("actionMode")
        .apply { isAccessible = true }.get(library.current) as ActionMode?

    @Test
    fun multipleSelectionStartsOnALongPressAndActsOnTheSelection() {
        // Fourteen copies in one folder, so that some rows sit off screen for the scrolling check
        // at the end.
        for (i in 1..14) File(folder, "many/lesson%02d.tbo".format(i)).apply { parentFile!!.mkdirs() }.writeBytes(File(folder, "algebra.tbo").readBytes())
        open()
        // Drains activities started during launch, so the later null check sees only what the taps
        // start.
        while (org.robolectric.Shadows.shadowOf(library.activity).nextStartedActivity != null) continue
        longPress("algebra.tbo")
        val mode = actionMode()!!
        assertEquals(library.activity.getString(R.string.title_multiple), mode.title)
        assertTrue(library.row("algebra.tbo").binding.root.findViewById<View>(R.id.item_frame).isActivated)
        // While selecting, a tap toggles the row instead of opening the file.
        tap("geometry.tbc")
        assertTrue(library.row("geometry.tbc").binding.root.findViewById<View>(R.id.item_frame).isActivated)
        assertNull(org.robolectric.Shadows.shadowOf(library.activity).nextStartedActivity)
        tap("algebra.tbo")
        // Unselecting the last selected row ends the mode.
        tap("geometry.tbc")
        assertNull(actionMode())

        longPress("sub")
        // Select all then copy puts all four top-level rows (many, sub and the two files) on the
        // stack and ends the mode.
        actionMode()!!.menu.performIdentifierAction(R.id.cmd_allselect, 0)
        actionMode()!!.menu.performIdentifierAction(R.id.cmd_copy, 0)
        library.idle()
        assertNull(actionMode())
        assertEquals("4 " + library.activity.getString(R.string.stack_setitems), stack().text)
        library.activity.findViewById<View>(R.id.stack_command_cancel).performClick()

        longPress("geometry.tbc")
        // geometry.tbc and sub are both selected, and one confirmation deletes both.
        tap("sub")
        actionMode()!!.menu.performIdentifierAction(R.id.cmd_delete, 0)
        answer()
        assertFalse(File(folder, "geometry.tbc").exists() || File(folder, "sub").exists())
        assertEquals(listOf("many", "algebra.tbo"), library.rows())
        assertNull(actionMode())

        // Rows bound while selected and scrolled off show unselected once the selection ends.
        library.row("many").itemView.performClick()
        library.idle()
        longPress("lesson01.tbo")
        actionMode()!!.menu.performIdentifierAction(R.id.cmd_allselect, 0)
        // Scrolling to the end binds the later rows while they are selected, before the mode ends.
        library.list.scrollBy(0, 10000)
        library.idle()
        actionMode()!!.finish()
        library.list.scrollBy(0, -10000)
        library.idle()
        assertFalse((0 until library.list.childCount).any { library.list.getChildAt(it).findViewById<View>(R.id.item_frame).isActivated })
    }

    @Test
    fun propertySheetShowsTheFileAndSlidesItsBackgrounds() {
        // The first 200 bytes of a real file, which the sheet reports as unreadable with a toast.
        File(folder, "broken.tbo").writeBytes(File(folder, "algebra.tbo").readBytes().copyOf(200))
        // Two blocks of 1000 and 500 ms, edition 05 with loop on, one chapter and a final image;
        // the second background is 64 wide, so the slides can be told apart.
        File(folder, "algebra.tbo").writeBytes(TestFiles.tbo(listOf(TestFiles.TboBlock(audioMs = 1000),
            TestFiles.TboBlock(audioMs = 500, background = TestFiles.png(64, 48))),
            edition = "05", loop = true, chapters = listOf(0 to "A"), finalImage = TestFiles.png(8, 8)))
        // A password and a period that has not ended make this one locked.
        File(folder, "geometry.tbc").writeBytes(TestFiles.tbc(listOf(TestFiles.TbcBlock(), TestFiles.TbcBlock()),
            password = "p", period = "2020010120991231"))
        // A header-only file with no blocks.
        File(folder, "empty.tbc").writeBytes(TestFiles.tbc(null))
        open()
        fun sheet(name: String): android.app.Dialog {
            val toasts = ShadowToast.shownToastCount()
            library.command(name, R.id.cmd_property)
            val sheet = ShadowDialog.getLatestDialog()
            // Waits until either a new toast appears, for unreadable files, or the first slide has
            // loaded.
            library.await { ShadowToast.shownToastCount() > toasts || (sheet.findViewById<ImageSwitcher>(R.id.bgimages).getChildAt(1) as ImageView).drawable != null }
            return sheet
        }
        val sheet = sheet("algebra.tbo")
        fun text(id: Int) = sheet.findViewById<TextView>(id).text.toString()
        // Robolectric's ViewAnimator keeps its own displayed index, so ImageSwitcher puts every image
        // into its second child; that child holds the slide just set.
        fun slide() = ((sheet.findViewById<ImageSwitcher>(R.id.bgimages).getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap.width
        assertEquals("algebra.tbo", text(R.id.prop_name))
        // 1000 + 500 ms of audio shows as 00:00:01, with the half second dropped.
        assertEquals("00:00:01", text(R.id.prop_time))
        assertEquals("2", text(R.id.prop_block))
        // Chapters and loop were set above; speed and links were not, and full screen is expected
        // on.
        assertEquals(listOf(false, true, true, false, false, true),
            listOf(R.id.func_password, R.id.func_chapter, R.id.func_fscreen, R.id.func_refurl, R.id.func_speedpb, R.id.func_looppb)
                .map { sheet.findViewById<View>(it).isEnabled })
        // Slides wrap around: after the second, next shows the first again, and prev goes back.
        assertEquals(320, slide())
        sheet.findViewById<View>(R.id.sldnext).performClick()
        assertEquals(64, slide())
        sheet.findViewById<View>(R.id.sldnext).performClick()
        assertEquals(320, slide())
        sheet.findViewById<View>(R.id.sldprev).performClick()
        assertEquals(64, slide())
        sheet.findViewById<View>(R.id.infoclose).performClick()
        library.idle()
        assertFalse(sheet.isShowing)

        // A locked file shows one slide only.
        val locked = sheet("geometry.tbc")
        // The 16-character period is shown as two dashed dates.
        assertEquals("2020-01-01 - 2099-12-31", locked.findViewById<TextView>(R.id.prop_period).text.toString())
        assertTrue(locked.findViewById<View>(R.id.func_password).isEnabled)
        // The locked file has two blocks, yet next is disabled.
        assertFalse(locked.findViewById<View>(R.id.sldnext).isEnabled)
        locked.findViewById<View>(R.id.infoclose).performClick()
        library.idle()

        sheet("broken.tbo")
        // The unreadable file gives the read-failure toast instead of a sheet.
        assertEquals(library.activity.getString(R.string.toast_tbnotread), ShadowToast.getTextOfLatestToast())

        // A file without blocks shows its sheet with no slide.
        val empty = sheet("empty.tbc")
        assertEquals("0", empty.findViewById<TextView>(R.id.prop_block).text.toString())
        // The slide holds a BitmapDrawable with no bitmap, rather than no drawable.
        assertNull(((empty.findViewById<ImageSwitcher>(R.id.bgimages).getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap)
    }
}
