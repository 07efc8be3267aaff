package com.privifen.thinkboard.thinkboardplayer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.privifen.thinkboard.TestFiles
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.ui.storage.FileAdapter
import com.privifen.thinkboard.thinkboardplayer.ui.storage.FileHolder
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * A lecture folder on the stand-in storage and the app opened on it through MainActivity, the
 * storage button and the folder picker, as a user reaches it.
 */
class Library {
    /**
     * The static diff executor is replaced before any adapter is built, so list diffs run on the
     * calling thread.
     */
    val app = RuntimeEnvironment.getApplication().also {
        // List updates are worked out at once rather than on a pool thread.
        AsyncDifferConfig.Builder::class.java.getDeclaredField("sDiffExecutor").apply { isAccessible = true }
            .set(null, Executor { it.run() })
    }
    val root = Host.registerStorageProvider(app)
    private val service = Host.bindBackPlayService(app)
    val folder = File(root, "lectures").apply {
        File(this, "sub/inner").mkdirs()
        // 60 points stepping 4 px across and 3 px down, each with command 9.
        val stroke = (0 until 60).map { Triple(20 + it * 4, 20 + it * 3, 9) }
        File(this, "algebra.tbo").writeBytes(TestFiles.tbo(listOf(TestFiles.TboBlock(frames = stroke, audioMs = 1000), TestFiles.TboBlock(audioMs = 400))))
        File(this, "geometry.tbc").writeBytes(TestFiles.tbc(listOf(TestFiles.TbcBlock(audioMs = 600))))
        File(this, "sub/locked.tbo").writeBytes(TestFiles.tbo(listOf(TestFiles.TboBlock()), password = "secret"))
        // Not a lecture file, so it never appears in the list.
        File(this, "notes.txt").writeText("not a lecture")
    }
    val treeUri = Host.treeUriOf(root, folder)
    lateinit var activity: MainActivity

    /** Ends the media session, which outlives a test otherwise. */
    fun close() {
        service.destroy()
    }

    fun idle(ms: Long = 20) {
        // Advances the looper's clock by ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    fun await(condition: () -> Boolean) {
        // At most 1000 rounds of 10 ms real sleep and 20 ms of looper time, so about 10 s of real
        // time before failing.
        repeat(1000) {
            if (condition()) return
            Thread.sleep(10)
            idle()
        }
        throw AssertionError("The app did not get there")
    }

    fun launch(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /** Presses the storage button and answers the folder picker, when it asks, with the lecture folder. */
    fun openStorage() {
        activity.findViewById<View>(R.id.item_storage).performClick()
        idle()
        // The picker only appears when the app has no folder yet; otherwise no result is sent.
        shadowOf(activity).nextStartedActivityForResult?.let {
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, Intent().setData(treeUri))
        }
        idle()
    }

    val settings get() = AppCommons.getInstance().tbsManager

    val current get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
        .childFragmentManager.fragments.first()

    val list: RecyclerView get() = activity.findViewById(R.id.dir_view)

    fun rows(): List<String> = (list.adapter as FileAdapter).currentList.map { it.name!! }

    fun row(name: String): FileHolder {
        // The idle lets layout bind the row. A row that is not bound gives a null holder, and the
        // cast fails.
        idle()
        return list.findViewHolderForAdapterPosition(rows().indexOf(name)) as FileHolder
    }

    /** Chooses a command from a row's popup menu. */
    fun command(name: String, command: Int) {
        (row(name).binding as ItemStorageLinearBinding).itemCommand.performClick()
        // The popup just opened by the row's button is the latest one.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(command, 0)
        idle()
    }
}
