package com.privifen.thinkboard

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size

import androidx.documentfile.provider.DocumentFile

import com.privifen.thinkboard.objects.SystemEdition

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.time.LocalDate
import java.util.EnumSet

/**
 * Holds parsed header values and resource index lists; subclasses fill the protected fields and
 * implement all reading.
 */
abstract class TBFileReader() {
    // ファイル情報
    var tbFile: DocumentFile? = null
        protected set
    var rawStream: ByteArrayInputStream? = null
        protected set
    /**
     * headerLength, length and blockCount start at 0 and only a subclass can set them, so 0 means
     * nothing has been read yet.
     */
    var headerLength: Int = 0 // ヘッダー部の長さ
        protected set
    var length: Long = 0 // ファイルの全長
        protected set
    var blockCount: Int = 0 // ブロックの数
        protected set
    /**
     * SystemEdition.None is the value before any header is read.
     */
    open var edition: SystemEdition = SystemEdition.None // エディション
        protected set
    /**
     * Subclasses decide how the category is stored.
     */
    abstract var category: Enum<*> // カテゴリ
        protected set
    /**
     * All feature flags default to false and only subclasses can set them, so an unread file shows
     * every feature off.
     */
    open var isPassword: Boolean = false // パスワードフラグ
        protected set
    open var isAdminPassword: Boolean = false // 管理者パスワードフラグ
        protected set
    open var isPeriod: Boolean = false // 閲覧期間フラグ
        protected set
    open var isReferLink: Boolean = false // 参照リンクフラグ
        protected set
    open var isMemberOnly: Boolean = false // メンバーのみフラグ
        protected set
    open var isQuestionMode: Boolean = false // 練習問題フラグ
        protected set
    open var isLoopPlay: Boolean = false // ループ再生フラグ
        protected set
    open var isSpeedPlay: Boolean = false // 倍速再生フラグ
        protected set
    open var isHayawakari: Boolean = false // 要点早分かりフラグ
        protected set
    open var isChapter: Boolean = false // チャプター・意味単位フラグ
        protected set
    open var isFinalScreen: Boolean = false // 終了画面フラグ
        protected set
    /**
     * Empty strings stand for IDs that have not been read yet.
     */
    open var playerID: String = "" // プレイヤーID
        protected set
    open var dataID: String = "" // データID
        protected set

    /**
     * Null until a subclass loads the header; code using these lists has to handle null.
     */
    protected var durationList: List<Long>? = null// 尺データ
    protected var chapterList: List<ChapterData>? = null // 意味単位情報(チャプター)両用のリスト
    protected var finalScreen: DataArea? = null // 終了画面情報

    /**
     * Each list may hold null entries, so a resource index can exist with no data area behind it.
     */
    protected var drawingResources: List<DataArea>? =
        null // 描画ファイル一覧　内部データ参照情報（ファイル名、開始位然の参照情報・・・）
    protected var backgroundResources: List<DataArea>? =
        null // 背景画像ファイル一覧　内部データ参照情報（ファイル名、開始位然の参照情報・・・）
    protected var audioResources: List<DataArea>? =
        null // 音声ファイル一覧　内部データ参照情報（ファイル名、開始位然の参照情報・・・）
    protected var controlResources: List<DataArea>? =
        null // 操作ファイル一覧　内部データ参照情報（ファイル名、開始位然の参照情報・・・）
    /**
     * Gives the display order of elements; the resource lists are reached by index through the
     * get...Resource(num) methods.
     */
    protected var sequenceList: List<FileSequence>? =
        null // 要素の表示順　要素識別子（BlockIdentifyer）、要素のインデックス番号、ブロックID

    /**
     * Only stores the file; reading happens later through a read overload.
     */
    constructor(tbfile: DocumentFile) : this() {
        this.tbFile = tbfile
    }

    /**
     * Base version only records the file; an override has to call super or set tbFile itself.
     */
    open fun read(tbfile: DocumentFile) {
        this.tbFile = tbfile
    }

    /**
     * The no-argument and stream or byte overloads do nothing here, so calling them on a class
     * that does not override them leaves every field at its default.
     */
    open fun read() {
    }

    open fun read(stream: InputStream, length: Long) {
    }

    open fun read(fdata: ByteArray) {
    }


    /**
     * ヘッダー情報から全体（すべての区間の再生時間）を取得する
     *
     * @return 再生時間の一覧<List<Long>>
     */
    abstract val duration: List<Long>?

    /**
     * ヘッダー情報からパスワード一覧を取得する
     *
     * @return パスワード一覧（Csv）<String?>
     */
    abstract val passwords: String?

    /**
     * ヘッダー情報から管理者用パスワードを取得する
     *
     * @return 管理者用パスワード<String?>
     */
    abstract val adminPasswords: String?

    /**
     * ヘッダー情報から閲覧期間を取得する
     *
     * @return 閲覧期間(開始日,終了日)<Pair><LocalDate,LocalDate?>
     */
    abstract val viewablePeriod: Pair<LocalDate, LocalDate>?

    /**
     * ヘッダー情報からチャプター・意味単位を取得する
     *
     * @return チャプター・意味単位<List<ChapterData></ChapterData>>
     */
    abstract val chapter: List<ChapterData>?

    /**
     * ヘッダー情報から終了画面を取得する
     *
     * @return 終了画面情報<ByteArray> データ配列
     */
    @Throws(IOException::class)
    abstract fun getFinalScreenData(): ByteArray

    /**
     * ヘッダー情報から参照リンクを取得する
     *
     * @return 参照リンク情報一覧<List<LinkData></LinkData>>
     */
    abstract val referLinkData: List<LinkData>?


    /**
     * 内部のリソース一覧から描画情報を取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * 例：描画情報１は「SROM.PBD」、タイムコードの開始が「0」・・・
     * 描画情報２は「OCT.PBD」、タイムコードの開始が「500」・・・
     * のようなものが順番に配列として格納されているイメージ
     * 連続したシーンでも設問がある場合は複数に分けてリストに格納されている
     * 「SROM.PBD」はシーン1を描画情報、「OCT.PBD」はシーン2を描画情報、シーン1とシーン3が連続した情報の場合、シーン1とシーン4は別々の描画情報になる　とか
     * @return ペンムーブデータフレームのList <List><PenMoveDataFrame></List>
     */
    @Throws(IOException::class)
    abstract fun getDrawingResource(num: Int): List<PenMoveDataFrame>?

    /**
     * 内部のリソース一覧から背景画像情報を取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * シーンごとに背景画像が変化する動画の場合は、開始時間と背景画像情報が配列として順番に格納されている
     * @return 背景画像データ<Bitmap>
     */
    @Throws(IOException::class)
    abstract fun getBackgroundResource(num: Int): Bitmap?

    /**
     * 内部のリソース一覧から音声情報を取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * 音声データはCAFからデコードしてWAVファイル形式に
     * 設問用の音声ファイルでも同じ音声がアサインされる場合があるのでリストは分けない
     * @return 音声データ<ByteArray>
     */
    abstract fun getAudioResource(num: Int): ByteArray?

    /**
     * 内部のリソース一覧から操作情報を取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * @return 操作データ <List><BackControlDataFrame></List>
     */
    @Throws(IOException::class)
    abstract fun getControlResource(num: Int): List<BackControlDataFrame>?

    /**
     * 内部のリソース一覧から描画ファイルの読み直し
     *
     * @param num <Int> 配列のインデックスの番号
     */
    @Throws(IOException::class)
    abstract fun getDrawingData(num: Int): ByteArray?

    /**
     * 内部のリソース一覧から背景画像の読み直し
     *
     * @param num <Int> 配列のインデックスの番号
     */
    abstract fun getBackgroundData(num: Int): ByteArray?

    /**
     * 内部のリソース一覧から音声ファイルの読み直し
     *
     * @param num <Int> 配列のインデックスの番号
     */
    abstract fun getAudioData(num: Int): ByteArray?

    /**
     * 内部のリソース一覧から操作ファイルの読み直し
     *
     * @param num <Int> 配列のインデックスの番号
     */
    @Throws(IOException::class)
    abstract fun getControlData(num: Int): ByteArray?

    /**
     * 表示する時間帯を取得する。
     *
     * @param num <Int> 配列のインデックスの番号
     * @return 表示時間 <Int>
     */
    abstract fun getShowTime(num: Int): Int

    // 描画時間を取得する
    @Throws(IOException::class)
    abstract fun getDrawingTime(num: Int): Int

    /**
     * シーンを表示するのに必要なデータのまとまり
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * 設問シーンは選択肢「文字」開始「x1」開始「y1」終了「x2」終了「y2」の5つのデータがひとまとまりになり、中にまた配列となっている
     * その外は位置とファイル名でひとまとまりになっていて配列としては同じ本数しかないイメージ
     * @return ブロックのカテゴリー <EnumSet><BlockCategory></BlockCategory></EnumSet>
     */
    abstract fun getBlockCategory(num: Int): EnumSet<BlockCategory>

    /**
     * 設問を表示するシーンの当てはめデータ
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * @return 当てはめ位置 <List><Rect></List> 当てはめ文字 <List><List><Int></List></List>
     */
    abstract fun getAnswerData(num: Int): Pair<List<Rect>?, List<List<Int>>?>?

    /**
     * 表示シーンのサイズを取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * @return 背景・操作のサイズ <Size>
     */
    abstract fun getDisplaySize(num: Int): Size?

    /**
     * 内部のリソースの読み込み名を取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * @return ファイル名 <ResouceName> データ形式・名前・・・・・
     */
    abstract fun getResourceName(num: Int): ResourceName

    /**
     * 指定インデックスのリンク情報を取得する
     *
     * @param num <Int> 配列のインデックスの番号
     *
     * @return リンク情報 <LinkData>
     */
    abstract fun getLinkData(num: Int): LinkData?
}
