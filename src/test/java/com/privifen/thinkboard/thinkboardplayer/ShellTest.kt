/*
 * Exercises MainActivity's shell under Robolectric: the navigation drawer, the policy link, the
 * settings screen and the information screen. JUnit makes a new instance for each test, so each
 * test gets its own activity from the setup in the field initializer. open selects a drawer item,
 * idles the main looper and returns the single preference fragment inside the newest child of the
 * primary navigation fragment. answer and click press a dialog button or a preference and then
 * idle, so any posted work finishes before the assertions.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.navigation.NavigationView
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(destination: Int): PreferenceFragmentCompat {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(destination, 0)
        idle()
        // last() takes the most recently added child, which is the screen just navigated to.
        // single() requires exactly one preference fragment inside it and throws otherwise.
        val screen = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        return screen.childFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    private fun click(fragment: PreferenceFragmentCompat, key: Int) {
        // findPreference returns null for an unknown key, and the !! turns that into an immediate
        // failure.
        fragment.findPreference<Preference>(activity.getString(key))!!.performClick()
        idle()
    }

    @Test
    fun appOpensWithItsDrawerAndThePolicyLink() {
        assertEquals(activity.getString(R.string.app_filer), activity.supportActionBar!!.title)
        // The shared AppCommons instance is the application object itself.
        assertSame(app, AppCommons.getInstance())
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // The drawer holds exactly these three items, in this order.
        assertEquals(listOf(R.id.nav_home, R.id.nav_settings, R.id.nav_information), (0 until menu.size()).map { menu.getItem(it).itemId })

        activity.findViewById<TextView>(R.id.nav_policy).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(activity.getString(R.string.nav_policy_url), opened.dataString)

        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. That sends the second click into the no-handler toast.
        shadowOf(app).checkActivities(true)
        activity.findViewById<TextView>(R.id.nav_policy).performClick()
        assertEquals(activity.getString(R.string.toast_urlhandle_null), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsShowTheRootAndClearTheCollections() {
        // Host registers a storage provider, and the settings get a tree URI for a folder under
        // its root.
        val root = Host.registerStorageProvider(app)
        val folder = File(root, "lectures").apply { mkdirs() }
        val settings = AppCommons.getInstance().tbsManager
        settings.loadRoot = Host.treeUriOf(root, folder).toString()
        settings.listFavorite = arrayOf("content://favorite")
        settings.listHistory = arrayOf("content://history")

        val fragment = open(R.id.nav_settings)
        // The root preference shows the folder's file path, not the stored URI string.
        assertEquals(folder.path, fragment.findPreference<Preference>(activity.getString(R.string.setting_root))!!.summary)
        val historyLog = fragment.findPreference<SwitchPreferenceCompat>(activity.getString(R.string.setting_history_log))!!
        assertTrue(historyLog.isChecked && settings.historyLog)
        historyLog.performClick()
        // Clicking the switch writes straight through to the setting.
        assertEquals(false, settings.historyLog)

        click(fragment, R.string.setting_favorite)
        // Declining the clear prompt keeps the favorites; accepting it empties the list, and the
        // same holds for the history.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertArrayEquals(arrayOf("content://favorite"), settings.listFavorite)
        click(fragment, R.string.setting_favorite)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertArrayEquals(arrayOf<String>(), settings.listFavorite)
        click(fragment, R.string.setting_history)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertArrayEquals(arrayOf<String>(), settings.listHistory)

        // Leaving the settings takes their preferences along.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_home, 0)
        idle()
        assertFalse(fragment.isAdded)
    }

    @Test
    fun informationShowsTheVersionAndOpensItsLinks() {
        val fragment = open(R.id.nav_information)
        // The version line fills the app_version format with "1.0".
        assertEquals(activity.getString(R.string.app_version, "1.0"), activity.findViewById<TextView>(R.id.about_version).text)

        click(fragment, R.string.about_thinkboard)
        assertEquals(activity.getString(R.string.about_thinkboard_url), shadowOf(activity).nextStartedActivity.dataString)
        click(fragment, R.string.about_inquiry)
        val mail = shadowOf(activity).nextStartedActivity
        // The inquiry opens a bare mailto: intent, with the address carried in EXTRA_EMAIL.
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf(activity.getString(R.string.about_inquiry_email)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        shadowOf(app).checkActivities(true)
        click(fragment, R.string.about_inquiry)
        assertEquals(activity.getString(R.string.toast_mailhandle_null), ShadowToast.getTextOfLatestToast())
    }
}
