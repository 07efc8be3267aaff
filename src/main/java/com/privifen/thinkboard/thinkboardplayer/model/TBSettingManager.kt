/*
 * Reads and writes the player's settings: two values kept in the app's default SharedPreferences
 * and two string lists kept as JSON files in the app's internal files directory. The preference
 * keys and the two file names come from string resources, read once when the manager is built. The
 * root directory and the history-log flag go through preferences, and each write is committed
 * synchronously. The favorite and history lists are read from disk on every getter call and
 * replaced whole by every setter. A list file that cannot be read or decoded is overwritten with
 * an empty array, so callers get an empty list instead of an exception.
 */
package com.privifen.thinkboard.thinkboardplayer.model

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.privifen.thinkboard.thinkboardplayer.R
import java.io.File
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TBSettingManager(appcontext: Context) {

    // アプリ設定マネージャ
    // ----------------------------------------------------------------------
    //   各種設定値についてのみ扱う
    // ----------------------------------------------------------------------
    private val context: Context = appcontext

    // 設定値キー
    private val TBP_ROOT        = context.getString(R.string.setting_root)

    private val TBP_HISTORY_LOG = context.getString(R.string.setting_history_log)

    /**
     * TBP_FAVORITE and TBP_HISTORY are used as file names under filesDir, not as preference keys.
     */
    private val TBP_FAVORITE    = context.getString(R.string.setting_favorite)

    private val TBP_HISTORY     = context.getString(R.string.setting_history)

    // 設定値共通処理
    // --------------------------------------------------------------------------
    private fun getAppSettings() : SharedPreferences {

        // アプリ設定値の取得
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Reports only whether the key is stored, so a key saved with an empty value still counts as
     * present.
     */
    fun existAppSetting(key : String) : Boolean {

        // 設定値が存在するか
        return this.getAppSettings().contains(key)
    }

    /**
     * commit() writes synchronously and blocks the caller, and its Boolean result is ignored.
     */
    fun removeAppSettings(key : String) {

        // 設定値を削除
        this.getAppSettings().edit()
            .remove(key)
            .commit()
        return
    }

    fun clearAppSettings() {

        // 設定値を全削除
        this.getAppSettings().edit()
            .clear()
            .commit()
        return
    }

    fun checkAppSettings() {

        // 設定値をログに出す
        val settings = this.getAppSettings()
        // Logs every stored entry at error level under the tag TBP, and a null value prints as
        // "null".
        for (key in settings.all.keys) {
            Log.e("TBP", key + " - " + settings.all[key].toString())
        }
        return
    }

    // ルートディレクトリ
    // --------------------------------------------------------------------------
    fun existLoadRoot() : Boolean {

        // 設定値が存在するか
        val setdir = this.getAppSettings().getString(TBP_ROOT, "")
        // getString falls back to "" when the key is missing, so a missing root and a stored empty
        // string both give false.
        return when { (setdir == null || setdir.isEmpty())  -> false
                      else                                  -> true }
    }

    /**
     * Returns "" rather than null when no root has been saved, so callers should check
     * existLoadRoot before using it.
     */
    var loadRoot : String? get() {

        // 設定値の取得
        return this.getAppSettings().getString(TBP_ROOT,"")
    }

        set(setdir) {

        // 設定値を保存
        this.getAppSettings().edit()
            .putString(TBP_ROOT, setdir)
            .commit()
        return
    }

    fun removeLoadRoot() {

        // 設定値を削除
        this.removeAppSettings(TBP_ROOT)
        return
    }

    // 履歴記録
    // --------------------------------------------------------------------------
    fun existHistoryLog() : Boolean {

        // 設定値が存在するか
        return this.existAppSetting(TBP_HISTORY_LOG)
    }

    /**
     * Defaults to true, so history logging is on until it is explicitly turned off;
     * existHistoryLog tells an explicit setting apart from that default.
     */
    var historyLog : Boolean get() {

        // 設定値の取得
        return this.getAppSettings().getBoolean(TBP_HISTORY_LOG,true)
    }

        set(setflg) {

        // 設定値を保存
        this.getAppSettings().edit()
            .putBoolean(TBP_HISTORY_LOG, setflg)
            .commit()
        return
    }

    fun removeHistoryLog() {

        // 設定値を削除
        this.removeAppSettings(TBP_HISTORY_LOG)
        return
    }

    // お気に入りファイル/履歴ファイル共通処理
    // --------------------------------------------------------------------------
    private fun getInternalDir() : File {

        // Uses the application context's private files directory, so both list files stay inside
        // the app's own storage.
        return context.applicationContext.filesDir
    }

    // --------------------------------------------------------------------------
    // お気に入りファイル
    // --------------------------------------------------------------------------
    private fun createListFavorite() : File? {

        // お気に入りファイルを作成
        val listFile = File(this.getInternalDir(), TBP_FAVORITE)
        // createNewFile returns false when the file already exists, and callers ignore the
        // returned File.
        if (listFile.createNewFile()) {
            return listFile
        } else {
            return null
        }
    }

    fun existListFavorite() : Boolean {

        // ファイルが存在するか
        val listFile = File(this.getInternalDir(), TBP_FAVORITE)
        return listFile.exists()
    }

    var listFavorite : Array<String> get() {

        // ファイルから設定値の取得
        val listFile = File(this.getInternalDir(), TBP_FAVORITE)
        if (!this.existListFavorite()) {
            return arrayOf()
        }

        // 中身があるか
        try {
            // Expects a JSON string array such as ["a","b"], which decodes to a two-element array.
            return Json.decodeFromString<Array<String>>(listFile.readText())
        } catch (e: Exception) {
            // Any read or decode failure rewrites the file as "[]". For example, a file holding
            // abc makes this call return an empty array and leaves [] on disk.
            this.removeListFavorite()
            return arrayOf()
        }
    }

        set(setlist) {

        // ファイルに設定値の保存(存在しなければ作成)
        val listFile = File(this.getInternalDir(), TBP_FAVORITE)
        if (!this.existListFavorite()) {
            this.createListFavorite()
        }

        // 設定値を保存
        listFile.writeText(Json.encodeToString(setlist))
    }

    fun removeListFavorite() {

        // ファイルを空にする
        this.listFavorite = arrayOf()
    }

    // --------------------------------------------------------------------------
    // 履歴ファイル
    // --------------------------------------------------------------------------
    private fun createListHistory() : File? {

        // 履歴ファイルを作成
        val listFile = File(this.getInternalDir(), TBP_HISTORY)
        if (listFile.createNewFile()) {
            return listFile
        } else {
            return null
        }
    }

    fun existListHistory() : Boolean {

        // ファイルが存在するか
        val listFile = File(this.getInternalDir(), TBP_HISTORY)
        return listFile.exists()
    }

    /**
     * Works the same way as listFavorite, but on the TBP_HISTORY file.
     */
    var listHistory : Array<String> get() {

        // ファイルから設定値の取得
        val listFile = File(this.getInternalDir(), TBP_HISTORY)
        if (!this.existListHistory()) {
            return arrayOf()
        }

        // 中身があるか
        try {
            return Json.decodeFromString<Array<String>>(listFile.readText())
        } catch (e: Exception) {
            // A corrupt history file is replaced with "[]", just as a corrupt favorite file is.
            this.removeListHistory()
            return arrayOf()
        }
    }

        set(setlist) {

        // ファイルに設定値の保存(存在しなければ作成)
        val listFile = File(this.getInternalDir(), TBP_HISTORY)
        if (!this.existListHistory()) {
            this.createListHistory()
        }

        // 設定値を保存
        listFile.writeText(Json.encodeToString(setlist))
    }

    fun removeListHistory() {

        // ファイルを空にする
        this.listHistory = arrayOf()
    }
}
