/*
 * Holds the file-system and content-URI helpers for the player, plus static formatting and
 * thumbnail helpers. The companion functions need no context: getTBThumbnail picks a sample size
 * with calcBackgroundSampleSize from the background image height against a 480-pixel target, then
 * decodes either a still image or a video frame, falling back to the bundled default image. The
 * instance methods use the stored Context to find app storage roots, create and wipe work
 * directories, and copy between URIs. They also turn Storage Access Framework tree URIs into real
 * file paths. For that, convertActualFromTreeDocument checks that the tree exists before
 * getActualPathFromUri routes by authority to a path or a content-resolver query.
 */
package com.privifen.thinkboard.thinkboardplayer.model

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.util.Size

import androidx.documentfile.provider.DocumentFile

import com.privifen.thinkboard.TBCommons
import com.privifen.thinkboard.TBFileReader
import com.privifen.thinkboard.contents.TBCCategory
import com.privifen.thinkboard.customs.ByteArrayMediaDataSource
import com.privifen.thinkboard.thinkboardplayer.R

import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

class TBFileManager(private val appcontext: Context) {
    companion object {
        /**
         * Picks the largest unit that the size reaches and formats to two decimals, e.g. 1536
         * gives 1536/1024 = "1.50KB" and 500 gives "500.00B".
         */
        fun convertBytesUnit(size: Long): String {
            var unit: String
            var divUnit = 1.0f
            val bytesf = size.toFloat()

            if (bytesf / 1024 >= 1) {
                divUnit = 1024.0f

                if (bytesf / (1024 * 1024) >= 1) {
                    divUnit *= 1024

                    if (bytesf / (1024 * 1024 * 1024) >= 1) {
                        divUnit *= 1024
                        unit = "GB"
                    }
                    else {
                        unit = "MB"
                    }
                }
                else {
                    unit = "KB"
                }
            }
            else {
                unit = "B"
            }

            return "%.2f".format(bytesf / divUnit) + unit
        }

        fun convertMilliUnit(milli: Long): String {
            // Hours are not wrapped, so 3,725,000 ms gives "01:02:05" and more than 99 hours
            // simply widens the first field.
            val hours = TimeUnit.MILLISECONDS.toHours(milli)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(milli) % 60
            val ms = TimeUnit.MILLISECONDS.toSeconds(milli) % 60
            return "%02d:%02d:%02d".format(hours, minutes, ms)
        }

        /**
         * Returns -1 when there is no data. It returns 1 when the image is less than twice
         * vheight; otherwise it returns the square root of the first value in 4, 16, 256… that is
         * not below the height ratio.
         */
        fun calcBackgroundSampleSize(bkdata: ByteArray?, vheight: Int, vsize: Size?): Int {
            if (bkdata == null) {
                return -1
            }

            // With no vsize, only the bounds are decoded, which reads the height without
            // allocating pixels.
            val bkheight =

                    if (vsize == null) {
                        val opts = BitmapFactory.Options()
                        opts.inJustDecodeBounds = true
                        BitmapFactory.decodeByteArray(bkdata, 0, bkdata.size, opts)
                        opts.outHeight
                    }
                    else {
                        vsize.height
                    }

            if (bkheight >= vheight * 2) {
                //해상도 1단위씩 증가시켜면서 맞추기 근처 지수 구함
                val i: Float = Math.floor((bkheight.toFloat() / vheight).toDouble()).toFloat()
                var ii = 2.0f

                do {
                    ii = Math.pow(ii.toDouble(), 2.0).toFloat()
                }
                while (i > ii)

                return Math.sqrt(ii.toDouble()).toFloat().toInt()
            }
            else {
                return 1 //원본크기
            }
        }

        fun getTBThumbnail(reader: TBFileReader, context: Context) : Bitmap {
            // Readers of the two test categories always get the default image without touching
            // background data.
            if ((reader.category is TBCCategory) &&
                    (reader.category === TBCCategory.Test || reader.category === TBCCategory.TestMovie)) {
                return getDefaultThumbnail(context)!!
            }

            var bkdata:ByteArray? = reader.getBackgroundData(0)
            val bkname = reader.getResourceName(0).background
            val vsize = reader.getDisplaySize(0)
            val isvideo = TBCommons.isTBBlockBackMovie(bkname)
            // vsize is passed as null here, so the height always comes from decoding the bounds of
            // the stored data.
            val samplesize = calcBackgroundSampleSize(bkdata, 480, null)
            var bmimg:Bitmap

            // Only a -1 from a null background reaches this branch.
            if (samplesize <= 0) {
                return getDefaultThumbnail(context)!!
            }

            if (isvideo) {
                // Takes the frame at 100 ms into the background video.
                bmimg = createBackVideoThumbnail(bkdata, 100)!!
            }
            else {
                val bkopts = BitmapFactory.Options()

                if (vsize == null) {
                    if (samplesize >= 2) {
                        bkopts.inSampleSize = samplesize
                    }

                    bmimg = BitmapFactory.decodeByteArray(bkdata, 0, bkdata!!.size, bkopts)!!
                }
                else {
                    if (samplesize >= 2) {
                        bkopts.inSampleSize = samplesize
                    }

                    // With a display size, the decoded image is cropped from its top-left corner
                    // to that size scaled down by the same factor.
                    val decoded = BitmapFactory.decodeByteArray(bkdata, 0, bkdata!!.size, bkopts)

                    // inSampleSize stays 0 when it was not set above, so max keeps the divisor at
                    // least 1; e.g. 1920x1080 with sample size 2 crops 960x540.
                    val divrate = Math.max(1, bkopts.inSampleSize)
                    bmimg = Bitmap.createBitmap(decoded, 0, 0, vsize.width / divrate, vsize.height / divrate)
                }
            }

            return bmimg
        }

        fun getDefaultThumbnail(context: Context): Bitmap? {
            val inputStream: InputStream = context.getResources().openRawResource(R.raw.tbp_default)
            val opts = BitmapFactory.Options()
            // Decodes the raw resource at half width and height; use closes the stream even if
            // decoding throws.
            opts.inSampleSize = 2
            return inputStream.use { BitmapFactory.decodeStream(it, null, opts) }
        }

        fun createBackVideoThumbnail(bkdata: ByteArray?, ms: Long): Bitmap? {
            bkdata ?: return null

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(ByteArrayMediaDataSource(bkdata))

                // getFrameAtTime takes microseconds, so the millisecond argument is multiplied by
                // 1000.
                return retriever.getFrameAtTime(ms * 1000)
            } finally {
                // Releasing in finally frees the native retriever whether or not a frame was
                // found.
                retriever.release()
            }
        }
    }



    public fun getInternalDir() : File {
        return appcontext.applicationContext.filesDir
    }

    public fun getExternalDir() : File {
        return appcontext.getExternalFilesDir(null)!!
    }

    public fun getExternalDirs() : Array<File> {
        return appcontext.getExternalFilesDirs(null)
    }

    public fun getExternalRootDir() : File {
        // Keeps the part of the app's external files path before the first
        // AppCommons.STORAGE_APPDATA, or the whole path when it does not occur.
        return File(getExternalDir().path.split(AppCommons.STORAGE_APPDATA)[0])
    }

    /**
     * Same derivation as getExternalRootDir, applied to every external volume the app can see, in
     * the platform's order.
     */
    public fun getExternalRootDirs() : Array<File> {
        val roots : MutableList<File> = mutableListOf()

        for (dir in getExternalDirs()) {
            roots.add(File(dir.path.split(AppCommons.STORAGE_APPDATA)[0]))
        }

        return roots.toTypedArray()
    }

    public fun isExternalStorage() : Boolean {
        // More than one app-specific external directory means a secondary volume is mounted
        // besides the primary one.
        if (appcontext.getExternalFilesDirs(null).size > 1) {
            return true
        }

        return false
    }

    /**
     * Creates the named folder under the primary external files directory; if a plain file holds
     * that name, it is deleted first so a directory can replace it.
     */
    public fun createWorksDir(works: String): File {
        val wdir = File(this.getExternalDir(), works)

        if (!wdir.exists()) {
            wdir.mkdirs()
        }
        else if (wdir.isFile) {
            wdir.delete()
            wdir.mkdirs()
        }

        return wdir
    }

    public fun existWorksDataAny(wkdir: File) : Boolean {
        // listFiles is non-null for any readable directory, even an empty one, and null when wkdir
        // is missing or is not a directory.
        return wkdir.listFiles() != null
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete does not remove a
     * non-empty directory; wkdir itself is removed at the end.
     */
    public fun clearWorksData(wkdir: File) {

        wkdir.listFiles()?.forEach {
            if (it.isDirectory) {
                clearWorksData(it)
            }
            else {
                it.delete()
            }
        }

        try {
            wkdir.delete()
        }
        catch (ex: Exception) {
            Log.e("TBP", "Works data not clear.")
        }
    }

    /**
     * Returns null for a null or empty string, or when the tree no longer resolves to an existing
     * document; otherwise it resolves the tree's root document to a path.
     */
    public fun convertActualFromTreeDocument(docpath: String?): String? {
        if (docpath.isNullOrEmpty()) {
            return null
        }

        var actpath: String? = null

        if (checkForTreeDocumentFile(docpath)) {
            val tree = Uri.parse(docpath)
            // Builds a document URI that still carries the tree id, which getActualPathFromUri
            // reads with getTreeDocumentId.
            val uri = DocumentsContract.buildDocumentUriUsingTree(tree,
                DocumentsContract.getTreeDocumentId(tree))

            actpath = getActualPathFromUri(uri)
        }

        return actpath
    }

    public fun getForTreeDocumentFile(docpath: String): DocumentFile? {
        if (docpath.isEmpty()) {
            return null
        }

        // fromTreeUri can throw on strings that are not tree URIs; any exception becomes null.
        try {
            val treeurl = Uri.parse(docpath)
            return DocumentFile.fromTreeUri(appcontext, treeurl)
        }
        catch (ex: Exception) {
            return null
        }
    }

    public fun checkForTreeDocumentFile(docpath: String): Boolean {
        val docfile = getForTreeDocumentFile(docpath)

        if (docfile != null && docfile.exists()) {
            return true
        }

        return false
    }

    /**
     * Expects a tree-backed document URI, since the document-provider branches read the tree
     * document id rather than the document id.
     */
    public fun getActualPathFromUri(uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(appcontext, uri) ) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents" == uri.getAuthority()) {
                // External-storage ids take the form "volume:relative/path", e.g.
                // "primary:Music/a.mp3" resolves under the primary root as Music/a.mp3.
                val docId = DocumentsContract.getTreeDocumentId(uri)
                val split: List<String> = docId.split(":")
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    return File(getExternalRootDir(), split[1]).path
                }
                else {

                    // Other volumes are matched by a case-insensitive search for the volume id in
                    // each root path; no match falls through to null.
                    for (rootfile: File in getExternalRootDirs()) {

                        if (rootfile.path.contains(type, true)) {
                            return File(rootfile, split[1]).path
                        }
                    }
                }
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents" == uri.getAuthority()) {
                val id = DocumentsContract.getTreeDocumentId(uri)
                // The id is parsed as a number, so a non-numeric download id throws
                // NumberFormatException out of this method.
                val contentUri: Uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLong())

                return getDataColumn(contentUri, null, null)
            }
            // MediaProvider
            else if ("com.android.providers.media.documents" == uri.getAuthority()) {
                val docId = DocumentsContract.getTreeDocumentId(uri)
                val split: List<String> = docId.split(":")
                val type = split[0]
                // The prefix before ":" picks the media collection, and the part after it is the
                // row id matched against _id; other prefixes return null.
                val contentUri: Uri = when (type) {
                    "image" ->
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                    "video" ->
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI

                    "audio" ->
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

                    else ->
                        return null
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )

                return getDataColumn(contentUri, selection, selectionArgs)
            }
        }
        else if ("content".equals(uri.getScheme(), ignoreCase = true)) {
            // Google Photos
            return if ("com.google.android.apps.photos.content" == uri.getAuthority()) {
                // For this authority the last path segment is returned as is, without a query.
                uri.lastPathSegment
            } else getDataColumn(uri, null, null)
        }
        else if ("file".equals(uri.getScheme(), ignoreCase = true)) {
            return uri.path
        }

        return null
    }

    /**
     * Reads the first row's _data column for the query, or null when the cursor is null or has no
     * rows; the cursor is always closed.
     */
    private fun getDataColumn(
        uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )

        try {
            cursor = appcontext.getContentResolver().query(uri!!, projection, selection, selectionArgs, null)
            if (cursor == null) {
                return null
            }

            // An empty cursor has no row to read, so it returns null.
            if (!cursor.moveToFirst()) return null
            val columnIndex: Int = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(columnIndex)
        }
        finally {
            cursor?.close()
        }
    }

    /**
     * Returns false on any failure to open, read or write, and true only after a full copy; mode
     * "w" opens the output for writing.
     */
    public fun copyStreamUri(input: Uri, output: Uri): Boolean {
        val contentResolver = appcontext.contentResolver
        var isfinished = true
        try {
            val inputstream = contentResolver.openInputStream(input)
            // If opening the output throws, the already opened input is closed before the outer
            // catch turns the error into false.
            val outputstream = try { contentResolver.openOutputStream(output, "w") } catch (e: Exception) { inputstream?.close(); throw e }

            try {
                inputstream!!.copyTo(outputstream!!)
            }
            catch (e: Exception) {
                isfinished = false
            }
            finally {
                // Both streams are closed whether the copy succeeded or failed.
                inputstream?.close()
                outputstream?.close()
            }
        }
        catch (e: Exception) {
            isfinished = false
        }

        return isfinished
    }
}
