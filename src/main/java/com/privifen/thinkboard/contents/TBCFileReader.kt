/*
 * Parses a board file in this format from memory and serves each block's resources when asked.
 * Each read overload loads the whole file into a ByteArrayInputStream kept as rawStream, then
 * calls parsingFile. parsingFile reads the header chunks, builds the sequence and chapter lists,
 * and records where every block's background, control, drawing and audio data sits as a DataArea.
 * Later getters rewind rawStream and copy only the recorded range, so resource bytes are never
 * cached separately. Lookups take a block index and return null, -1 or a default when the index is
 * outside 0..<blockCount.
 */
package com.privifen.thinkboard.contents

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.util.Log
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
import com.privifen.thinkboard.objects.SystemEdition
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

/**
 * Adds header-derived state to the base reader, along with the Context used to open documents and
 * raw resources.
 */
class TBCFileReader: TBFileReader {
    /**
     * Holds the admin password bytes up to the first zero byte, still in stored form. They are
     * decoded only in adminPasswords.
     */
    private var adminpasswordsData: ByteArray? = null
    private var passwordsData: ByteArray? = null
    /**
     * Holds the trimmed period text from the header. viewablePeriod splits it in half.
     */
    private var periodData = ""
    private val context: Context

    /**
     * This constructor leaves tbFile to the base class, so a document must be supplied through
     * read(tbfile) before the plain read() can succeed.
     */
    constructor(_context: Context) : super() { context = _context }
    constructor(_context: Context, tbfile: DocumentFile) : super(tbfile) { context = _context }

    /**
     * These getters return constants and ignore the stored field. For this format, edition is
     * SystemEdition.None, the IDs are empty and these mode flags are false.
     */
    override var edition: SystemEdition = super.edition
        get() = SystemEdition.None
        protected set(value) { field = value }
    override var playerID: String = super.playerID
        get() = ""
        protected set(value) { field = value }
    override var dataID: String = super.dataID
        get() = ""
        protected set(value) { field = value }
    override var isMemberOnly: Boolean = super.isMemberOnly
        get() = false
        protected set(value) { field = value }
    override var isReferLink: Boolean = super.isReferLink
        get() = false
        protected set(value) { field = value }
    override var isQuestionMode: Boolean = super.isQuestionMode
        get() = false
        protected set(value) { field = value }
    override var isHayawakari: Boolean = super.isHayawakari
        get() = false
        protected set(value) { field = value }
    /**
     * read() stores the category derived from the file name, and the getter casts the stored value
     * back to TBCCategory.
     */
    override var category: Enum<*> = TBCCategory.None
        get() = field as TBCCategory
        protected set(value) { field = value }

    /**
     * passwordsData stops at the first zero byte, so this is true only when the first byte of the
     * password field is non-zero.
     */
    override var isPassword: Boolean = super.isPassword
        get() = passwordsData != null && passwordsData!!.isNotEmpty()
        protected set(value) { field = value }

    override var isAdminPassword: Boolean = super.isAdminPassword
        get() = adminpasswordsData != null && adminpasswordsData!!.isNotEmpty()
        protected set(value) { field = value }

    override var isPeriod: Boolean = super.isPeriod
        get() = periodData.isNotEmpty()
        protected set(value) { field = value }

    /**
     * A final-screen chunk recorded with size 0 still leaves this false. In that case
     * getFinalScreenData falls back to the default image.
     */
    override var isFinalScreen: Boolean = super.isFinalScreen
        get() = (finalScreen?.length ?: 0) > 0
        protected set(value) { field = value }

    /**
     * This becomes true after parsingSequence when at least one block carries a chapter name.
     */
    override var isChapter: Boolean = super.isChapter
        get() = chapterList != null && chapterList!!.isNotEmpty()
        protected set(value) { field = value }

    /**
     * Requires tbFile to be set and to exist, and its name must map to a known category. Otherwise
     * it throws Resources.NotFoundException before opening anything. The whole file is then read
     * into memory so the getters can rewind and skip freely.
     */
    override fun read() {
        super.read()
        if (tbFile == null || !tbFile!!.exists()) throw Resources.NotFoundException("File not found")

        val category = TBCCommons.getTBCCategory(tbFile!!.name ?: "")
        if (category == TBCCategory.None) throw Resources.NotFoundException("Unsupported format")
        this.category = category

        val fStream = context.contentResolver.openInputStream(tbFile!!.uri)
        // The length comes from the document's metadata, not from the number of bytes read.
        length = tbFile!!.length()
        rawStream = ByteArrayInputStream(fStream!!.use { it.readBytes() })
        parsingFile()
    }

    override fun read(tbfile: DocumentFile) {
        super.read(tbfile)
        read()
    }

    /**
     * Reads the stream to its end. The length argument is stored as given and is not checked
     * against the byte count.
     */
    override fun read(stream: InputStream, length: Long) {
        super.read(stream, length)

        this.length = length
        rawStream = ByteArrayInputStream(stream.readBytes())
        parsingFile()
    }

    /**
     * ByteArrayInputStream wraps fdata without copying it, so the caller's array backs every later
     * resource read.
     */
    override fun read(fdata: ByteArray) {
        super.read(fdata)

        length = fdata.size.toLong()
        rawStream = ByteArrayInputStream(fdata)
        parsingFile()
    }

    override val passwords: String get() {
        if (!isPassword) return ""
        // Decodes a copy, so passwordsData stays in stored form and repeated calls give the same
        // result.
        return String(TBCCommons.shiftData(passwordsData!!.copyOf(), false), Charsets.UTF_8)
    }

    override val adminPasswords: String get() {
        if (!isAdminPassword) return ""
        return String(TBCCommons.shiftData(adminpasswordsData!!.copyOf(), false), Charsets.UTF_8)
    }
    /**
     * Splits at the midpoint: a 16-character value gives two 8-character halves, each parsed as
     * yyyyMMdd. An odd length or a malformed half makes LocalDate.parse throw.
     */
    override val viewablePeriod: Pair<LocalDate, LocalDate>? get() {
        if (!isPeriod) return null
        val start = periodData.substring(0, periodData.length / 2)
        val end = periodData.substring(periodData.length / 2)
        val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
        return Pair(LocalDate.parse(start, formatter), LocalDate.parse(end, formatter))
    }
    override val chapter: List<ChapterData>? get() {
        if (!isChapter) return null
        return chapterList
    }
    /**
     * Computed on the first call and cached in durationList. A null or empty cache triggers a new
     * computation.
     */
    override val duration: List<Long>? get() {
        if (blockCount <= 0) return null
        if (durationList == null || durationList!!.size == 0) durationList = getAudioDuration()
        return durationList
    }
    /**
     * The range includes blockCount itself. That index selects the final screen (the file's own
     * image or the bundled default), while lower indexes select block backgrounds. decodeByteArray
     * returns null for bytes it cannot decode.
     */
    @Throws(IOException::class)
    override fun getBackgroundResource(num: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (num in 0..blockCount) {
            val bData = if (num < blockCount) getBackgroundData(num) else getFinalScreenData()
            if (bData != null)
                bitmap = BitmapFactory.decodeByteArray(bData, 0, bData.size)
        }
        return bitmap
    }
    /**
     * Converts the block's control bytes into frames with deserializeBCD. Any trailing partial
     * frame is dropped.
     */
    @Throws(IOException::class)
    override fun getControlResource(num: Int): List<BackControlDataFrame>? {
        var bcdf: List<BackControlDataFrame>? = null
        if (num in 0..<blockCount) {
            val cData = getControlData(num)
            if (cData != null)
                bcdf = deserializeBCD(cData)
        }
        return bcdf
    }
    @Throws(IOException::class)
    override fun getDrawingResource(num: Int): List<PenMoveDataFrame>? {
        var pmdf: List<PenMoveDataFrame>? = null
        if (num in 0..<blockCount) {
            val cData = getDrawingData(num)
            if (cData != null)
                pmdf = deserializePMD(cData)
        }
        return pmdf
    }
    override fun getAudioResource(num: Int): ByteArray? {
        if (num in 0..<blockCount)
            return getAudioData(num)
        else
            return null
    }
    /**
     * An out-of-range index gives an empty ResourceName rather than null.
     */
    override fun getResourceName(num: Int): ResourceName {
        var rname = ResourceName()
        if (num in 0..<blockCount)
            rname = ResourceName(sequenceList!![num].backgroundName, sequenceList!![num].controlName,
                                    sequenceList!![num].drawingName, sequenceList!![num].audioName)
        return rname
    }
    /**
     * An out-of-range index gives a set holding only BlockCategory.None.
     */
    override fun getBlockCategory(num: Int): EnumSet<BlockCategory> {
        if (num in 0..<blockCount)
            return sequenceList!![num].type as EnumSet<BlockCategory>
        else
            return EnumSet.of(BlockCategory.None)
    }
    override fun getDisplaySize(num: Int): Size? {
        if (num in 0..<blockCount)
            return sequenceList!![num].displaySize
        else
            return null
    }
    /**
     * -1 marks an index outside the block range.
     */
    override fun getShowTime(num: Int): Int {
        if (num in 0..<blockCount)
            return sequenceList!![num].showTime
        else
            return -1
    }
    /**
     * A link is returned only when its address is non-empty. The link name may still be empty.
     */
    override fun getLinkData(num: Int): LinkData? {
        var ldata: LinkData? = null
        if (num in 0..<blockCount)
            if (!sequenceList!![num].linkAddress.isNullOrEmpty())
                ldata = LinkData(sequenceList!![num].linkName, sequenceList!![num].linkAddress)

        return ldata
    }
    /**
     * A pair is returned only if the block has at least one answer rect. The groups half may still
     * be null. Both lists are copies of the sequence data.
     */
    override fun getAnswerData(num: Int): Pair<List<Rect>?,  List<List<Int>>?>? {
        var answer: Pair<List<Rect>?,  List<List<Int>>?>? = null
        if (num in 0..<blockCount) {
            val rect = sequenceList!![num].answerRects?.toList()
            val group = sequenceList!![num].answerGroups?.toList()

            if (!rect.isNullOrEmpty())
                answer = Pair(rect, group)
        }

        return answer
    }

    /**
     * Like the other data getters, this rewinds rawStream to its start, skips to the absolute
     * offset recorded by parsingResource, and fills a buffer of the recorded length. Because every
     * getter moves the same stream position, each call starts with reset rather than relying on
     * where the last read stopped.
     */
    override fun getBackgroundData(num: Int): ByteArray? {
        if (num !in 0..<blockCount) return null
        val area = backgroundResources!![num]
        val data = ByteArray(area.length)
        rawStream?.let {
            it.reset()
            it.skip(area.position.toLong())   //skip
            it.read(data)                   //file read
        }
        return data
    }
    @Throws(IOException::class)
    override fun getFinalScreenData(): ByteArray {
        if (isFinalScreen) {
            val area = finalScreen!!
            val data = ByteArray(area.length)
            rawStream?.let {
                it.reset()
                it.skip(area.position.toLong())   //skip
                it.read(data)                   //file read
            }
            return data
        }
        else {
            //no final screen in the file, use the default image
            return context.resources.openRawResource(R.raw.tbp_default).use { it.readBytes() }
        }
    }
    @Throws(IOException::class)
    override fun getControlData(num: Int): ByteArray? {
        if (num !in 0..<blockCount) return null

        val area = controlResources!![num]
        val data = ByteArray(area.length)
        rawStream?.let {
            it.reset()                          //pointer reset
            it.skip(area.position.toLong())   //skip
            it.read(data)             //file read
        }
        return data
    }
    @Throws(IOException::class)
    override fun getDrawingData(num: Int): ByteArray? {
        if (num !in 0..<blockCount) return null

        val area = drawingResources!![num]
        val data = ByteArray(area.length)
        rawStream?.let {
            it.reset()                          //pointer reset
            it.skip(area.position.toLong())   //skip
            it.read(data)             //file read
        }
        return data
    }
    override fun getAudioData(num: Int): ByteArray? {
        if (num !in 0..<blockCount) return null

        val area = audioResources!![num]
        val data = ByteArray(area.length)
        rawStream?.let {
            it.reset()                          //pointer reset
            it.skip(area.position.toLong())   //skip
            it.read(data)             //file read
        }
        return data
    }
    /**
     * The last 20 bytes form the final pen move frame. Its first four bytes are the little-endian
     * time field, as laid out in deserializePMD. For example, 60 bytes of drawing data (three
     * frames) give a time read from bytes 40 to 43. Data shorter than 4 bytes makes getInt throw.
     */
    @Throws(IOException::class)
    override fun getDrawingTime(num: Int): Int {
        if (num !in 0..<blockCount) return -1

        //time field of the last pen move frame
        return getDrawingData(num)!!.takeLast(20).toByteArray().let {
            ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN)
        }.getInt()
    }

    /**
     * This format carries no refer-link list.
     */
    override val referLinkData: List<LinkData>? get() {
        return null
    }

    /**
     * Reuses one retriever for every block and releases it after the loop. If a block's audio
     * fails to load, has no duration or holds a non-numeric value, its entry is 0. The list has
     * one entry per block, in block order.
     */
    private fun getAudioDuration(): List<Long> {
        val extractor = MediaMetadataRetriever()
        val duration = LongArray(blockCount)

        for (i in 0..<blockCount) {
            val audiodata = getAudioData(i)
            if (audiodata != null) {
                // Audio that is empty or no media counts as 0.
                val mplayTime = runCatching {
                    extractor.setDataSource(ByteArrayMediaDataSource(audiodata))
                    extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                }.getOrNull() ?: ""
                duration[i] = mplayTime.toLongOrNull() ?: 0L
            }
        }
        extractor.release()
        return duration.toList()
    }

    /**
     * The order of steps matters. parsingHeader fills sequenceList, which blockCount is counted
     * from, and parsingSequence needs blockCount. headerLength must be set before parsingResource,
     * because it is the starting offset there. The shared stream is left just past the sequence
     * chunk, where the resource area begins.
     */
    private fun parsingFile() {
        val disstream = BufferedDataInputStream(rawStream)

        val hLen = parsingHeader(disstream)
        blockCount = sequenceList?.count() ?: 0
        parsingSequence()
        headerLength = hLen
        parsingResource(disstream)
    }
    /**
     * Reads the signature, a flag byte, the two password fields and the period field, then a run
     * of chunks. It returns the byte offset just past the sequence chunk. If the data ends before
     * a sequence chunk appears, the loop breaks and returns the offset reached, and sequenceList
     * is left unchanged.
     */
    private fun parsingHeader(istream: BufferedDataInputStream): Int {
        var pointer = 0
        var sign = istream.readString(10, TBCommons.TBFILE_ENCODE)
        if (sign != TBCommons.TB_NAME) throw IOException("Header error: System")
        pointer += sign.length

        // Bit 0 enables speed play and bit 1 enables loop play, so a flag value of 3 sets both. A
        // zero flag leaves the inherited values alone.
        val iflag = istream.read()
        if (iflag and 1 > 0) isSpeedPlay = true
        if (iflag and 2 > 0) isLoopPlay = true
        pointer += 1

        val passwords = istream.readBytes(TBCCommons.TBC_PASSLENGTH)
        // The field has a fixed width and ends at the first zero byte. With a zero first byte the
        // result is empty and isPassword is false.
        passwordsData = passwords.takeWhile { it != 0.toByte() }.toByteArray()
        pointer += passwords.size

        val adminpasswords = istream.readBytes(TBCCommons.TBC_PASSLENGTH)
        adminpasswordsData = adminpasswords.takeWhile { it != 0.toByte() }.toByteArray()
        pointer += adminpasswords.size

        // Trailing padding and control characters are trimmed, so an unset period becomes empty
        // and isPeriod is false.
        periodData = istream.readBytes(TBCCommons.TBC_PERIODLENGTH).toString(TBCommons.TBFILE_ENCODE).trimEnd { it <= ' ' }
        pointer += TBCCommons.TBC_PERIODLENGTH

        //chunks: 3-byte sign + data size, until the sequence chunk
        while (true) {
            try {
                sign = istream.readString(TBCCommons.TBC_IDLENGTH, TBCommons.TBFILE_ENCODE)
                val dataSize = istream.readInt(ByteOrder.LITTLE_ENDIAN)
                checkDataSize(dataSize, istream)
                pointer += TBCCommons.TBC_IDLENGTH + 4

                // pointer already points past the chunk header here, so the final screen's
                // DataArea starts at its data. An unknown chunk is skipped by its size. Any
                // exception, including a failed size check, is rethrown as a header format
                // IOException.
                pointer += when (sign) {
                    TBCCommons.TBC_FINALSCREEN -> {
                        finalScreen = DataArea(pointer, dataSize)
                        if (dataSize > 0) {
                            istream.skipBytes(dataSize)
                            dataSize
                        }
                        else 0
                    }
                    TBCCommons.TBC_SEQUENCE -> {
                        val sequenceData = istream.readBytes(dataSize)
                        sequenceList = getSequence(sequenceData)
                        // Returns straight from inside the loop: the sequence chunk ends the
                        // header, and its end offset is where the resource area starts.
                        return pointer + dataSize
                    }
                    else -> {
                        istream.skipBytes(dataSize)
                        dataSize
                    }
                }

                if (istream.available() <= 0) break
            }
            catch (e: Exception) {
                Log.e("TBP", "Parsing Error: Header Format")
                throw IOException("Header error: Format (${e.message})")
            }
        }
        return pointer
    }
    /**
     * Creates one chapter for each block whose chapter name is non-empty, keyed by that block's
     * index.
     */
    private fun parsingSequence() {
        val clist = mutableListOf<ChapterData>()

        for (i in 0 until blockCount) {
            if (sequenceList!![i].chapterName.isNotEmpty())
                clist.add(ChapterData(i, sequenceList!![i].chapterName))
        }

        chapterList = clist
    }
    /**
     * For each block in order, this reads four records: background, control, drawing, audio. Each
     * record is a 4-byte little-endian size followed by that many bytes. pointer tracks the
     * absolute offset, and each DataArea starts after its size field. For example, with
     * headerLength 500 and a background size of 100, the area is (504, 100) and the control size
     * field starts at 604. The lists are assigned only if every record parses.
     */
    private fun parsingResource(istream: BufferedDataInputStream) {
        var pointer = headerLength

        val backgroundList = mutableListOf<DataArea>()      //배경 이미지
        val ctrlList = mutableListOf<DataArea>()            //컨트롤 데이타
        val drawingList = mutableListOf<DataArea>()         //필기 데이타
        val audioList = mutableListOf<DataArea>()           //오디오

        try {
            for (i in 0..<blockCount) {
                var resSize = istream.readInt(ByteOrder.LITTLE_ENDIAN)
                checkDataSize(resSize, istream)
                pointer += 4
                backgroundList.add(DataArea(pointer, resSize))
                istream.skipBytes(resSize)
                pointer += resSize

                resSize = istream.readInt(ByteOrder.LITTLE_ENDIAN)
                checkDataSize(resSize, istream)
                pointer += 4
                ctrlList.add(DataArea(pointer, resSize))
                istream.skipBytes(resSize)
                pointer += resSize

                resSize = istream.readInt(ByteOrder.LITTLE_ENDIAN)
                checkDataSize(resSize, istream)
                pointer += 4
                drawingList.add(DataArea(pointer, resSize))
                istream.skipBytes(resSize)
                pointer += resSize

                resSize = istream.readInt(ByteOrder.LITTLE_ENDIAN)
                checkDataSize(resSize, istream)
                pointer += 4
                audioList.add(DataArea(pointer, resSize))
                istream.skipBytes(resSize)
                pointer += resSize
            }
        }
        catch (e: Exception) {
            throw IOException("Resource error")
        }

        backgroundResources = backgroundList
        controlResources = ctrlList
        drawingResources = drawingList
        audioResources = audioList
    }

    @Throws(IOException::class)
    private fun checkDataSize(size: Int, istream: BufferedDataInputStream) {
        // The size must be non-negative and no larger than the bytes left in that stream. This
        // check runs before any allocation, read or skip that uses the size.
        if (size < 0 || size > istream.available()) throw IOException("Invalid data size")
    }

    @Throws(IOException::class)
    private fun getSequence(sdata: ByteArray): List<FileSequence> {
        if (sdata.isEmpty()) throw IllegalArgumentException("Data size is zero")

        val fileSequence = mutableListOf<FileSequence>()
        val byteStream = BufferedDataInputStream(ByteArrayInputStream(sdata))

        do {
            val size = byteStream.readInt(ByteOrder.LITTLE_ENDIAN)
            checkDataSize(size, byteStream)
            val sdata = InputStreamReader(ByteArrayInputStream(byteStream.readBytes(size)), TBCommons.TBFILE_ENCODE)
            val sdarray = sdata.readLines()

            fileSequence.add (FileSequence().apply {
                number = sdarray[0].toInt()
                backgroundName = sdarray[1]
                controlName = sdarray[2]
                drawingName = sdarray[3]
                audioName = sdarray[4]
                displaySize = getDisplaySize(sdarray[5])
                showTime = sdarray[6].toInt()
                type = BlockCategory.fromValue(sdarray[7].toInt())
                chapterName = sdarray[8]
                linkName = sdarray[9]
                linkAddress = sdarray[10]
                answerRects = getAnswerRects(sdarray[11])
                answerGroups = getAnswerGroups(sdarray[12])
            })
        } while (byteStream.available() > 0)

        return fileSequence
    }

    companion object {
        @JvmStatic
        private fun getDisplaySize(dsize: String): Size? {
            if (dsize.isEmpty())
                return null

            val disdata = dsize.split("-")
            return Size(disdata[0].toInt(), disdata[1].toInt())
        }
        @JvmStatic
        private fun getAnswerRects(darect: String): List<Rect>? {
            if (darect.isEmpty())
                return null

            val rectlist = mutableListOf<Rect>()

            val adata = darect.split(",")
            for (i in adata.indices) {
                val rdata = adata[i].split("-")
                rectlist.add(Rect(rdata[0].toInt(), rdata[1].toInt(), rdata[0].toInt() + rdata[2].toInt(), rdata[1].toInt() + rdata[3].toInt()))
            }

            return rectlist
        }
        @JvmStatic
        private fun getAnswerGroups(dagroup: String): List<List<Int>>? {
            if (dagroup.isEmpty())
                return null

            val grouplist = mutableListOf<List<Int>>()

            val gdata = dagroup.split(",")
            for (j in gdata.indices) {
                val idata = gdata[j].split("-")
                grouplist.add(idata.map { it.toInt() })
            }

            return grouplist
        }

        @JvmStatic
        internal fun deserializeBCD(ctdata: ByteArray): List<BackControlDataFrame> {
            val bcdflist = mutableListOf<BackControlDataFrame>()

            val ctrldata = ByteBuffer.wrap(ctdata).order(ByteOrder.BIG_ENDIAN)
            while (ctrldata.remaining() >= 17) {            //control data frame size = 17
                BackControlDataFrame(
                    rectime = ctrldata.int,
                    event = ctrldata.get(),
                    left = ctrldata.short.toUShort(),
                    top = ctrldata.short.toUShort(),
                    scale = ctrldata.float,
                    playtime = ctrldata.int
                ).also { bcdflist.add(it) }
            }

            return bcdflist
        }
        @JvmStatic
        internal fun  deserializePMD(dwdata: ByteArray): List<PenMoveDataFrame> {
            val pmdflist = mutableListOf<PenMoveDataFrame>()

            val drwdata = ByteBuffer.wrap(dwdata).order(ByteOrder.LITTLE_ENDIAN)
            while (drwdata.remaining() >= 20) {          //pen move data frame size = 20
                PenMoveDataFrame(
                    time = drwdata.int,
                    x = drwdata.short.toUShort(),
                    y = drwdata.short.toUShort(),
                    color = drwdata.int,
                    width = drwdata.short.toUShort(),
                    height = drwdata.short.toUShort(),
                    shape = drwdata.get().toUByte(),
                    cursor = drwdata.short.toUShort(),
                    state = drwdata.get()
                ).also { pmdflist.add(it) }
            }

            return pmdflist
        }
    }
}
