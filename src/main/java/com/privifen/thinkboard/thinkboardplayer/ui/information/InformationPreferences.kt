/*
 * Builds the about list from the app_about XML resource and gives four entries their click
 * handlers. Three entries share one listener that maps the clicked key to a web address and opens
 * it with ACTION_VIEW. The inquiry entry opens an email composer addressed from a string resource.
 * Each listener turns an unmatched key into an empty target and then does nothing. When no app can
 * handle the intent, a toast is shown instead.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.information

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons

class InformationPreferences : PreferenceFragmentCompat() {

    /**
     * Assigned in onCreatePreferences, so it must not be read before the preferences are created.
     */
    private lateinit var appCommons: AppCommons

    // オブジェクト初期化
    // --------------------------------------------------------------------------
    override   fun onCreatePreferences(savedInstanceState : Bundle?, rootKey : String?) {

        // App設定画面用XML読込
        setPreferencesFromResource(R.xml.app_about, rootKey)

        // 初期化
        appCommons = AppCommons.getInstance()

        // Preferenceオブジェクト取得
        val objAboutKjs         = findPreference<Preference>(getString(R.string.about_kjs))
        // findPreference returns null when the key is not in the XML, and the safe-call
        // assignments below then skip that entry.
        val objAboutThinkboard  = findPreference<Preference>(getString(R.string.about_thinkboard))
        val objAboutInquiry     = findPreference<Preference>(getString(R.string.about_inquiry))
        val objAboutFacebook    = findPreference<Preference>(getString(R.string.about_facebook))

        // イベント紐づけ共通リスナー
        // --------------------------------------------------------------------------
        val urllistener = Preference.OnPreferenceClickListener { item : Preference ->

            // 選択リソース名取得
            val resourceuri : String
            // Matches the clicked key against the resource strings. For example, the about_kjs key
            // selects about_kjs_url, and any other key gives "".
            when(item.key) {
                getString(R.string.about_kjs)        -> {
                    // 運営元サイト
                    resourceuri = getString(R.string.about_kjs_url)
                }

                getString(R.string.about_thinkboard) -> {
                    // thinkboard公式
                    resourceuri = getString(R.string.about_thinkboard_url)
                }

                getString(R.string.about_facebook)   -> {
                    // Facebook
                    resourceuri = getString(R.string.about_facebook_url)
                }
                else                                        -> {
                    // -
                    resourceuri = ""
                }
            }

            // ブラウザへのintent判断
            if(resourceuri.isEmpty()) { return@OnPreferenceClickListener true }
            // A URI with no matching app makes startActivity throw ActivityNotFoundException,
            // which the catch below turns into a toast.
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(resourceuri))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext()
                    , R.string.toast_urlhandle_null
                    , Toast.LENGTH_SHORT
                ).show()
            }
            // Returning true marks the click as handled, even when nothing was opened.
            return@OnPreferenceClickListener true
        }

        // Preferenceイベントにリスナーを四し込む
        objAboutKjs?.onPreferenceClickListener        = urllistener
        // One listener instance serves all three link entries and tells them apart by key.
        objAboutThinkboard?.onPreferenceClickListener = urllistener
        objAboutFacebook?.onPreferenceClickListener   = urllistener

        // イベント紐づけ共通リスナー
        // --------------------------------------------------------------------------
        val maillistener = Preference.OnPreferenceClickListener { item : Preference ->

            // 選択リソース名取得
            val resourceuri : String
            when(item.key) {
                getString(R.string.about_inquiry)    -> {
                    // メール
                    resourceuri = getString(R.string.about_inquiry_email)
                }
                else                                 -> {
                    // -
                    resourceuri = ""
                }
            }

            // メーラーへのintent判断
            if(resourceuri.isEmpty()) { return@OnPreferenceClickListener true }
            // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The address
            // goes into EXTRA_EMAIL as a one-element array.
            val intent = Intent(Intent.ACTION_SENDTO).also {
                it.setData(Uri.parse("mailto:"))
                it.putExtra(Intent.EXTRA_EMAIL, arrayOf(resourceuri))
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext()
                    , R.string.toast_mailhandle_null
                    , Toast.LENGTH_SHORT
                ).show()
            }
            return@OnPreferenceClickListener true
        }

        // Preferenceイベントにリスナーを四し込む
        objAboutInquiry?.onPreferenceClickListener    = maillistener
    }
}
