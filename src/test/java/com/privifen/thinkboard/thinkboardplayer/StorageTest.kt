/*
 * Drives MainActivity's file home screen through a Library helper: choosing a storage folder,
 * walking folders by row, crumb, back and up, sorting and view switching, favorites and history,
 * and opening files in the player. Library holds the activity and settings that a test shares, and
 * close runs after each test through @After. Rows are read back as ordered display names with
 * library.rows(), and single rows by name with library.row, so most checks compare name lists with
 * folders first. The last test also exercises TBHistoryManager and TBFavoriteManager directly for
 * ordering, capacity and replacement.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageGridBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.model.TBFavoriteManager
import com.privifen.thinkboard.thinkboardplayer.model.TBHistoryManager
import com.privifen.thinkboard.thinkboardplayer.ui.storage.HomeFragment
import com.privifen.thinkboard.thinkboardplayer.ui.storage.StorageListFragment
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
class StorageTest {
    /**
     * One Library per test instance, released by close after each test.
     */
    private val library = Library()

    @After
    fun close() = library.close()

    /**
     * Breadcrumb texts in display order, including the "/" separators between folder names.
     */
    private fun crumbs() = library.activity.findViewById<LinearLayout>(R.id.pancrumlist).children
        .map { (it as TextView).text.toString() }.toList()

    @Test
    fun storageButtonPicksAFolderOnceAndAsksAgainWhenItIsGone() {
        val activity = library.launch()
        activity.findViewById<Button>(R.id.item_storage).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // Returns the tree URI as the picker's result, as if the user had chosen the folder.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(library.treeUri))
        library.idle()
        assertEquals(library.treeUri.toString(), library.settings.loadRoot)
        assertEquals(listOf("sub", "algebra.tbo", "geometry.tbc"), library.rows())
        // The folder row shows its child count, 2 here, followed by the subitems label.
        assertEquals("2 " + activity.getString(R.string.item_subitems), (library.row("sub").binding as ItemStorageLinearBinding).itemSize.text)

        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // Opening storage again lists the saved root without asking for a folder a second time.
        library.openStorage()
        assertEquals(listOf("sub", "algebra.tbo", "geometry.tbc"), library.rows())

        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // Once the saved folder is gone, the storage button shows toast_notlist and starts the
        // tree picker again.
        library.folder.deleteRecursively()
        activity.findViewById<Button>(R.id.item_storage).performClick()
        assertEquals(activity.getString(R.string.toast_notlist), ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).nextStartedActivityForResult.intent.action)

        // A device without a folder picker leaves the home screen as it is.
        shadowOf(activity.application).checkActivities(true)
        activity.findViewById<Button>(R.id.item_storage).performClick()
        assertTrue(library.current is HomeFragment)
    }

    @Test
    fun firstLaunchShowsTheTipOnceAndTheCollectionButtonsOpenTheirLists() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val first = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        library.idle()
        // The first launcher start adds one extra child, the tip, to the home layout. The second
        // start has one child fewer.
        val dimmed = first.findViewById<android.view.ViewGroup>(R.id.home_layout).childCount
        val second = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        library.idle()
        assertEquals(dimmed - 1, second.findViewById<android.view.ViewGroup>(R.id.home_layout).childCount)

        // Pointing library at the second activity makes its row and idle helpers read that screen.
        library.activity = second
        second.findViewById<Button>(R.id.item_history).performClick()
        library.idle()
        assertEquals(second.getString(R.string.menu_history_list), second.supportActionBar!!.title)
        second.onBackPressedDispatcher.onBackPressed()
        library.idle()
        second.findViewById<Button>(R.id.item_favorite).performClick()
        library.idle()
        assertEquals(second.getString(R.string.menu_favorite_list), second.supportActionBar!!.title)
        assertTrue(library.current is StorageListFragment)
    }

    @Test
    fun browsingWalksFoldersThroughRowsCrumbsUpBackAndRefresh() {
        val activity = library.launch()
        library.openStorage()
        library.row("sub").itemView.performClick()
        library.idle()
        assertEquals(listOf("inner", "locked.tbo"), library.rows())
        library.row("inner").itemView.performClick()
        library.idle()
        assertEquals(listOf(activity.getString(R.string.storage_root), "/", "sub", "/", "inner"), crumbs())

        // Child 2 is the "sub" crumb, after the root label and its separator. Clicking it lists
        // sub again.
        activity.findViewById<LinearLayout>(R.id.pancrumlist).getChildAt(2).performClick()
        library.idle()
        assertEquals(listOf("inner", "locked.tbo"), library.rows())
        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertEquals(listOf("sub", "algebra.tbo", "geometry.tbc"), library.rows())

        library.row("sub").itemView.performClick()
        library.idle()
        // The home menu item goes up one folder, the same as back.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        library.idle()
        assertEquals(listOf("sub", "algebra.tbo", "geometry.tbc"), library.rows())

        File(library.folder, "calculus.tbc").writeBytes(File(library.folder, "geometry.tbc").readBytes())
        val refresh = activity.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.dir_refresh)
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The new row may not be there straight after onRefresh, so the test waits until
        // calculus.tbc is listed.
        library.await { "calculus.tbc" in library.rows() }
        assertEquals(listOf("sub", "algebra.tbo", "calculus.tbc", "geometry.tbc"), library.rows())

        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertTrue(library.current is HomeFragment)
    }

    @Test
    fun sortingSheetAndViewToggleReorderAndRelayTheList() {
        val activity = library.launch()
        // An early modification time for geometry.tbc makes it first in date-ascending order and
        // last in date-descending order.
        File(library.folder, "geometry.tbc").setLastModified(1_000_000L)
        library.openStorage()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        fun sort(order: Int) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar.menu.findItem(R.id.cmd_sorting))
            library.idle()
            (org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById<Button>(order).performClick()
            library.idle()
        }
        sort(R.id.order_namedesc)
        assertEquals(listOf("sub", "geometry.tbc", "algebra.tbo"), library.rows())
        sort(R.id.order_sizeasc)
        // Size-ascending order puts geometry.tbc before algebra.tbo, so geometry.tbc is the
        // smaller file; the folder stays first in every order.
        assertEquals(listOf("sub", "geometry.tbc", "algebra.tbo"), library.rows())
        sort(R.id.order_sizedesc)
        assertEquals(listOf("sub", "algebra.tbo", "geometry.tbc"), library.rows())
        sort(R.id.order_dateasc)
        assertEquals(listOf("sub", "geometry.tbc", "algebra.tbo"), library.rows())
        sort(R.id.order_datedesc)
        assertEquals(listOf("sub", "algebra.tbo", "geometry.tbc"), library.rows())

        val toggle = toolbar.menu.findItem(R.id.cmd_viewtoggle)
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toggle)
        library.idle()
        // The toggle switches to a two-column grid, changes the menu icon and shows thumbnails 320
        // pixels wide. A second toggle returns to linear rows.
        assertEquals(2, (library.list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(12, (toggle.icon as BitmapDrawable).bitmap.height)
        val grid = library.row("algebra.tbo").binding as ItemStorageGridBinding
        assertEquals(320, (grid.itemThumb.drawable as BitmapDrawable).bitmap.width)
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toggle)
        library.idle()
        assertTrue(library.row("algebra.tbo").binding is ItemStorageLinearBinding)
    }

    @Test
    fun favoritesToggleFromThePopupListSurviveARestartAndAreRemoved() {
        val activity = library.launch()
        library.openStorage()
        library.command("algebra.tbo", R.id.cmd_switch)
        // Index 1 is algebra.tbo, because the folder row sits at index 0.
        assertTrue((library.list.adapter as com.privifen.thinkboard.thinkboardplayer.ui.storage.FileAdapter).currentList[1].isFavorite)
        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // The favorite is saved by the time back leaves the list.
        assertEquals(1, library.settings.listFavorite.size)

        val restarted = library.launch()
        restarted.findViewById<Button>(R.id.item_favorite).performClick()
        library.idle()
        assertEquals(listOf("algebra.tbo"), library.rows())
        library.command("algebra.tbo", R.id.cmd_remove)
        assertEquals(listOf<String>(), library.rows())
        restarted.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertArrayEquals(arrayOf<String>(), library.settings.listFavorite)

        // Filling favorites to MAX makes the next switch fail with a toast that reports 20 as the
        // limit.
        library.settings.listFavorite = Array(TBFavoriteManager.MAX) { "content://full/$it" }
        library.openStorage()
        library.command("geometry.tbc", R.id.cmd_switch)
        assertEquals(restarted.getString(R.string.toast_favolite_max, 20), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openingAFileStartsThePlayerAndRecordsHistoryWhenLogging() {
        val activity = library.launch()
        library.openStorage()
        val algebra = library.row("algebra.tbo").fitem!!.docfile.uri.toString()
        library.row("algebra.tbo").itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // The player receives the document URI string of the clicked row.
        assertEquals(algebra, started.getStringExtra(AppCommons.ARGS_PLAYER_FILE))

        // With logging off, opening geometry.tbc leaves the history holding only algebra.tbo.
        library.settings.historyLog = false
        library.row("geometry.tbc").itemView.performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertArrayEquals(arrayOf(algebra), library.settings.listHistory)

        activity.findViewById<Button>(R.id.item_history).performClick()
        library.idle()
        assertEquals(listOf("algebra.tbo"), library.rows())
        library.command("algebra.tbo", R.id.cmd_remove)
        assertEquals(listOf<String>(), library.rows())
    }

    @Test
    fun collectionsKeepTheirOrderAndLimitsAndDropFilesThatAreGone() {
        val history = TBHistoryManager(arrayOf("a", "b"))
        // New and repeated items go to the front: [a, b] plus c gives [c, a, b], and then a gives
        // [a, c, b].
        history.addItem("c")
        history.addItem("a")
        assertArrayEquals(arrayOf("a", "c", "b"), history.getList())
        // MAX more pushes fill the list. The last push is n19, so MAX is 20, and b, the oldest,
        // has been dropped.
        repeat(TBHistoryManager.MAX) { history.addItem("n$it") }
        assertEquals(TBHistoryManager.MAX, history.count())
        assertEquals("n19", history.getList().first())
        assertFalse(history.contains("b"))

        val favorites = TBFavoriteManager(Array(TBFavoriteManager.MAX - 1) { "f$it" })
        // Adding an item already present is still accepted without using a slot; a new item beyond
        // MAX is refused.
        assertTrue(favorites.addItem("last"))
        assertTrue(favorites.addItem("last"))
        assertFalse(favorites.addItem("more"))
        // replaceItem swaps the entry in place, so the renamed item stays last.
        assertTrue(favorites.replaceItem("last", "renamed"))
        assertEquals("renamed", favorites.getList().last())

        library.launch()
        library.openStorage()
        library.command("geometry.tbc", R.id.cmd_switch)
        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        // A favorite whose file is gone is left out of the list and removed from the saved
        // favorites when leaving.
        File(library.folder, "geometry.tbc").delete()
        library.activity.findViewById<Button>(R.id.item_favorite).performClick()
        library.idle()
        assertEquals(listOf<String>(), library.rows())
        library.activity.onBackPressedDispatcher.onBackPressed()
        library.idle()
        assertArrayEquals(arrayOf<String>(), library.settings.listFavorite)
    }
}
