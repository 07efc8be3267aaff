/*
 * Parses one of the board file formats into a header description and per-block resource locations,
 * then serves each block's background, pen drawing and audio on demand. A read overload loads the
 * whole input into a ByteArrayInputStream, and parsingFile walks it once. parsingHeader reads
 * tagged and length-prefixed header fields in a fixed order, and parsingResource records a
 * DataArea (absolute payload offset and length) per resource. The get*Data methods later reset
 * that same stream to its start and skip to a stored offset, so the stream must stay rewindable
 * and unconsumed data is never held twice. A read overload must run before any getter, since
 * blockCount and the resource lists are set only by parsing.
 */
package com.privifen.thinkboard.objects

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.util.Size

import androidx.documentfile.provider.DocumentFile

import com.privifen.thinkboard.BackControlDataFrame
import com.privifen.thinkboard.BlockCategory
import com.privifen.thinkboard.ChapterData
import com.privifen.thinkboard.DataArea
import com.privifen.thinkboard.FileSequence
import com.privifen.thinkboard.LinkData
import com.privifen.thinkboard.PenMoveDataFrame
import com.privifen.thinkboard.ResourceName
import com.privifen.thinkboard.TBCommons
import com.privifen.thinkboard.TBFileReader
import com.privifen.thinkboard.customs.BufferedDataInputStream
import com.privifen.thinkboard.customs.ByteArrayMediaDataSource
import com.privifen.thinkboard.thinkboardplayer.R

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.EnumSet

import kotlin.jvm.JvmStatic
import kotlin.math.absoluteValue
import kotlin.math.min

class TBOFileReader: TBFileReader {

    /**
     * Needed for the content resolver when reading a DocumentFile, for the bundled default final
     * screen, and never reassigned.
     */
    private val context: Context

    // Areas and raw blocks read from the file header
    private var tboHelpLanguage: DataArea? = null
    private var tboAutoClose: DataArea? = null
    private var tboReferLink: List<LinkData>? = null
    private var tboPCLPM: DataArea? = null
    private var tboEnglishHelp: DataArea? = null
    private var tboJapaneseHelp: DataArea? = null
    private var tboUnusedData: DataArea? = null
    private var tboQuestionMode: DataArea? = null
    private var passwordsData: ByteArray? = null
    private var periodData: ByteArray? = null
    /**
     * audio2xResources and audio4xResources are filled only when isHayawakari is set, with one
     * entry per block, and otherwise stay null.
     */
    private var audio2xResources: List<DataArea>? = null
    private var audio4xResources: List<DataArea>? = null

    constructor(_context:Context) {
        this.context = _context
    }

    /**
     * Passes the file to the base class; read() later takes it back through tbFile.
     */
    constructor(_context: Context, tbfile: DocumentFile): super(tbfile) {
        this.context = _context
    }

    /**
     * The getter ignores the stored value, so this reader always reports no admin password.
     */
    override var isAdminPassword: Boolean = super.isAdminPassword
        get() = false
        protected set
    override val adminPasswords: String
        get() = ""

    /**
     * read() assigns a TBOCategory here before anything reads it; the getter casts back to that
     * type.
     */
    override var category: Enum<*> = TBOCategory.None
        get() = field as TBOCategory
        protected set

    override var isPassword: Boolean = super.isPassword
        get() = this.passwordsData != null && this.passwordsData!!.isNotEmpty()
        protected set
    override val passwords: String
        get() {

            if (!this.isPassword) return ""

            // The first stored byte is dropped before TBOCommons.shiftData undoes the stored form,
            // and the result is decoded as UTF-8.
            val arr = TBOCommons.shiftData(this.passwordsData!!.drop(1).toByteArray(), isplus = false)
            return String(arr, Charsets.UTF_8)
        }

    override var isPeriod: Boolean = super.isPeriod
        get() = this.periodData != null && this.periodData!!.isNotEmpty()
        protected set
    override val viewablePeriod: Pair<LocalDate, LocalDate>?
        get() {

            if (!this.isPeriod) return null

            // The period block is two little-endian int lengths, each followed by that many UTF-8
            // bytes. For example a length of 10 followed by text in yyyy/MM/dd form parses to one
            // LocalDate; a bad date makes LocalDate.parse throw.
            val buff = ByteBuffer.wrap(this.periodData!!).order(ByteOrder.LITTLE_ENDIAN)
            val s = ByteArray(buff.int)
            buff.get(s)
            val e = ByteArray(buff.int)
            buff.get(e)

            val f = DateTimeFormatter.ofPattern("yyyy/MM/dd")
            val s1 = LocalDate.parse(String(s, Charsets.UTF_8), f)
            val e1 = LocalDate.parse(String(e, Charsets.UTF_8), f)

            return Pair(s1, e1)
        }

    override var isChapter: Boolean = super.isChapter
        get() = ((this.chapterList != null) && (this.chapterList!!.isNotEmpty()))
        protected set
    override val chapter: List<ChapterData>?
        get() = if (!this.isChapter) null else this.chapterList

    /**
     * Durations are computed lazily on first access and cached in durationList; an empty cached
     * list is recomputed. It returns null when no blocks were parsed.
     */
    override val duration: List<Long>?
        get() {
            if (this.blockCount <= 0) return null

            if (this.durationList == null) this.durationList = this.getAudioDuration()
            else if (this.durationList!!.isEmpty()) this.durationList = this.getAudioDuration()

            return this.durationList
        }

    override var isReferLink: Boolean = super.isReferLink
        get() = ((this.tboReferLink != null) && this.tboReferLink!!.isNotEmpty())
        protected set
    override val referLinkData: List<LinkData>?
        get() = this.tboReferLink

    override fun read() {

        // The base read runs first; then the file is checked, its category is taken from the name,
        // and the whole file is loaded into memory.
        super.read()

        val inputFile = this.tbFile

        if ((inputFile == null) || (!inputFile.exists()))
            throw Resources.NotFoundException("File not found")

        val fname = inputFile.name
        // A null name is treated as an empty string, which must map to TBOCategory.None and so is
        // rejected as unsupported.
        val fcategory = TBOCommons.getTBOCategory(fname ?: "")

        if (fcategory == TBOCategory.None)
            throw Resources.NotFoundException("Unsupported format")

        this.category = fcategory

        val resolver = context.contentResolver
        val itS = resolver.openInputStream(inputFile.uri)

        // length is what checkLength measures every declared size against, so it must be set
        // before parsingFile runs.
        this.length = inputFile.length()
        // The entire file is buffered into a ByteArrayInputStream so later reset() calls return to
        // offset 0 and skip() can reach any stored DataArea.
        this.rawStream = ByteArrayInputStream(itS!!.use { it.readBytes() })

        this.parsingFile()
    }

    override fun read(tbfile: DocumentFile) {
        // Hands the new file to the base class so the parameterless read() picks it up through
        // tbFile.
        super.read(tbfile)
        this.read()
    }

    override fun read(stream: InputStream, length: Long) {

        super.read(stream, length)

        this.length = length
        // The caller's length is trusted for bounds checks rather than the number of bytes
        // actually read.
        this.rawStream = ByteArrayInputStream(stream.readBytes())
        this.parsingFile()
    }

    override fun read(fdata: ByteArray) {
        super.read(fdata)

        this.length = fdata.size.toLong()
        this.rawStream = ByteArrayInputStream(fdata)
        this.parsingFile()
    }

    override fun getBackgroundResource(num: Int): Bitmap? {

        // Valid numbers run from 0 to blockCount inclusive: num equal to blockCount yields the
        // final screen image, such as 3 on a three-block file.
        if ((num >= 0) && (num <= this.blockCount)) {

            val bdata = if (num < this.blockCount) this.getBackgroundData(num) else this.getFinalScreenData()
            if (bdata != null)
                // Returns null if the bytes do not decode as an image.
                return BitmapFactory.decodeByteArray(bdata, 0, bdata.size)
        }

        return null
    }

    /**
     * This reader returns null for control, answer, control data, link, display size and zero for
     * show time.
     */
    override fun getControlResource(num: Int): List<BackControlDataFrame>?{

        return null
    }

    override fun getAnswerData(num: Int): Pair<List<Rect>, List<List<Int>>>? {
        return null
    }

    override fun getControlData(num: Int): ByteArray? {
        return null
    }

    override fun getDrawingResource(num: Int): List<PenMoveDataFrame>? {

        if ((num >= 0) && (num < this.blockCount)) {
            val ddata = this.getDrawingData(num)
            if (ddata != null)
                return deserializePMD(ddata)
        }

        return null
    }

    override fun getAudioResource(num: Int): ByteArray? {

        if ((num >= 0) && (num < this.blockCount))
            return this.getAudioData(num)

        return null
    }

    /**
     * Outside the block range an empty ResourceName is returned instead of throwing.
     */
    override fun getResourceName(num: Int): ResourceName {

        if ((num >= 0) && (num < this.blockCount)) {

            val blockseq = this.sequenceList!![num]
            return ResourceName(
                blockseq.backgroundName,
                blockseq.controlName,
                blockseq.drawingName,
                blockseq.audioName
            )
        }

        return ResourceName()
    }

    override fun getBlockCategory(num: Int): EnumSet<BlockCategory> {

        if ((num >= 0) && (num < this.blockCount)) {

            val blockseq = this.sequenceList!![num]
            // Sequence numbers of TBO_PAUSE and above mark pause blocks.
            if (blockseq.number >= TBOCommons.TBO_PAUSE) return EnumSet.of(BlockCategory.Pause)
            else return EnumSet.of(BlockCategory.Common)
        }

        return EnumSet.of(BlockCategory.None)
    }

    override fun getLinkData(num: Int): LinkData? {

        return null
    }

    override fun getDisplaySize(num: Int): Size? {
        return null
    }

    override fun getShowTime(num: Int): Int {
        return 0
    }

    /**
     * Each get*Data call rewinds the shared stream to offset 0, skips to the area's absolute
     * position and reads its length into a new array. If rawStream is null the array comes back
     * zero-filled.
     */
    override fun getBackgroundData(num: Int): ByteArray? {

        if ((num >= 0) && (num < this.blockCount)) {

            val bs = this.backgroundResources!![num]
            val barr = ByteArray(bs.length)

            this.rawStream?.let {
                it.reset()
                it.skip(bs.position.toLong())
                it.read(barr)
            }

            return barr
        }

        return null
    }

    /**
     * Without a final screen in the file, the bundled raw resource bytes are returned instead, so
     * this never returns null.
     */
    override fun getFinalScreenData(): ByteArray {

        if (this.isFinalScreen){
            val bs = this.finalScreen!!
            val barr = ByteArray(bs.length)

            this.rawStream?.let {
                it.reset()
                it.skip(bs.position.toLong())
                it.read(barr)
            }
            return barr
        }else {
            return context.resources.openRawResource(R.raw.tbp_default).use { it.readBytes() }
        }
    }

    override fun getDrawingData(num: Int): ByteArray? {

        if ((num >= 0) && (num < this.blockCount)) {

            val bs = this.drawingResources!![num]
            val barr = ByteArray(bs.length)

            this.rawStream?.let {
                it.reset()
                it.skip(bs.position.toLong())
                it.read(barr)
            }

            return barr
        }

        return null
    }

    override fun getAudioData(num: Int): ByteArray? {

        if ((num >= 0) && (num < this.blockCount)) {

            val bs = this.audioResources!![num]
            val barr = ByteArray(bs.length)

            this.rawStream?.let {
                it.reset()
                it.skip(bs.position.toLong())
                it.read(barr)
            }

            return barr
        }

        return null
    }

    /**
     * Returns ten per frame and -1 outside the block range. For example a 124-byte drawing area
     * gives (124 - 4) / 12 = 10 frames and a result of 100.
     */
    override fun getDrawingTime(num: Int) : Int {

        if ((num >= 0) && (num < this.blockCount)) {

            val bs = this.drawingResources!![num]

            // 12 bytes per pen frame after a 4-byte count
            val count = (bs.length - 4) / 12

            return count * 10
        }

        return -1
    }

    /**
     * Rejects negative lengths and lengths that run past the end of the file from offset. For
     * example with length 1000 and offset 990, l = 20 throws while l = 10 passes.
     */
    private fun checkLength(l: Int, offset: Int) {

        if ((l < 0) || (l.toLong() > this.length - offset))
            throw IOException("Invalid data length")
    }

    /**
     * The header is parsed first because blockCount comes from the sequence list, and
     * parsingResource loops blockCount times starting at headerLength.
     */
    private fun parsingFile() {

        val stream = BufferedDataInputStream(this.rawStream)

        val headlen = this.parsingHeader(stream)
        this.blockCount = if (this.sequenceList == null) 0 else this.sequenceList!!.size
        this.headerLength = headlen

        this.parsingResource(stream)
    }

    /**
     * Reads header fields in a fixed order and returns the absolute offset where block resources
     * start. offset mirrors the stream position so each DataArea records where its payload begins;
     * a missing tag, out-of-range length or bad sub-block throws IOException.
     */
    private fun parsingHeader(stream:BufferedDataInputStream): Int {

        val enc = TBCommons.TBFILE_ENCODE
        var offset = 0

        var s = stream.readString(10, enc)
        if (s != TBCommons.TB_NAME)
            throw IOException("Header error: System")

        offset += 10
        var l: Int
        // Edition, player ID and data ID each read as many characters as the first entry of their
        // table, so all entries in each table are assumed to share that length.
        l = TBOCommons.TBO_EDITIONS[0].length
        s = stream.readString(l, enc)
        if (s !in TBOCommons.TBO_EDITIONS)
            throw IOException("Header error: Edition")
        this.edition = TBOCommons.TBO_EDITIONTABLE[s]!!

        offset += l
        l = TBOCommons.TBO_PLAYERIDS[0].length
        s = stream.readString(l, enc)
        if (s !in TBOCommons.TBO_PLAYERIDS)
            throw IOException("Header error: Player IDs")
        this.playerID = s

        offset += l
        l = TBOCommons.TBO_DATAIDS[0].length
        s = stream.readString(l, enc)
        if (s !in TBOCommons.TBO_DATAIDS)
            throw IOException("Header error: Data IDs")
        this.dataID = s

        offset += l
        // Either the player ID or the data ID equalling the first table entry marks the file
        // member-only.
        this.isMemberOnly =
            (this.playerID == TBOCommons.TBO_PLAYERIDS[0]) || (this.dataID == TBOCommons.TBO_DATAIDS[0])

        // Each length-prefixed area adds 4 for the length int before recording the DataArea, so
        // the position points at the payload itself.
        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.tboHelpLanguage = DataArea(offset, l)
        stream.skipBytes(l)

        offset += l
        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.tboAutoClose = DataArea(offset, l)
        stream.skipBytes(l)

        offset += l
        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        // A zero or negative refer-link length is allowed here and leaves tboReferLink null,
        // unlike the other areas.
        if (l > 0) this.checkLength(l, offset)
        this.tboReferLink = if (l <= 0) null else this.getReferLink(stream.readBytes(l))

        offset += l
        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.tboPCLPM = DataArea(offset, l)
        stream.skipBytes(l)

        offset += l
        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.tboEnglishHelp = DataArea(offset, l)
        stream.skipBytes(l)

        offset += l
        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.tboJapaneseHelp = DataArea(offset, l)
        stream.skipBytes(l)

        offset += l
        // Only SchoolSet files carry two 3-character tags, each followed by a one-byte flag, which
        // accounts for the 8 added bytes.
        if (this.edition == SystemEdition.SchoolSet) {

            s = stream.readString(3, enc)
            if (s != TBOCommons.TBO_LOOPPLAYBACK)
                throw IOException("Header error: SS Playback")

            this.isLoopPlay = stream.readBoolean()

            s = stream.readString(3, enc)
            if (s != TBOCommons.TBO_SPEEDPLAYBACK)
                throw IOException("Header error: SS Playback")

            this.isSpeedPlay = stream.readBoolean()

            offset += 8
        }

        s = stream.readString(3, enc)
        if (s != TBOCommons.TBO_FINALSCREEN)
            throw IOException("Header error: Final Screen")

        offset += 3
        // A flag byte of 0 means the file embeds a final screen image area right after it.
        this.isFinalScreen = stream.read() == 0

        offset += 1
        if (this.isFinalScreen) {

            offset += 4
            l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
            this.checkLength(l, offset)
            this.finalScreen = DataArea(offset, l)
            stream.skipBytes(l)

            offset += l
        }

        s = stream.readString(3, enc)
        if (s != TBOCommons.TBO_REFERENCECOLOR)
            throw IOException("Header error: Ref color")

        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)

        // Colors are applied only when refer links were parsed earlier in this method; otherwise
        // the color block is skipped unread.
        if (this.isReferLink)
            this.getReferColor(stream.readBytes(l))
        else
            stream.skipBytes(l)

        offset += 3
        offset += l
        s = stream.readString(3, enc)
        if (s != TBOCommons.TBO_PASSWORD)
            throw IOException("Header error: Password")

        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        // Password bytes are kept raw and decoded later by the passwords getter.
        this.passwordsData = stream.readBytes(l)

        offset += 3
        offset += l
        s = stream.readString(3, enc)
        if (s != TBOCommons.TBO_UNUSED)
            throw IOException("Header error: ld0")

        // Adds 3 for the tag and 4 for the length int together.
        offset += 7
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.tboUnusedData = DataArea(offset, l)
        stream.skipBytes(l)

        offset += l
        s = stream.readString(3, enc)
        if (s != TBOCommons.TBO_PERIOD)
            throw IOException("Header error: Period")

        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
        this.checkLength(l, offset)
        this.periodData = stream.readBytes(l)

        offset += 3
        offset += l
        s = stream.readString(2, enc)
        if (s != TBOCommons.TBO_CHAPTER)
            throw IOException("Header error: Period")

        offset += 6
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)

        // Any failure while parsing chapter text, such as a short line or a non-numeric page,
        // becomes an IOException.
        try {
            if (l <= 0) this.chapterList = null
            else {
                this.checkLength(l, offset)
                this.chapterList = this.getChapter(stream.readBytes(l))
                offset += l
            }
        } catch (e: Exception) {
            throw IOException("Header error: Period")
        }

        // The "bus" block is optional
        stream.mark(10)

        // If the next three characters are not the optional tag, reset rewinds to the mark so the
        // sequence length is read from the same position.
        s = stream.readString(3, enc)
        if (s == TBOCommons.TBO_QUESTIONMODE) {

            offset += 7
            l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
            this.checkLength(l, offset)
            this.tboQuestionMode = DataArea(offset, l)
            stream.skipBytes(l)

            offset += l
        } else
            stream.reset()


        offset += 4
        l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)

        try {
            // A non-positive sequence length is rejected; the sequence list defines the block
            // count, so at least one entry is required.
            if (l <= 0) throw IOException("Header error: Sequence")
            this.checkLength(l, offset)
            this.sequenceList = this.getSequence(stream.readBytes(l))
        } catch (e: Exception) {
            throw IOException("Header error: Sequence")
        }

        offset += l
        // A final flag byte of exactly 1 enables the two extra audio areas per block; the returned
        // offset counts this byte.
        this.isHayawakari = stream.read() == 1

        return offset + 1
    }

    /**
     * Each block holds background, drawing and audio areas, each a length int followed by its
     * payload. Two more audio areas follow when isHayawakari is set. The loop runs blockCount
     * times, and the list index equals the block number.
     */
    private fun parsingResource(stream:BufferedDataInputStream) {

        // Offsets continue from headerLength so every DataArea is an absolute position in
        // rawStream.
        var offset = this.headerLength
        val lbs = ArrayList<DataArea>()
        val lds = ArrayList<DataArea>()
        val las = ArrayList<DataArea>()
        val lhs2x = ArrayList<DataArea>()
        val lhs4x = ArrayList<DataArea>()
        try {

            for (i in 0..<this.blockCount) {

                var l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
                offset += 4
                this.checkLength(l, offset)
                val bs = DataArea(offset, l)
                stream.skipBytes(l)

                offset += l
                l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
                offset += 4
                this.checkLength(l, offset)
                val ds = DataArea(offset, l)
                stream.skipBytes(l)

                offset += l
                l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
                offset += 4
                this.checkLength(l, offset)
                val aus = DataArea(offset, l)
                stream.skipBytes(l)

                offset += l
                lbs.add(bs)
                lds.add(ds)
                las.add(aus)

                if (this.isHayawakari) {

                    l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
                    offset += 4
                    this.checkLength(l, offset)
                    val aus2x = DataArea(offset, l)
                    stream.skipBytes(l)

                    offset += l
                    l = stream.readInt(byteOrder = ByteOrder.LITTLE_ENDIAN)
                    offset += 4
                    this.checkLength(l, offset)
                    val aus4x = DataArea(offset, l)
                    stream.skipBytes(l)

                    offset += l
                    lhs2x.add(aus2x)
                    lhs4x.add(aus4x)
                }
            }
        } catch (e: Exception) {
            // Any short read or out-of-range length during the loop is reported as a single
            // resource error, and no resource list is assigned.
            throw IOException("Resource error")
        }

        this.backgroundResources = lbs
        this.drawingResources = lds
        this.audioResources = las

        if (this.isHayawakari) {
            this.audio2xResources = lhs2x
            this.audio4xResources = lhs4x
        }
    }

    private fun getReferLink(ldata: ByteArray): List<LinkData>? {

        val data = Array<LinkData?>(20) { null }
        val lst = ArrayList<String>()
        val isr = InputStreamReader(ldata.inputStream(), TBCommons.TBFILE_ENCODE)

        for (s in isr.readLines()) {
            if ((s.isNotEmpty()) && ((s[0].isISOControl()) || (s == "S") || (s == "H") || (s == "T")))
                continue

            lst += s
        }

        if (lst.size != 5) return null
        if (((lst[0] == "") || (lst[1] == "")) && ((lst[3] == "") || (lst[4] == ""))) return null
        if ((lst[0] != "") && (lst[1] != "")) {

            val nstr = lst[0].split(',')
            val ustr = lst[1].split(',')
            // At most 19 pairs are taken, bounded by the URL count; a name list shorter than that
            // throws inside the try and leaves that slot null.
            val minl = min(ustr.size, 19)

            for (i in 0..<minl) {

                try {
                    data[i] = LinkData(nstr[i], ustr[i])
                } catch (e: Exception) {
                }
            }
        }

        if ((lst[3] != "") && (lst[4] != ""))
            data[19] = LinkData(lst[3], lst[4])

        // The list always has 20 entries, and unfilled slots hold null, which getReferColor checks
        // for.
        return data.toList() as? List<LinkData>
    }

    private fun getReferColor(cdata: ByteArray) {

        var color1 = Color.BLUE
        var color2 = Color.GREEN

        if (cdata.isEmpty()) {
            // Empty color data still applies the default colors unless there are no links.
            if (this.tboReferLink == null) return
        } else {

            val lst = ArrayList<String>()
            val isr = InputStreamReader(cdata.inputStream(), TBCommons.TBFILE_ENCODE)
            for (s in isr.readLines()) { lst += s }

            if (lst.getOrElse(1) { "" } != "") {

                val argb = lst[1].replace("Color=", "").toIntOrNull()
                if (argb != null) {

                    // The value holds r, g and b from its low byte up.
                    val buff = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(argb)
                    val barr = buff.array()
                    color1 = Color.rgb(barr[0].toInt() and 0xFF, barr[1].toInt() and 0xFF, barr[2].toInt() and 0xFF)
                }
            }

            if (lst.getOrElse(3) { "" } != ""){

                val argb = lst[3].replace("Color=", "").toIntOrNull()
                if (argb != null) {

                    val buff = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(argb)
                    val barr = buff.array()
                    color2 = Color.rgb(barr[0].toInt() and 0xFF, barr[1].toInt() and 0xFF, barr[2].toInt() and 0xFF)
                }
            }
        }

        // Slots 0 to 18 take the first color and slot 19 the second.
        for (i in 0..<this.tboReferLink!!.count())
            if (this.tboReferLink!![i] != null)
                this.tboReferLink!![i]!!.color = if (i < 19) color1 else color2
    }

    /**
     * Reads chapters as groups of three lines. The first line of each group is skipped, the second
     * loses its first five characters to give the title, and the third loses six to give an
     * integer page. Leftover lines beyond a multiple of three are ignored.
     */
    private fun getChapter(cdata: ByteArray): List<ChapterData> {

        val lst = ArrayList<ChapterData>()
        val dlst = ArrayList<String>()
        val isr = InputStreamReader(cdata.inputStream(), TBCommons.TBFILE_ENCODE)

        for (s in isr.readLines()) { dlst += s }

        for (i in 0..<dlst.size / 3) {
            val idx = i * 3
            val t = dlst[idx + 1].substring(5)
            val p = dlst[idx + 2].substring(6)
            lst += ChapterData(p.toInt(), t)
        }

        return lst
    }

    /**
     * Reads groups of four lines: sequence number, then background, drawing and audio names.
     * Leftover lines are ignored, and a non-numeric first line throws.
     */
    private fun getSequence(sdata: ByteArray): List<FileSequence> {

        val lst = ArrayList<FileSequence>()
        val dlst = ArrayList<String>()
        val isr = InputStreamReader(sdata.inputStream(), TBCommons.TBFILE_ENCODE)

        for (s in isr.readLines()) { dlst += s }

        for (i in 0..<dlst.size / 4) {

            val row = i * 4
            val fs = FileSequence()

            fs.number = dlst[row + 0].toInt()
            fs.backgroundName = dlst[row + 1]
            fs.drawingName = dlst[row + 2]
            fs.audioName = dlst[row + 3]

            lst += fs
        }

        return lst
    }

    /**
     * One retriever is reused for every block. A block whose duration cannot be read keeps 0, so
     * the list always has blockCount entries.
     */
    private fun getAudioDuration(): List<Long> {

        val retri = MediaMetadataRetriever()
        val lst = LongArray(this.blockCount)

        for (i in 0..<this.blockCount) {
            val audioData = this.getAudioData(i)
            if (audioData != null) {

                val sDuration = runCatching {
                    retri.setDataSource(ByteArrayMediaDataSource(audioData))
                    retri.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                }.getOrNull()
                if (sDuration != null) {

                    val lDuration = sDuration.toLongOrNull()
                    if (lDuration != null)
                        lst[i] = lDuration
                }
            }
        }

        retri.release()
        return lst.toList()
    }

    companion object {

        /**
         * The stored first int is divided by 3 to get a frame count and is compared with the count
         * the size allows. For example 124 bytes gives 10 frames; a stored 30 gives 10 and is
         * kept, while a stored 3000 differs by 990 and is ignored.
         */
        @JvmStatic
        internal fun deserializePMD(dwdata: ByteArray): List<PenMoveDataFrame>? {

            val lst = ArrayList<PenMoveDataFrame>()
            val buff = ByteBuffer.wrap(dwdata).order(ByteOrder.LITTLE_ENDIAN)
            var dcnt =  (dwdata.size - 4) / 12
            val datacnt = buff.int / 3

            // Use the stored count only when it roughly agrees with the data size, and no more
            // frames than the data holds
            if ((dcnt - datacnt).absoluteValue < 100)
                dcnt = minOf(dcnt, datacnt)

            // Each frame reads three little-endian ints in x, y, command order.
            for (i in 0..< dcnt) {

                val pmf = PenMoveDataFrame(
                    x = buff.int,
                    y = buff.int,
                    command = buff.int
                )

                lst.add(pmf)
            }

            return lst
        }
    }
}
