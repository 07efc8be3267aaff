/*
 * Builds the settings screen from app_preferences and wires up three entries. One opens the system
 * folder picker and stores the chosen tree URI as the load root. The other two ask for
 * confirmation before clearing the favorite or history list. Each resume rewrites the root entry's
 * summary from the stored root, and a change listener logs preference changes only between resume
 * and pause.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.model.TBDialogManager

class SettingsPreferences : PreferenceFragmentCompat() {

    /**
     * Assigned in onCreatePreferences; the click listeners and the result callback read it only
     * after the screen has been built.
     */
    private lateinit var appCommons: AppCommons

    private val rootListener = Preference.OnPreferenceClickListener {
        // Asks for a whole document tree rather than a single file; the chosen tree comes back
        // through intentResultLauncher.
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // A missing handler is only logged; the launch below still runs, and a device without a
        // folder picker leaves the screen as it is.
        if (i.resolveActivity(requireContext().packageManager) == null){
            Log.d("tag", "onViewCreated: PM not found")
        }
        try { intentResultLauncher.launch(i) } catch (e: ActivityNotFoundException) { Log.d("tag", e.toString()) }
        // Returning true marks the click as handled, so no default preference action follows.
        true
    }
    private val favoriteListener = Preference.OnPreferenceClickListener {
        val t = this.getString(R.string.diag_title_confirm)
        val msg = getString(R.string.diag_msg_favorite)
        // The callback's second argument is the pressed button: only the positive button clears
        // the favorites, the negative one just logs, and any other value does nothing.
        TBDialogManager.dialogYESNO(requireContext(), t,msg){ _, what ->
            when(what){
                DialogInterface.BUTTON_POSITIVE ->{ appCommons.tbsManager.removeListFavorite()}
                DialogInterface.BUTTON_NEGATIVE ->{ Log.e("TBP","Favorite Dialog : NO") }
            }
        }

        true
    }
    private val historyListener = Preference.OnPreferenceClickListener {
        val t = this.getString(R.string.diag_title_confirm)
        val msg = getString(R.string.diag_msg_history)
        TBDialogManager.dialogYESNO(requireContext(), t,msg){ _, what ->
            when(what){
                DialogInterface.BUTTON_POSITIVE ->{ appCommons.tbsManager.removeListHistory()}
                DialogInterface.BUTTON_NEGATIVE ->{ Log.e("TBP","History Dialog : NO") }
            }
        }
        true
    }
    /**
     * Does nothing but log the preferences object and the changed key; onResume attaches it and
     * onPause detaches it.
     */
    private val changeListener = OnSharedPreferenceChangeListener{ pref, key ->
        Log.e("TBP","$pref : $key")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.app_preferences, rootKey)
        appCommons = AppCommons.getInstance()

        // Keys come from string resources; if the XML has no entry with that key, findPreference
        // returns null and that listener is simply not attached.
        findPreference<Preference>(this.getString(R.string.setting_root))?.apply { this.onPreferenceClickListener = rootListener }
        findPreference<Preference>(this.getString(R.string.setting_favorite))?.apply { this.onPreferenceClickListener = favoriteListener }
        findPreference<Preference>(this.getString(R.string.setting_history))?.apply { this.onPreferenceClickListener = historyListener }

    }


    /**
     * Created as a property initializer, so it is registered before the fragment is created, as
     * registerForActivityResult requires. A cancelled picker or a result with no URI leaves the
     * stored root unchanged.
     */
    private val intentResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){
        if(it.resultCode == Activity.RESULT_OK){
            val uri = it.data?.data ?: return@registerForActivityResult
            val resolver = requireActivity().applicationContext.contentResolver
            // Persistable read and write grants let the stored tree URI stay usable after the app
            // restarts.
            resolver?.takePersistableUriPermission(uri,Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

            val userTreePath = uri.toString()
            // Stored as the URI's string form; when the picker closes, the fragment resumes and
            // onResume shows the new root in the summary.
            appCommons.tbsManager.loadRoot = userTreePath
        }

    }

    private fun setRootSummary(){
        val treePath = appCommons.tbsManager.loadRoot
        // Turns the stored tree URI into a display path; if that gives null or empty, for example
        // before any folder is chosen, the default summary string is used.
        var summary = appCommons.tbfManager.convertActualFromTreeDocument(treePath)
        if(summary.isNullOrEmpty()){
            summary = getString(R.string.setting_storage_root_summary)
        }

        val rootPreference = findPreference<Preference>(this.getString(R.string.setting_root))
        rootPreference?.summary = summary

    }

    override fun onResume() {
        super.onResume()
        setRootSummary()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(changeListener)
    }
    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(changeListener)
    }
}
