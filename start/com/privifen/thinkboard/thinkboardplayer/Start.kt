// The README's start command: runs the launcher activity under Robolectric and writes a PNG of the
// screen. -Dstart.folder answers the storage button's folder picker with that folder;
// -Dstart.file opens that .tbo/.tbc file in the player. It asserts nothing.
package com.privifen.thinkboard.thinkboardplayer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.Button
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp", shadows = [WavMediaPlayer::class, WavMetadataRetriever::class])
class Start {

    private fun settle(seconds: Long) {
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val root = Host.registerStorageProvider(app)
        Host.bindBackPlayService(app)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        var shown: Activity = Robolectric.buildActivity(launcher, launch).setup().get()
        settle(2)

        System.getProperty("start.folder").orEmpty().ifEmpty { null }?.let { path ->
            val folder = File(path).absoluteFile
            // The folder appears on the primary storage through a link, as a mounted volume would.
            val link = File(root, folder.name)
            if (!link.exists()) Files.createSymbolicLink(link.toPath(), folder.toPath())
            shown.findViewById<Button>(R.id.item_storage).performClick()
            settle(1)
            val picker = shadowOf(shown).nextStartedActivityForResult
            shadowOf(shown).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Host.treeUriOf(root, link)))
            settle(3)
        }

        System.getProperty("start.file").orEmpty().ifEmpty { null }?.let { path ->
            val intent = Intent(app, PlayerActivity::class.java).putExtra(AppCommons.ARGS_PLAYER_FILE, path)
            shown = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
            // Two seconds in, before the controls hide.
            settle(2)
        }

        val screen = shown.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.translate(((screen.width - dialog.width) / 2).toFloat(), ((screen.height - dialog.height) / 2).toFloat())
            dialog.draw(canvas)
        }
        val out = File(System.getProperty("start.out", "target/start"), "screen.png").absoluteFile
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $out")
    }
}
