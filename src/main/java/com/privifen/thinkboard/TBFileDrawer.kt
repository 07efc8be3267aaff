package com.privifen.thinkboard

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.Size

abstract class TBFileDrawer() {
    open var isDrawing = false           // 描画中の場合はtrue
    var isCursor = true             // カーソルを表示するかどうか
    open val isPrewrite: Boolean = false // ペンムーブデータディテールが有効な場合はtrue
    /**
     * Kept equal to pmdList's size by both setDrawerData overloads; stays 0 until a non-null list
     * is given.
     */
    var pmdCount: Int = 0           // ペンムーブデータフレームの数
        protected set
    var pmdList: List<PenMoveDataFrame>? = null // ファイルからのペンムーブデータリスト
        protected set
    protected var cursorRect: Rect? = null // カーソルの表示位置
    var drawerSize: Size? = null        // 描画するビットマップのサイズ
        protected set

    // 各種ビットマップ
    var drawBitmap: Bitmap? = null       // 描画範囲のビットマップ
        protected set
    protected var solidBitmap: Bitmap? = null      // 描画ベースのビットマップ
    protected var progressBitmap: Bitmap? = null   // 進捗表示用のビットマップ
    protected var cursorBitmap: Bitmap? = null   // カーソル用のビットマップ

    // ペンムーブ途中記録用のフィールド
    protected var lastSolData: PenMoveDataFrame? = null  // 最終描画座標データ
    protected var lastCurData: PenMoveDataFrame? = null  // 最終カーソル座標データ
    protected var lastUndData: PenMoveDataFrame? = null // カーソル非表示の場合の最終描画座標データ
    protected var startUndData: PenMoveDataFrame? = null // カーソル非表示の場合の開始描画座標データ

    /**
     * The size is required here, so the bitmaps exist as soon as construction returns; a null list
     * leaves every field at its default and no bitmap is created.
     */
    constructor(pmdlist: List<PenMoveDataFrame>?, drawersize: Size) : this() {
        setDrawerData(pmdlist, drawersize)
    }

    /**
     * 描画処理時に必要な情報をセットする
     *
     * @param pmdlist   ページ単位で集約したペンムーブデーファイルリスト
     */
    open fun setDrawerData(pmdlist: List<PenMoveDataFrame>?) {
        // A null list is ignored rather than clearing the current data, so an earlier list and
        // count stay in effect.
        if (pmdlist == null) return
        this.pmdList = pmdlist
        this.pmdCount = pmdlist.size
    }

    /**
     * 描画処理時に必要な情報をセットする
     *
     * @param pmdlist   ページ単位で集約したペンムーブデーファイルリスト
     * @param dwsize    表示領域サイズ -> drawersize変数に格納
     *
     *  表示領域サイズで各種のビットマップを作成
     */
    open fun setDrawerData(pmdlist: List<PenMoveDataFrame>?, dwsize: Size) {
        //pmdlistがnullでないことを確認
        if (pmdlist == null) return
        // On a null list this returns before the size or bitmaps change, so old bitmaps of the old
        // size survive.
        this.pmdList = pmdlist
        this.pmdCount = pmdlist.size
        this.drawerSize = dwsize
        // Each call allocates three new full-size ARGB_8888 bitmaps at 4 bytes per pixel;
        // 1920x1080 is about 8.3 MB each, about 25 MB for the set.
        this.drawBitmap = Bitmap.createBitmap(dwsize.getWidth(), dwsize.getHeight(), Bitmap.Config.ARGB_8888)
        this.solidBitmap = Bitmap.createBitmap(dwsize.getWidth(), dwsize.getHeight(), Bitmap.Config.ARGB_8888)
        this.progressBitmap = Bitmap.createBitmap(dwsize.getWidth(), dwsize.getHeight(), Bitmap.Config.ARGB_8888)
    }

    // 描画の初期化処理
    open fun initDrawer() {
        // Fresh frames replace the saved positions so the next drawing does not continue a stroke
        // from an earlier pass.
        this.lastSolData = PenMoveDataFrame()
        this.lastCurData = PenMoveDataFrame()
        this.startUndData = PenMoveDataFrame()
        this.lastUndData = PenMoveDataFrame()
        // Clearing uses the safe call, so before any size is set this leaves the bitmaps null
        // without failing.
        this.drawBitmap?.eraseColor(Color.TRANSPARENT)
        this.solidBitmap?.eraseColor(Color.TRANSPARENT)
        this.progressBitmap?.eraseColor(Color.TRANSPARENT)
        // The cursor bitmap is dropped, not cleared, because it is not created with the others in
        // setDrawerData.
        this.cursorBitmap = null
        this.cursorRect = null
    }

    /**
     * 指定範囲（フレーム単位）の描画データを取得する
     *
     * @param start Int 開始フレーム
     * @param end Int 終了フレーム
     * @return List<PenMoveDataFrame> ペンムーブデータリスト
     */
    abstract fun getPMDFrame(start: Int, end: Int): List<PenMoveDataFrame>

    /**
     * 指定範囲（１０ｍｓ単位）の描画データを取得する
     *
     * @param stms Int 開始位置（ms）
     * @param edms Int 終了位置（ms）
     * @return List<PenMoveDataFrame> ペンムーブデータリスト
     */
    abstract fun getPMDFrameMilli(stms: Int, edms: Int): List<PenMoveDataFrame>


    /**
     *  指定位置の描画データを取得する
     * @param idx インデックス
     * @return PenMoveDataFrame ペンムーブデータ
     */
    abstract fun getPMDFrame(idx: Int): PenMoveDataFrame

    /**
     * 指定位置の描画データを取得する
     * @param ms Int 指定時間（ms）
     * @return PenMoveDataFrame ペンムーブデータ
     */
    abstract fun getPMDFrameMilli(ms: Int): PenMoveDataFrame


    /**
     *  描画データの再生時間の取得
     *  @return Int 再生時間（ms）
     */
    abstract fun getPmdTime(): Int

    /**
     * Draws the prewritten frames that isPrewrite reports.
     */
    abstract fun drawPrewrite(): Bitmap?

    abstract fun drawAll(): Bitmap?

    abstract fun drawRange(start: Int, end: Int, isseek: Boolean = false): Bitmap?

    abstract fun drawRangeMilli(stms: Int, edms: Int, isseek: Boolean = false): Bitmap?

    /**
     * ビットマップの作成と描画処理を実行
     *
     * ビットマップの作成を行い、描画範囲とベース描画を実行する
     *
     * @param dwrange 描画するペンムーブデータリスト
     * @return 描画結果
     */
    protected abstract fun drawing(dwrange: List<PenMoveDataFrame>, dwund: Boolean): Bitmap?

    // ペンムーブデータの描画ベース処理
    protected abstract fun drawSolid(dwbmp: Bitmap, pmdlist: List<PenMoveDataFrame>): Boolean

    // カーソル描画処理
    protected abstract fun drawCursor(pmd: PenMoveDataFrame): Boolean

    // 進捗描画処理
    protected abstract fun drawProgress(dwbmp: Bitmap, pmd: PenMoveDataFrame): Boolean
}
