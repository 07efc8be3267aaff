/*
 * Lists folders and TB series files (names whose extension is in AppCommons.TBO_SERIES or
 * TBC_SERIES) in one of three modes picked by the navigation argument: a storage tree under a root
 * document, the favorites collection, or the history collection. In storage mode, loadStorageList
 * reads a directory, getListItem turns its children into sorted FileItems with folders first, and
 * setBreadcrumbList keeps the crumb bar in step. adapterList is the shared mutable source that
 * sort, new folder, rename, delete, favorite toggling and copy or move through the paste bar all
 * edit before submitting a copy to FileAdapter. A per-item command expands a file's audio into a
 * work directory and plays it through a MediaController that is connected in onStart and released
 * in onStop.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.DocumentsContract
import android.util.Log
import android.util.Size
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.children
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StableIdKeyProvider
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.privifen.thinkboard.TBCategory
import com.privifen.thinkboard.TBCommons
import com.privifen.thinkboard.TBFileReader
import com.privifen.thinkboard.contents.TBCFileReader
import com.privifen.thinkboard.objects.TBOFileReader
import com.privifen.thinkboard.thinkboardplayer.BackPlayService
import com.privifen.thinkboard.thinkboardplayer.MainActivity
import com.privifen.thinkboard.thinkboardplayer.PlayerActivity
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.ControlAudioplayerBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentStorageListBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageGridBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.SheetSortingBinding
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.model.ListType
import com.privifen.thinkboard.thinkboardplayer.model.PasteType
import com.privifen.thinkboard.thinkboardplayer.model.SortOrder
import com.privifen.thinkboard.thinkboardplayer.model.TBDialogManager
import com.privifen.thinkboard.thinkboardplayer.model.TBFavoriteManager
import com.privifen.thinkboard.thinkboardplayer.model.TBFileManager
import com.privifen.thinkboard.thinkboardplayer.model.TBHistoryManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Paths
import java.time.LocalDate
import kotlin.io.path.extension
import kotlin.io.path.nameWithoutExtension
import kotlin.properties.Delegates
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view binding exists only between onCreateView and onDestroyView. Click handlers and helpers
 * that touch binding must therefore run while the view is alive. The adapter and the listener
 * objects are created with the fragment and are reattached to new views.
 */
class StorageListFragment : Fragment() {

    companion object {
        /**
         * Target width of one grid cell in dp. setGridItemSpan divides the screen's dp width by it
         * and rounds, so a 411 dp wide portrait screen gives 411 / 200 = 2.055, which becomes 2
         * columns.
         */
        private const val GRID_ITEM_DPWIDTH = 200f
    }

    /**
     * Non-null only while the view exists. onDestroyView sets it back to null.
     */
    private var _binding: FragmentStorageListBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because of the non-null
     * assertion.
     */
    private val binding get() = _binding!!

    private val stlistViewModel: StorageListViewModel by viewModels()

    private val args: StorageListFragmentArgs by navArgs()
    /**
     * Read from the navigation arguments on each access. It selects the setup in onViewCreated,
     * the popup menu in commandClick and the pruning target in loadItemsList.
     */
    private val type get() = args.type

    private lateinit var appCommons: AppCommons
    private lateinit var tbfavManager: TBFavoriteManager
    private lateinit var tbhisManager: TBHistoryManager

    /**
     * Directory whose children are shown. It stays null in favorite and history modes and before
     * the first load. loadStorageList compares against it to skip reloads, and pasteClick uses it
     * as the paste target.
     */
    internal var currentDirectory: DocumentFile? = null
    /**
     * Assigned only in storage mode. Code that reads it (back handling, the home item,
     * breadcrumbs, loadStorageList) must run only in that mode, or the lateinit access throws.
     */
    private lateinit var storageRoot: DocumentFile
    /**
     * Enabled by loadStorageList only while the shown directory is below storageRoot, so at the
     * root the system back goes to the navigation stack instead.
     */
    private lateinit var backController: OnBackPressedCallback

    private lateinit var crumbsLayout: LinearLayout
    /**
     * Created once per fragment instance. Its layoutId tells whether rows use the linear or the
     * grid item layout, and several handlers branch on it.
     */
    private val flistAdapter = FileAdapter()
    private lateinit var listView: RecyclerView
    /**
     * Mutable source of the rows, in the same order as the adapter. Positions handed to
     * commandClick index straight into it, so it must be edited and resubmitted together with the
     * adapter. The adapter only ever receives toList() copies.
     */
    private var adapterList: MutableList<FileItem>? = null
    /**
     * Order applied by sortingItems. Folders and files are always sorted as two separate groups.
     */
    private var sortOrder: SortOrder = SortOrder.NameAsc

    /**
     * Column counts for portrait and landscape, computed once by setGridItemSpan. The notNull
     * delegate throws if either is read before that.
     */
    private var gridSpanP: Int by Delegates.notNull()
    private var gridSpanL: Int by Delegates.notNull()

    internal lateinit var backPlayer: ControlAudioplayerBinding
    /**
     * Reader of the file whose audio is playing in the overlay. cmd_backplay sets it and the close
     * handler clears it.
     */
    private var backtbfReader: TBFileReader? = null

    /**
     * Built only in storage mode, the first time setListItem runs. The action-mode callback and
     * trackerObserver read it.
     */
    private lateinit var tracker: SelectionTracker<Long>
    private var actionMode: ActionMode? = null
    /**
     * Contextual bar for multi-selection. trackerObserver starts it when the first row is
     * selected.
     */
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            mode?.menuInflater?.inflate(R.menu.multiple_command, menu)
            return true
        }

        // Only the title is set here. Returning false tells the framework the menu itself was not
        // changed.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.setTitle(R.string.title_multiple)
            return false
        }

        // Clearing the selection when the bar is closed by back or the done button keeps
        // trackerObserver from reopening it for a selection that is still present.
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            tracker.clearSelection()
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when(item?.itemId) {
                R.id.cmd_allselect -> {
                    // Collects only keys not yet selected, so setItemsSelected receives just the
                    // new ones. When every row is already selected nothing is changed.
                    val unselectedIds = mutableListOf<Long>()
                    adapterList?.forEach { fi ->
                        if (!tracker.isSelected(fi.id)) {
                            unselectedIds.add(fi.id)
                        }
                    }
                    if (unselectedIds.size > 0) {
                        tracker.setItemsSelected(unselectedIds, true)
                    }
                }
                // Each selected document is deleted on its own after confirmation. Successes leave
                // adapterList and, if they were favorites, the favorite list. Failures are logged,
                // and a single toast reports them after the loop.
                R.id.cmd_delete -> {
                    TBDialogManager.dialogPosiCancel(
                        requireContext(),
                        getString(R.string.command_delete),
                        getString(R.string.diag_msg_delete),
                        getString(R.string.diag_btn_delete)) { _, _ ->
                            val selList = adapterList.orEmpty().filter { fi -> tracker.isSelected(fi.id) }
                            // Set when any delete fails. The list is still refreshed so the rows
                            // that were deleted disappear.
                            var isIncomplete = false
                            selList.forEach { fi ->
                                if (fi.docfile.delete()) {
                                    if (fi.isFavorite) {
                                        tbfavManager.removeItem(fi.docfile.uri.toString())
                                    }
                                    // selList is a separate filtered list, so removing from
                                    // adapterList inside this loop does not disturb the iteration.
                                    adapterList!!.remove(fi)
                                } else {
                                    Log.e("TBP", "${fi.name} Delete failed")
                                    isIncomplete = true
                                }
                            }
                            if (isIncomplete) {
                                Toast.makeText(requireContext(), R.string.toast_dell_incomplete, Toast.LENGTH_LONG).apply { show() }
                            }
                            // A copy is submitted so the adapter diff compares against a list that
                            // later edits of adapterList cannot change. The selection ends once that
                            // list is in the adapter, so deleted rows are not bound again.
                            flistAdapter.submitList(adapterList!!.toList()) {
                                actionMode?.finish()
                                actionMode = null
                                tracker.clearSelection()
                            }
                        }
                }
                // Copy and move only record the selection and the paste type. The file work
                // happens later in pasteClick, once the user is in the target directory.
                R.id.cmd_copy -> {
                    val selList = adapterList.orEmpty().filter { fi -> tracker.isSelected(fi.id) }
                    setStackFile(selList)
                    pasteType = PasteType.Copy
                }
                R.id.cmd_move -> {
                    val selList = adapterList.orEmpty().filter { fi -> tracker.isSelected(fi.id) }
                    setStackFile(selList)
                    pasteType = PasteType.Move
                }
                else -> return false
            }
            // For copy and move the bar is closed at once. Delete closes it later, in the
            // submitList callback.
            if (item?.itemId == R.id.cmd_copy || item?.itemId == R.id.cmd_move) {
                actionMode?.finish()
                actionMode = null
                tracker.clearSelection()
            }
            return true
        }
    }

    /**
     * Items waiting to be pasted. It is non-null exactly while the paste bar is visible, because
     * setStackFile updates both together.
     */
    private var stackFile: List<FileItem>? = null
    /**
     * Kind of paste to perform. It is reset to null whenever the stack is cleared.
     */
    private var pasteType: PasteType? = null

    /**
     * Toolbar menu registered by handlingBackControl against the view lifecycle, so it exists only
     * in storage mode and only while the view is resumed.
     */
    private val onMenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.storage_command, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            val context = requireContext()
            when(menuItem.itemId) {
                // Moves up one level unless the root is shown. At the root the case falls through
                // to return false, leaving the home action to the host.
                android.R.id.home -> {
                    if (currentDirectory != storageRoot) {
                        currentDirectory!!.parentFile?.let { loadStorageList(it) }
                        return true
                    }
                }
                R.id.cmd_viewtoggle -> {
                    // Switches the item layout and the layout manager together. The adapter is set
                    // again so that existing holders are rebuilt with the new layout. The icon
                    // then shows the mode the next tap switches to.
                    if (flistAdapter.layoutId == R.layout.item_storage_linear) {
                        flistAdapter.setLayoutResource(R.layout.item_storage_grid)
                        val spanCount = when(resources.configuration.orientation) {
                            Configuration.ORIENTATION_LANDSCAPE -> gridSpanL
                            else -> gridSpanP
                        }
                        listView.layoutManager = GridLayoutManager(context, spanCount)
                        listView.adapter = flistAdapter
                        menuItem.icon = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_viewtype_linear, context.theme)
                    } else {
                        flistAdapter.setLayoutResource(R.layout.item_storage_linear)
                        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        listView.adapter = flistAdapter
                        menuItem.icon = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_viewtype_grid, context.theme)
                    }
                }
                R.id.cmd_sorting -> {
                    // Bottom sheet with one button per order. The button for the current order is
                    // disabled, and a click on the current order returns early, so the list is
                    // re-sorted only on a real change.
                    val sorter = SheetSortingBinding.inflate(layoutInflater, null, false)
                    val dialog = BottomSheetDialog(requireContext())
                    dialog.setContentView(sorter.root)
                    val sheetClickListeners = View.OnClickListener { v ->
                        val order = when(v.id) {
                            R.id.order_nameasc  -> SortOrder.NameAsc
                            R.id.order_namedesc -> SortOrder.NameDesc
                            R.id.order_sizeasc  -> SortOrder.SizeAsc
                            R.id.order_sizedesc -> SortOrder.SizeDesc
                            R.id.order_dateasc  -> SortOrder.DateAsc
                            R.id.order_datedesc -> SortOrder.DateDesc
                            else -> {
                                return@OnClickListener
                            }
                        }
                        if (sortOrder == order) {
                            return@OnClickListener
                        } else {
                            sortOrder = order
                        }
                        // Sorting folders and files separately keeps folders above files. With
                        // folders [z, a], files [m, b] and NameAsc, the result is [a, z, b, m].
                        val adplist = adapterList!!.partition { fi -> fi.isDirectory }
                        val folders = sortingItems(adplist.first)
                        val files   = sortingItems(adplist.second)
                        adapterList = (folders + files).toMutableList()
                        flistAdapter.submitList(adapterList!!.toList())
                        dialog.dismiss()
                    }
                    sorter.orderNameasc.setOnClickListener(sheetClickListeners)
                    sorter.orderNamedesc.setOnClickListener(sheetClickListeners)
                    sorter.orderSizeasc.setOnClickListener(sheetClickListeners)
                    sorter.orderSizedesc.setOnClickListener(sheetClickListeners)
                    sorter.orderDateasc.setOnClickListener(sheetClickListeners)
                    sorter.orderDatedesc.setOnClickListener(sheetClickListeners)
                    when(sortOrder) {
                        SortOrder.NameAsc  -> sorter.orderNameasc.isEnabled  = false
                        SortOrder.NameDesc -> sorter.orderNamedesc.isEnabled = false
                        SortOrder.SizeAsc  -> sorter.orderSizeasc.isEnabled  = false
                        SortOrder.SizeDesc -> sorter.orderSizedesc.isEnabled = false
                        SortOrder.DateAsc  -> sorter.orderDateasc.isEnabled  = false
                        SortOrder.DateDesc -> sorter.orderDatedesc.isEnabled = false
                    }
                    dialog.show()
                    return true
                }
                // Asks for a name and creates a folder in the current directory; empty input is
                // ignored. createDirectory returns null on failure, which is only logged. On
                // success only the folder group is re-sorted with the new entry, and files keep
                // their order.
                R.id.cmd_newfolder -> {
                    val input = EditText(context)
                    AlertDialog.Builder(context)
                        .setTitle(getString(R.string.command_newfolder))
                        .setView(input)
                        .setPositiveButton(getString(R.string.diag_btn_newfolder)) { _, _ ->
                            if (input.text.isNullOrEmpty()) {
                                return@setPositiveButton
                            }
                            val dfile = currentDirectory?.createDirectory(input.text.toString())
                            if (dfile == null) {
                                Log.e("TBP", "Create new folder failed")
                            } else {
                                val adplist = adapterList!!.partition { fi -> fi.isDirectory }
                                val folders = adplist.first.toMutableList()
                                folders.add(FileItem(dfile))
                                adapterList = (sortingItems(folders) + adplist.second).toMutableList()
                                flistAdapter.submitList(adapterList!!.toList())
                            }
                        }
                        .setNegativeButton(getString(R.string.diag_btn_cancel), null)
                        .show()
                    return true
                }
            }
            return false
        }
    }

    /**
     * Each crumb button carries its DocumentFile as tag. loadStorageList ignores a click on the
     * crumb of the directory already shown.
     */
    private val breadcrumbClick = View.OnClickListener {
        val tag = it.tag as? DocumentFile
        if (tag != null) {
            loadStorageList(tag)
        } else {
            Log.d("TBP", "tag is not DocFile")
        }
    }

    /**
     * Folders are opened in place. Series files go to PlayerActivity as a uri string, and are
     * first added to history when history logging is on.
     */
    private val itemClick = object : FileAdapter.OnItemClickListener {
        override fun onItemClick(itemHolder: FileHolder) {
            val item = itemHolder.fitem ?: return
            val dfile = item.docfile
            if (dfile.isDirectory) {
                loadStorageList(dfile)
            } else if (isTBSeriesFile(item.name!!)) {
                val uri = dfile.uri
                if (isLog()) { tbhisManager.addItem(uri.toString()) }
                Log.d("Send","to Player")
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                intent.putExtra(AppCommons.ARGS_PLAYER_FILE, uri.toString())
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the action bar on the first selection and closes it when the selection becomes empty.
     * The actionMode null check prevents a second bar while one is open.
     */
    private val trackerObserver = object : SelectionTracker.SelectionObserver<Long>() {
        override fun onItemStateChanged(key: Long, selected: Boolean) {
            super.onItemStateChanged(key, selected)
            Log.d("TBP", "onItemStateChanged $key/$selected")
        }

        override fun onSelectionChanged() {
            super.onSelectionChanged()
            if (tracker.hasSelection() && actionMode == null) {
                actionMode = requireActivity().startActionMode(actionModeCallback, ActionMode.TYPE_PRIMARY)
            } else if (!tracker.hasSelection()) {
                actionMode?.finish()
                actionMode = null
            }
        }
    }

    /**
     * Per-row overflow popup whose menu depends on the list type and on folder versus file.
     * position comes from the holder and is used directly as an index into adapterList.
     */
    private val commandClick = object : FileAdapter.OnItemCommandClickListener {
        override fun onItemCommandClick(itemHolder: FileHolder, position: Int) {
            val context = requireContext()
            // The anchor lives in whichever binding class matches the current layout, so this cast
            // must agree with flistAdapter.layoutId.
            val commView = if (flistAdapter.layoutId == R.layout.item_storage_linear)
                (itemHolder.binding as ItemStorageLinearBinding).itemCommand
            else (itemHolder.binding as ItemStorageGridBinding).itemCommand
            PopupMenu(context, commView).apply {
                when(type) {
                    ListType.Storage -> {
                        val addmenu = if (itemHolder.fitem!!.isDirectory) {
                            R.menu.folder_command
                        } else {
                            R.menu.file_command
                        }
                        inflate(addmenu)
                        // For files, the first item of file_command is treated as the favorite
                        // toggle, and its title is set from the item's current state.
                        if (!itemHolder.fitem!!.isDirectory) {
                            itemHolder.fitem?.let {
                                val title = if (it.isFavorite)
                                    R.string.command_favorite_toOFF
                                else
                                    R.string.command_favorite_toON
                                menu.getItem(0).setTitle(title)
                            }
                        }
                    }
                    // In both collection modes, the first item of collection_command is relabelled
                    // as removal from that collection.
                    ListType.Favolite -> {
                        inflate(R.menu.collection_command)
                        menu.getItem(0).setTitle(R.string.command_favorite_toOFF)
                    }
                    ListType.History -> {
                        inflate(R.menu.collection_command)
                        menu.getItem(0).setTitle(R.string.command_history_toOFF)
                    }
                }
                setOnMenuItemClickListener { item ->
                    when(item.itemId) {
                        R.id.cmd_switch -> {
                            // The row is replaced by a copy with the flag flipped, and the
                            // favorite manager is updated before adapterList, so both agree once
                            // the list is resubmitted.
                            val listval = adapterList!![position]
                            val itemval = listval.copy(isFavorite = !adapterList!![position].isFavorite)
                            val fsUri = listval.docfile.uri
                            if (itemval.isFavorite) {
                                // The favorite manager refuses an add past its limit; the toast
                                // reports the limit and the list is left unchanged.
                                if (!tbfavManager.addItem(fsUri.toString())) {
                                    val msg = getString(R.string.toast_favolite_max, TBFavoriteManager.MAX)
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).apply { show() }
                                    return@setOnMenuItemClickListener true
                                }
                            } else {
                                tbfavManager.removeItem(fsUri.toString())
                            }
                            Log.e("TBP", "listval - ${adapterList!![position].isFavorite}, itemval - ${itemval.isFavorite}")
                            adapterList!![position] = itemval
                            flistAdapter.submitList(adapterList!!.toList())
                        }
                        // Removes the entry from the favorite or history collection and from the
                        // list. The file itself is not touched.
                        R.id.cmd_remove -> {
                            val fsUri = adapterList!![position].docfile.uri
                            if (type == ListType.Favolite) {
                                tbfavManager.removeItem(fsUri.toString())
                            } else if (type == ListType.History) {
                                tbhisManager.removeItem(fsUri.toString())
                            }
                            adapterList!!.removeAt(position)
                            flistAdapter.submitList(adapterList!!.toList())
                        }
                        // Renames through the document provider. The uri is read again after
                        // renameTo to get the new one, and favorite and history entries are
                        // rewritten from the old uri to the new one so they keep pointing at the
                        // file. A failed rename is only logged.
                        R.id.cmd_rename -> {
                            val input = EditText(context)
                            input.setText(adapterList!![position].name)
                            AlertDialog.Builder(context)
                                .setTitle(getString(R.string.diag_rename_title))
                                .setView(input)
                                .setPositiveButton(getString(R.string.diag_btn_rename)) { _, _ ->
                                    if (input.text.isNullOrEmpty()) {
                                        return@setPositiveButton
                                    }
                                    val adptitem = adapterList!![position].copy()
                                    val oldUri = adptitem.docfile.uri.toString()
                                    val result = adptitem.docfile.renameTo(input.text.toString())
                                    if (result) {
                                        val nowUri = adptitem.docfile.uri.toString()
                                        tbfavManager.replaceItem(oldUri, nowUri)
                                        tbhisManager.replaceItem(oldUri, nowUri)
                                        adapterList!![position] = adptitem
                                        flistAdapter.submitList(adapterList!!.toList())
                                    } else {
                                        Log.e("TBP", "Rename failed")
                                    }
                                }
                                .setNegativeButton(getString(R.string.diag_btn_cancel), null)
                                .show()
                        }
                        // Stacks just this one item for a later paste.
                        R.id.cmd_copy -> {
                            setStackFile(listOf(adapterList!![position]))
                            pasteType = PasteType.Copy
                        }
                        R.id.cmd_move -> {
                            setStackFile(listOf(adapterList!![position]))
                            pasteType = PasteType.Move
                        }
                        // After confirmation, deletes the document and drops its uri from both
                        // favorites and history. Nothing changes if delete returns false.
                        R.id.cmd_delete -> {
                            TBDialogManager.dialogPosiCancel(
                                context,
                                getString(R.string.command_delete),
                                getString(R.string.diag_msg_delete),
                                getString(R.string.diag_btn_delete)) { _, _ ->
                                    val delitem = adapterList!![position]
                                    val result = delitem.docfile.delete()
                                    if (result) {
                                        val adptUri = delitem.docfile.uri.toString()
                                        tbfavManager.removeItem(adptUri)
                                        tbhisManager.removeItem(adptUri)
                                        adapterList!!.removeAt(position)
                                        flistAdapter.submitList(adapterList!!.toList())
                                    } else {
                                        Log.e("TBP", "Delete failed")
                                    }
                                }
                        }
                        R.id.cmd_property -> {
                            // Shows the item's properties in a sheet on the activity's fragment
                            // manager.
                            val sheet = PropertySheetDialog(adapterList!![position].docfile)
                            sheet.show(requireActivity().supportFragmentManager, sheet.tag)
                        }
                        R.id.cmd_backplay -> {
                            // isEnableBackgroundPlay returns a reader only when the file may be
                            // played; otherwise the error dialog is shown. On success,
                            // initBackPlayer expands and queues the audio. The overlay is then
                            // shown on top, and its touch listener consumes touches so the list
                            // beneath does not receive them.
                            backtbfReader = isEnableBackgroundPlay(adapterList!![position])
                            if (backtbfReader == null) {
                                val title = getString(R.string.diag_title_error)
                                val msg = getString(R.string.diag_msg_backplay_disable)
                                TBDialogManager.dialogOKOnly(context, title, msg)
                            } else {
                                initBackPlayer()
                                // Audio that could not be expanded shows no player.
                                if (expandDir == null) return@setOnMenuItemClickListener true
                                backPlayer.apply {
                                    root.visibility = View.VISIBLE
                                    root.bringToFront()
                                    root.setOnTouchListener { _, _ -> true }
                                }
                                setBackCommands()
                            }
                        }
                        else -> return@setOnMenuItemClickListener false
                    }
                    return@setOnMenuItemClickListener true
                }
                show()
            }
        }
    }

    /**
     * Paste is refused when the first stacked item's parent is the current directory, or when the
     * directory already has an item with the same name and kind. Copy recurses through folders.
     * Move uses the provider's move call and carries favorite and history uris over to the new
     * location. Both end with a reload and an emptied stack.
     */
    private val pasteClick = View.OnClickListener {
        val ipstack = stackFile ?: return@OnClickListener
        val context = requireContext()
        if (ipstack[0].docfile.parentFile?.uri == currentDirectory?.uri) {
            val title = getString(R.string.diag_title_error)
            val msg = getString(R.string.diag_msg_samedir)
            TBDialogManager.dialogOKOnly(context, title, msg)
            return@OnClickListener
        }
        // checkFileDuplicate compares folders only with folders and files only with files. An
        // empty directory skips the check.
        if ((!adapterList.isNullOrEmpty()) && checkFileDuplicate(ipstack, adapterList!!)) {
            val title = getString(R.string.diag_title_error)
            val msg = getString(R.string.diag_msg_samename)
            TBDialogManager.dialogOKOnly(context, title, msg)
            return@OnClickListener
        }
        when(pasteType) {
            PasteType.Copy -> {
                ipstack.forEach { dfi ->
                    copyRecursive(dfi.docfile, currentDirectory!!)
                }
                // reload = true is needed because the directory is unchanged; without it
                // loadStorageList would return early.
                loadStorageList(currentDirectory!!, true)
            }
            PasteType.Move -> {
                ipstack.forEach { dfi ->
                    val srcUri = dfi.docfile.uri.toString()
                    val cr = requireActivity().contentResolver
                    // moveDocument needs the source's parent uri as well as the target. A null
                    // result is logged and that item is skipped, and the other items are still
                    // moved.
                    val dcUri = DocumentsContract.moveDocument(
                        cr,
                        dfi.docfile.uri,
                        dfi.docfile.parentFile!!.uri,
                        currentDirectory!!.uri)
                    if (dcUri == null) {
                        Log.e("TBP", "Move failed")
                        return@forEach
                    }
                    val nowUri = dcUri.toString()
                    tbfavManager.replaceItem(srcUri, nowUri)
                    tbhisManager.replaceItem(srcUri, nowUri)
                }
                loadStorageList(currentDirectory!!, true)
            }
            else -> {}
        }
        setStackFile(null)
    }

    /**
     * True while the user drags the seek bar. The tick skips its updates then, and
     * onProgressChanged seeks only then, so programmatic progress updates never cause seeks.
     */
    private var isSeeking: Boolean = false
    /**
     * The future is built in onStart. The controller is assigned when the future completes and is
     * null again after onStop. Player calls use safe calls, so they do nothing while it is null.
     */
    private var ctlFuture: ListenableFuture<MediaController>? = null
    private var mdaController: MediaController? = null
    /**
     * Base name used for the overlay title, which is shown as name - NN.
     */
    private var playTitle: String = ""

    /**
     * Work directory holding the expanded audio. It is non-null while the overlay plays, and the
     * close handler deletes its contents and clears it.
     */
    private var expandDir: File? = null

    private val cancelClick = View.OnClickListener {
        setStackFile(null)
    }

    /**
     * Keeps stackFile, pasteType and the paste bar in step. With null the bar is hidden and
     * pasteType is cleared. For several items the text is the count followed by the stack_setitems
     * string, and for one item it is that item's name.
     */
    private fun setStackFile(value: List<FileItem>?) {
        stackFile = value
        if (value == null) {
            pasteType = null
            binding.stackItem.text = ""
            binding.stackView.visibility = View.INVISIBLE
        } else {
            val stxt = if (value.size > 1)
                "${value.size} ${getString(R.string.stack_setitems)}" else
                value[0].name
            binding.stackItem.text = stxt
            binding.stackView.visibility = View.VISIBLE
        }
    }

    /**
     * History is recorded only when this setting is on.
     */
    private fun isLog(): Boolean {
        return appCommons.tbsManager.historyLog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentStorageListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Locks the drawer gesture while shown and builds the favorite and history managers from the
     * saved lists, which onDestroyView writes back. In storage mode, a root that cannot be
     * resolved from args.root pops this screen at once. Favorite and history modes get no menu,
     * back callback or paste bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).setGestureDrawerLock(true)

        appCommons = AppCommons.getInstance()
        tbfavManager = TBFavoriteManager(appCommons.tbsManager.listFavorite)
        tbhisManager = TBHistoryManager(appCommons.tbsManager.listHistory)

        loadLayoutParts()
        setGridItemSpan()
        setStackFile(null)
        when(type) {
            ListType.Storage -> {
                val firstDir = appCommons.tbfManager.getForTreeDocumentFile(args.root)
                if (firstDir == null) {
                    findNavController().popBackStack()
                    return
                }
                loadStorageParts()
                storageRoot = firstDir
                loadStorageList(firstDir)
            }
            ListType.Favolite -> {
                loadFavoriteList()
            }
            ListType.History -> {
                loadHistoryList()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        // Connects asynchronously to the BackPlayService session. When that service sends
        // CLOSE_FOREGROUND_PLAYER, the close button is clicked, so playback stops along the same
        // path as a user close. Other custom commands get the default handling.
        val token = SessionToken(context, ComponentName(context, BackPlayService::class.java))
        ctlFuture = MediaController.Builder(context, token)
            .setListener(object : MediaController.Listener {
                override fun onCustomCommand(
                    controller: MediaController,
                    command: SessionCommand,
                    args: Bundle
                ): ListenableFuture<SessionResult> {
                    if (command.customAction == BackPlayService.CLOSE_FOREGROUND_PLAYER) {
                        backPlayer.bpClose.performClick()
                        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                    }
                    return super.onCustomCommand(controller, command, args)
                }
            })
            .buildAsync()
        // The listener runs only after the future completes, so get() returns the connected
        // controller without blocking.
        ctlFuture?.addListener({
            mdaController = ctlFuture?.get()
        }, MoreExecutors.directExecutor())
    }

    /**
     * Releases the controller and its future. Until the next onStart, every player call in the
     * overlay does nothing.
     */
    override fun onStop() {
        super.onStop()
        mdaController?.release()
        ctlFuture?.let {
            MediaController.releaseFuture(it)
            mdaController = null
        }
        ctlFuture = null
    }

    /**
     * A visible overlay is closed first, which stops playback and clears the work directory. The
     * collections are then saved to settings and the drawer gesture unlocked. The binding is
     * cleared last because the steps before it use views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (backPlayer.root.visibility == View.VISIBLE) {
            backPlayer.bpClose.performClick()
        }
        appCommons.tbsManager.listFavorite = tbfavManager.getList()
        appCommons.tbsManager.listHistory = tbhisManager.getList()
        (activity as MainActivity).setGestureDrawerLock(false)
        _binding = null
    }

    /**
     * Called only when the activity handles configuration changes itself. A grid layout is rebuilt
     * with the column count for the new orientation, while a linear layout needs nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (flistAdapter.layoutId == R.layout.item_storage_grid) {
            val spanCount = when(newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> gridSpanL
                else -> gridSpanP
            }
            listView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        }
    }

    /**
     * Caches the views used everywhere else. It must run before setListItem, setBreadcrumbList or
     * any overlay code.
     */
    private fun loadLayoutParts() {
        crumbsLayout = binding.pancrumlist
        listView = binding.dirView
        backPlayer = binding.ctlAuplayer
    }

    private fun setGridItemSpan() {
        val requireActivity = requireActivity()
        // In landscape, width and height are swapped so width always holds the short side. A
        // 915x411 landscape screen becomes 411x915, giving 2 portrait columns (2.055) and 5
        // landscape columns (4.575). Math.rint rounds halves to even, so 2.5 becomes 2.
        var dpScreenSize = AppCommons.getScreenDpSize(requireActivity)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dpScreenSize = Size(dpScreenSize.height, dpScreenSize.width)
        }
        var cntDp = dpScreenSize.width / GRID_ITEM_DPWIDTH
        gridSpanP = Math.rint(cntDp.toDouble()).toInt()
        cntDp = dpScreenSize.height / GRID_ITEM_DPWIDTH
        gridSpanL = Math.rint(cntDp.toDouble()).toInt()
        Log.d("TBP", "PORTRAIT - $gridSpanP : LANDSCAPE - $gridSpanL")
    }

    /**
     * Storage-only setup: the toolbar menu, the back callback, pull-to-refresh and the two paste
     * bar buttons.
     */
    private fun loadStorageParts() {
        handlingBackControl()

        val refreshView = binding.dirRefresh
        refreshView.setOnRefreshListener {
            // The reload is switched to Dispatchers.Main because it touches views. The spinner
            // stops after the reload returns.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    currentDirectory?.let { loadStorageList(it, true) }
                    refreshView.isRefreshing = false
                }
            }
        }

        binding.stackCommandPaste.setOnClickListener(pasteClick)
        binding.stackCommandCancel.setOnClickListener(cancelClick)
    }

    private fun handlingBackControl() {
        (requireActivity() as MenuHost).addMenuProvider(
                onMenuProvider,
                viewLifecycleOwner,
                Lifecycle.State.RESUMED
        )
        // Tied to the fragment's lifecycle. At the root the callback disables itself before
        // popping, so it does not catch the back that should leave the screen. Below the root it
        // goes up one level, and a null parent does nothing.
        backController = requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (currentDirectory == storageRoot) {
                isEnabled = false
                findNavController().popBackStack()
            } else {
                currentDirectory!!.parentFile?.let {
                    loadStorageList(it)
                }
            }
        }
    }

    /**
     * Does nothing for a non-directory, or for the current directory unless reload is set. If the
     * directory cannot be read, a toast is shown and currentDirectory is left unchanged. A reload
     * of the same directory keeps the breadcrumbs, while a new directory rebuilds them.
     */
    internal fun loadStorageList(loaddir: DocumentFile, reload: Boolean = false) {
        if (!loaddir.isDirectory) return
        if (loaddir == currentDirectory && !reload)  return
        val lddFiles = getSubFiles(loaddir)
        if (lddFiles == null) {
            Toast.makeText(requireContext(), R.string.toast_notlist, Toast.LENGTH_LONG).apply { show() }
            return
        }

        val isNest = loaddir == currentDirectory
        currentDirectory = loaddir
        val itemlist = getListItem(lddFiles)

        backController.isEnabled = loaddir != storageRoot
        adapterList = itemlist.toMutableList()
        setListItem(itemlist)
        if (!isNest) {
            setBreadcrumbList(loaddir)
        }
    }

    /**
     * An empty collection leaves the list unset, so the adapter is never attached in that case.
     */
    private fun loadFavoriteList() {
        if (tbfavManager.count() == 0) {
            return
        }
        loadItemsList(tbfavManager.getList())
    }

    private fun loadHistoryList() {
        if (tbhisManager.count() == 0) {
            return
        }
        loadItemsList(tbhisManager.getList())
    }

    /**
     * Resolves each stored uri as a single document. Uris that no longer exist are pruned from the
     * matching manager, and uris that do not resolve are skipped without pruning. The list is not
     * sorted, so the stored order is kept.
     */
    private fun loadItemsList(ilist: Array<String>) {
        val context = requireContext()
        val flist = mutableListOf<DocumentFile>()
        ilist.forEach {
            val df = DocumentFile.fromSingleUri(context, Uri.parse(it))
            if (df != null) {
                if (df.exists()) {
                    flist.add(df)
                } else {
                    when(type) {
                        ListType.Favolite -> tbfavManager.removeItem(it)
                        ListType.History  -> tbhisManager.removeItem(it)
                        else -> { /*nothing*/ }
                    }
                }
            }
        }
        val itemlist = getListItem(flist, false)
        adapterList = itemlist.toMutableList()
        setListItem(itemlist)
    }

    /**
     * Looks for a crumb tagged with loaddir, and if one is found, removes everything after it
     * (going up). Otherwise it adds crumbs from loaddir upward until it reaches the last tagged
     * crumb, inserting each at the same index so parents end up before children. Going from root
     * into A, crumbs [root] become [root, /, A]. On the first load the bar is empty, so removeItem
     * stays storageRoot and only the root crumb is added.
     */
    private fun setBreadcrumbList(loaddir: DocumentFile) {
        var foundIndex = -1
        var removeItem = storageRoot
        run {
            crumbsLayout.children.forEachIndexed { i, v ->
                if (v is Button) {
                    val tag = v.tag
                    if (tag != null && tag is DocumentFile) {
                        removeItem = tag
                        if (tag == loaddir) {
                            // position right after the matching crumb
                            foundIndex = i + 1
                            return@run
                        }
                    }
                } else {
                    Log.d("object", "type of not Button")
                }
            }
        }
        if (foundIndex < 0) {
            // Upward creation stops once a parent's uri path is no longer longer than the last
            // shown crumb's, which relies on a child's path always extending its parent's.
            val rlen = removeItem.uri.path!!.length
            var nest = loaddir
            val context = requireContext()
            var index = crumbsLayout.childCount
            do {
                val crumbButton = Button(context).apply {
                    text = if (nest == storageRoot)
                        getString(R.string.storage_root)
                        else
                        nest.name
                    tag = nest
                    id = View.generateViewId()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    setOnClickListener(breadcrumbClick)
                }
                crumbsLayout.addView(crumbButton, index)
                if (nest != storageRoot) {
                    val splV = TextView(context).apply {
                        text = "/"
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    crumbsLayout.addView(splV, index)
                }
                if (nest.parentFile == null)
                    return
                nest = nest.parentFile!!
            } while (nest.uri.path!!.length > rlen)
        } else {
            val removeCount = crumbsLayout.childCount - foundIndex
            crumbsLayout.removeViews(foundIndex, removeCount)
        }
    }

    /**
     * Returns null for a missing or unreadable directory and an empty list for an empty one.
     * loadStorageList shows a toast for the first and an empty list for the second.
     */
    private fun getSubFiles(loaddir: DocumentFile): List<DocumentFile>? {
        if (!loaddir.exists() || !loaddir.canRead()) {
            Log.e("TBP", "getListItem: not read or not existed")
            return null
        }
        val ldFiles = loaddir.listFiles()
        if (ldFiles.isEmpty())
            return listOf()
        return ldFiles.toList()
    }

    /**
     * Lists of zero or one item come back as given. Names compare case-insensitively, with a null
     * name treated as empty, and these sorts are stable, so ties keep their previous order.
     */
    private fun sortingItems(ilist: List<FileItem>): List<FileItem> {
        if (ilist.size <= 1)
            return ilist
        return when(sortOrder) {
            SortOrder.NameAsc -> {
                ilist.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.orEmpty() })
            }
            SortOrder.NameDesc -> {
                ilist.sortedWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.name.orEmpty() })
            }
            SortOrder.SizeAsc -> {
                ilist.sortedBy { it.docfile.length() }
            }
            SortOrder.SizeDesc -> {
                ilist.sortedByDescending { it.docfile.length() }
            }
            SortOrder.DateAsc -> {
                ilist.sortedBy { it.docfile.lastModified() }
            }
            SortOrder.DateDesc -> {
                ilist.sortedByDescending { it.docfile.lastModified() }
            }
        }
    }

    /**
     * Keeps only folders and series files. Folders get the count of their listable children, and
     * files get their favorite flag from the manager. Folders always come before files. With
     * issort false, as in the collections, the input order is kept within each group.
     */
    private fun getListItem(doclist: List<DocumentFile>, issort: Boolean = true): List<FileItem> {
        var dirItems = mutableListOf<FileItem>()
        var tboItems = mutableListOf<FileItem>()
        doclist.forEach {
            if (it.isDirectory) {
                val counter = getSubItemsCounter(it)
                dirItems.add(FileItem(it, count = counter))
            } else if (isTBSeriesFile(it.name!!)) {
                tboItems.add(FileItem(it, isFavorite = tbfavManager.contains(it.uri.toString())))
            }
        }
        if (issort) {
            if (dirItems.size > 1) {
                dirItems = sortingItems(dirItems).toMutableList()
            }
            if (tboItems.size > 1) {
                tboItems = sortingItems(tboItems).toMutableList()
            }
        }
        return dirItems + tboItems
    }

    /**
     * Counts direct children that are folders or series files. Because of this, every subfolder is
     * listed once each time its parent is shown.
     */
    private fun getSubItemsCounter(loaddir: DocumentFile): Int {
        val ldFiles = loaddir.listFiles()
        if (ldFiles.isEmpty())
            return 0
        var subItemCounter = 0
        ldFiles.forEach {
            if (it.isDirectory || isTBSeriesFile(it.name!!))
                subItemCounter++
        }
        return subItemCounter
    }

    /**
     * The first call attaches the adapter and a linear layout manager, and in storage mode builds
     * the selection tracker, which needs the adapter already set on the RecyclerView. Later calls
     * only submit the new list.
     */
    private fun setListItem(listitems: List<FileItem>?) {
        if (listView.adapter == null) {
            listView.adapter = flistAdapter

            val context = requireContext()
            listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            if (type == ListType.Storage) {
                tracker = SelectionTracker.Builder(
                    AppCommons.SELECT_TRACKER,
                    listView,
                    StableIdKeyProvider(listView),
                    FileItemDetailsLookup(listView),
                    StorageStrategy.createLongStorage()
                )
                .withSelectionPredicate(SelectionPredicates.createSelectAnything())
                .build()
                tracker.addObserver(trackerObserver)
                flistAdapter.tracker = tracker
            }
            flistAdapter.setOnItemClickListener(itemClick)
            flistAdapter.setOnItemCommandClickListener(commandClick)
        }
        flistAdapter.submitList(listitems)
    }

    /**
     * Takes the text from the last dot on and uppercases it, so a.b.xyz gives .XYZ. Names without
     * a dot are rejected.
     */
    private fun isTBSeriesFile(fname: String): Boolean {
        val dotIndex = fname.lastIndexOf(".")
        if (dotIndex < 0) return false
        val fext = fname.substring(dotIndex).uppercase()
        return AppCommons.TBO_SERIES.contains(fext) || AppCommons.TBC_SERIES.contains(fext)
    }

    /**
     * Names compare case-sensitively, and the first clash found returns true.
     */
    private fun checkFileDuplicate(checkList: List<FileItem>, targetList: List<FileItem>): Boolean {
        val fileList = mutableListOf<String>()
        val nestList = mutableListOf<String>()
        targetList.forEach { item ->
            if (item.isDirectory) nestList.add(item.name!!) else fileList.add(item.name!!)
        }
        checkList.forEach { item ->
            if (item.isDirectory) {
                if (nestList.contains(item.name)) {
                    return true
                }
            } else {
                if (fileList.contains(item.name)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Folders are recreated by name and their children copied into the new folder. Files are
     * created with the source's MIME type and name, then filled by stream copy. An exception on
     * one file shows a toast and copying continues with the rest. Everything runs on the calling
     * thread.
     */
    private fun copyRecursive(cpdoc: DocumentFile, cpdir: DocumentFile) {
        if (cpdoc.isDirectory) {
            val stage = cpdir.createDirectory(cpdoc.name!!)
            val listing = cpdoc.listFiles()
            listing?.forEach {
                copyRecursive(it, stage!!)
            }
        } else {
            try {
                val newDocument = DocumentsContract
                    .createDocument(requireContext().contentResolver,
                        cpdir.uri, cpdoc.type!!, cpdoc.name!!)
                if (newDocument == null
                    || !appCommons.tbfManager.copyStreamUri(cpdoc.uri, newDocument)) {
                    Log.e("TBP", "Copy failed")
                }
            } catch (e: Exception) {
                Log.e("TBP", e.message.toString())
                Toast.makeText(requireContext(), e.message.toString(), Toast.LENGTH_LONG).apply { show() }
            }
        }
    }

    private fun isEnableBackgroundPlay(tbfitem: FileItem): TBFileReader? {
        val name = tbfitem.name!!
        // The name must contain a dot. Items built by getListItem pass isTBSeriesFile, so they
        // have one.
        val fext = name.substring(name.lastIndexOf(".")).uppercase()
        if (!AppCommons.TBO_SERIES.contains(fext)
            && !AppCommons.TBC_SERIES.contains(fext)) {
            return null
        }
        val context = requireContext()
        val tbtype = TBCommons.getTBType(tbfitem.name!!)
        val tbread: TBFileReader
        // A file that fails to read gives null instead of an error, just like a file that may not
        // be played.
        try {
            tbread = when(tbtype) {
                TBCategory.TBO -> TBOFileReader(context).apply { read(tbfitem.docfile) }
                TBCategory.TBC -> TBCFileReader(context).apply { read(tbfitem.docfile) }
                else -> return null
            }
        } catch (e: Exception) {
            Log.e("TBP", e.toString())
            return null
        }
        // Any password or member-only flag rules out background play.
        if (tbread.isAdminPassword || tbread.isPassword || tbread.isMemberOnly) {
            return null
        }
        // The viewing period is inclusive at both ends. With a period from the 1st to the 10th,
        // the 10th is allowed because isAfter is false on the end date.
        if (tbread.isPeriod) {
            val period = tbread.viewablePeriod!!
            val today = LocalDate.now()
            if (today.isBefore(period.first) || today.isAfter(period.second)) {
                return null
            }
        }
        return tbread
    }

    /**
     * Attaches the overlay controls. Close hides the overlay, stops and empties the controller,
     * deletes the work directory and detaches the handlers. Play/pause swaps the icon to match the
     * new state.
     */
    private fun setBackCommands() {
        backPlayer.bpClose.setOnClickListener {
            backPlayer.root.visibility = View.INVISIBLE
            mdaController?.let {
                it.stop()
                it.clearMediaItems()
            }
            backtbfReader = null
            appCommons.tbfManager.clearWorksData(expandDir!!)
            expandDir = null
            unsetBackCommands()
        }
        backPlayer.bpTglpp.setOnClickListener {
            mdaController?.let { mda ->
                if (mda.isPlaying) {
                    mda.pause()
                    backPlayer.bpTglpp.setImageResource(R.drawable.ic_player_play_32)
                } else {
                    mda.play()
                    backPlayer.bpTglpp.setImageResource(R.drawable.ic_player_pause_32)
                }
            }
        }
        // The title is set before the seek from the target's index, so with playTitle Lesson and
        // previous index 2 it shows Lesson - 03. On the first item the current track restarts from
        // 0 instead.
        backPlayer.bpMvprev.setOnClickListener {
            mdaController?.let { mda ->
                if (mda.hasPreviousMediaItem()) {
                    // Media item titles are numbered from 01, so the title shows index + 1.
                    backPlayer.bpTitle.text = String.format("%s - %02d", playTitle, mda.previousMediaItemIndex + 1)
                    mda.seekToPreviousMediaItem()
                } else {
                    mda.seekTo(0)
                }
            }
        }
        // The title changes only when a next item exists. At the last item the seek call has no
        // effect.
        backPlayer.bpMvnext.setOnClickListener {
            mdaController?.let { mda ->
                if (mda.hasNextMediaItem()) {
                    backPlayer.bpTitle.text = String.format("%s - %02d", playTitle, mda.nextMediaItemIndex + 1)
                }
                mda.seekToNextMediaItem()
            }
        }

        // Seeks only while the user drags. Progress is in milliseconds, so 3723000 is shown as
        // 01:02:03.
        backPlayer.bpSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!isSeeking) return
                val toSeekMs = progress.toLong()
                backPlayer.bpCurtime.text = toSeekMs.toDuration( DurationUnit.MILLISECONDS)
                    .toComponents { h, m, s, _ -> "%02d:%02d:%02d".format(h, m, s) }
                mdaController?.seekTo(toSeekMs)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
            }
        })
    }

    /**
     * Stops the tick and detaches the button handlers, so clicks after a close do nothing.
     */
    private fun unsetBackCommands() {
        updateHandler.removeCallbacks(updateTickRunnable)
        backPlayer.bpClose.setOnClickListener(null)
        backPlayer.bpTglpp.setOnClickListener(null)
        backPlayer.bpMvprev.setOnClickListener(null)
        backPlayer.bpMvnext.setOnClickListener(null)
    }

    /**
     * Writes each block's audio into a work directory as a zero-padded index plus the extension of
     * the block's audio resource name, so block 7 with x.mp3 becomes 0007.mp3. The padding keeps
     * name order equal to block order up to 10000 blocks. Blocks without audio data are skipped.
     * Any exception shows a toast and returns null.
     */
    private fun expandTBFileAudio(tbfreader: TBFileReader, dirname: String): File? {
        val context = requireContext()
        try {
            val outDir = appCommons.tbfManager.createWorksDir(dirname)
            for (block in 0 until tbfreader.blockCount) {
                val fileName = Paths.get(tbfreader.getResourceName(block).audio)
                val writer = File(outDir, block.toString().padStart(4, '0') + "." + fileName.extension)
                tbfreader.getAudioData(block)?.let { writer.writeBytes(it) }
            }
            return outDir
        } catch (e: Exception) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).apply { show() }
        }
        return null
    }

    private fun initBackPlayer() {
        // The file name without its extension names both the work directory and the titles.
        val tbfilename = Paths.get(backtbfReader!!.tbFile!!.name!!).nameWithoutExtension
        expandDir = expandTBFileAudio(backtbfReader!!, tbfilename)
        if (expandDir == null) {
            Log.e("TBP", "expand failed")
            // On expansion failure the close handler is run, but setBackCommands has not attached
            // it yet at this point, so the click does nothing; the caller then leaves the overlay
            // hidden.
            backPlayer.bpClose.performClick()
            return
        }
        playTitle = tbfilename
        backPlayer.bpTitle.text = "$playTitle - 01"
        val bmpThumb = TBFileManager.getTBThumbnail(backtbfReader!!, requireContext())
        backPlayer.bpThumb.setImageBitmap(bmpThumb)
        // The thumbnail is compressed to JPEG at quality 90 and attached as artwork to every media
        // item.
        val stream = ByteArrayOutputStream()
        bmpThumb.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        val artwork = stream.toByteArray()
        // Items are queued only when the controller is connected. Sorting the files by name
        // restores block order, and titles count from 01.
        mdaController?.let { mda ->
            val mediaitems = mutableListOf<MediaItem>()
            expandDir!!.listFiles()!!.sorted().forEachIndexed { index, file ->
                Log.d("TBP", "set item - ${file.path}")
                mediaitems.add(MediaItem.Builder()
                    .setUri(file.path)
                    .setMediaMetadata(MediaMetadata.Builder()
                        .setTitle("$tbfilename - ${(index + 1).toString().padStart(2, '0')}")
                        .setArtworkData(artwork, null)
                        .build())
                    .build())
            }
            mda.run { setMediaItems(mediaitems)
                repeatMode = Player.REPEAT_MODE_OFF
                playWhenReady = true
                // When the queue ends, playback is paused and the icon set back to play, so the
                // toggle button starts playback again.
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        if (playbackState == Player.STATE_ENDED) {
                            mda.pause()
                            backPlayer.bpTglpp.setImageResource(R.drawable.ic_player_play_32)
                        }
                    }
                })
                prepare()
                play()
            }
        }
        backPlayer.bpTglpp.setImageResource(R.drawable.ic_player_pause_32)
        // The first progress update runs half a second after playback is requested.
        updateHandler.postDelayed(updateTickRunnable, 500L)
    }

    /**
     * Bound to the looper of the thread that creates the fragment; the non-null assertion requires
     * that thread to have one.
     */
    private val updateHandler: Handler = Handler(Looper.myLooper()!!)
    /**
     * Updates the seek bar and times every 500 ms unless the user is dragging. Maximum and
     * duration are written only when the duration changes. It reschedules itself each run until
     * unsetBackCommands removes it.
     */
    private val updateTickRunnable = object : Runnable {
        override fun run() {
            if (!isSeeking) {
                mdaController?.let { mda ->
                    if (!mda.isConnected) {
                        Log.d("TBP", "run: disconnected")
                    }
                    val progress = mda.currentPosition.run {
                        backPlayer.bpSeekbar.progress = this.toInt()
                        this
                    }
                    backPlayer.bpCurtime.text = progress.toDuration(DurationUnit.MILLISECONDS)
                        .toComponents { h, m, s, _ -> "%02d:%02d:%02d".format(h, m, s) }
                    val duration = mda.duration
                    if (backPlayer.bpSeekbar.max != duration.toInt()) {
                        backPlayer.bpSeekbar.max = duration.toInt()
                        backPlayer.bpDurtime.text = duration.toDuration(DurationUnit.MILLISECONDS)
                            .toComponents { h, m, s, _ -> "%02d:%02d:%02d".format(h, m, s) }
                    }
                }
            }
            updateHandler.postDelayed(this, 500L)
        }
    }

    private val playerConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private fun loadList(loaddir: File) {
        if (!loaddir.isDirectory) {
            return
        }
        if (loaddir.equals(currentDirectory)) {
            return
        }
        backController.isEnabled = !loaddir.equals(storageRoot)
        setListItem(getListItem(loaddir))
        setBreadcrumbList(loaddir)
    }

    private fun setBreadcrumbList(loaddir: File) {
        val lastMatch = crumbsLayout.children.map { v ->
            if (v is Button) {
                val tag = v.tag
                tag != null && tag is String && tag == loaddir.path
            } else {
                Log.d("object", "type of not Button")
                false
            }
        }.lastIndexOf(true)
        // position right after the matching crumb
        val index = if (lastMatch < 0) lastMatch else lastMatch + 1
        if (index < 0) {
            var nest = loaddir
            val context = requireContext()
            var index = crumbsLayout.childCount
            do {
                val crumbButton = Button(context).apply {
                    text = if (nest.equals(storageRoot))
                        getString(
                            if (Regex(AppCommons.STORAGE_INTERNAL).containsMatchIn(nest.path))
                                R.string.storage_internal else
                                R.string.storage_external)
                    else
                        nest.name
                    tag = nest.path
                    id = View.generateViewId()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    setOnClickListener(breadcrumbClick)
                }
                crumbsLayout.addView(crumbButton, index)
                if (!nest.equals(storageRoot)) {
                    val splV = TextView(context).apply {
                        text = "/"
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    crumbsLayout.addView(splV, index)
                }
                if (nest.parentFile == null)
                    return
                nest = nest.parentFile!!
            } while (nest.path.isNotEmpty())
        } else {
            val removeCount = crumbsLayout.childCount - index
            crumbsLayout.removeViews(index, removeCount)
        }
    }

    private fun getListItem(loaddir: File): List<FileItem>? {
        if (!loaddir.exists() || !loaddir.canRead()) {
            Log.d("TBP", "getListItem: not read or not existed")
        }
        val ldFiles = loaddir.listFiles()
        if (ldFiles.isNullOrEmpty())
            return null

        ldFiles.sorted()
        val itemlist = mutableListOf<FileItem>()
        ldFiles.forEach {
            if (it.isHidden) return@forEach
        }

        return itemlist
    }
}
