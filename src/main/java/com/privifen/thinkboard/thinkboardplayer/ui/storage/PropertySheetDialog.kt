/*
 * Shows the properties of a Thinkboard file in a bottom sheet, with background images that can be
 * stepped through. After the view is created, the sheet is set to expand and the image switcher
 * gets its view factory. A posted runnable then picks a reader by the file's type, reads the file
 * and fills the text and feature views on the main thread. Background images are decoded on the IO
 * dispatcher into backImages. The prev and next buttons cycle through them with wraparound, and
 * onDestroyView recycles them. A failed read shows a toast and closes the sheet.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privifen.thinkboard.TBCategory
import com.privifen.thinkboard.TBCommons
import com.privifen.thinkboard.TBFileReader
import com.privifen.thinkboard.contents.TBCCategory
import com.privifen.thinkboard.contents.TBCFileReader
import com.privifen.thinkboard.objects.TBOFileReader
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.SheetPropertyBinding
import com.privifen.thinkboard.thinkboardplayer.model.TBFileManager

import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When the no-argument constructor is used, tbFile stays null and the posted block shows no file
 * data.
 */
class PropertySheetDialog() : BottomSheetDialogFragment() {
    /** TB파일을 저장 */
    private var tbFile: DocumentFile? = null
    /**
     * Thinkboard 파일 정보를 생성한다.
     * @param tbfile [DocumentFile]
     */
    constructor(tbfile: DocumentFile) : this() {
        this.tbFile = tbfile
    }

    /**
     * Index into backImages of the picture on screen; switchImages keeps it within 0 until
     * backImages.size.
     */
    private var imgPosition: Int = 0
    /**
     * Holds one entry per thumbnail index, null where a block gave no image, so positions line up
     * with blocks.
     */
    private var backImages: List<Bitmap?> = emptyList()

    private var _binding: SheetPropertyBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * NullPointerException.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SheetPropertyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The bitmaps are recycled once the view that shows them is gone, then the list is emptied
        // so nothing touches the recycled bitmaps again.
        if(backImages.isNotEmpty()) {
            backImages.forEach { it?.let {bmp ->
                if(!bmp.isRecycled) { bmp.recycle() }
            }}
            backImages = emptyList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The show listener is registered here, before the dialog is shown, so it runs on the
        // first display.
        setSheetFullScreen()
        // The factory must be set before any setImageDrawable call, since the switcher takes its
        // views from it.
        setupImageSwitcher()

        /** 전체적으로 데이터를 읽어온다(setTBData 함수안에서는 이미지를 백그라운드에서 읽어오는 작업만 배경 스레드에서 수행한다.) */
        view.post {
            tbFile?.also { file ->
                try {
                    val context = requireContext()
                    // file.name!! throws on a document without a name, and the catch below turns
                    // that into the toast.
                    val parsedTBType = TBCommons.getTBType(file.name!!)
                    // Any category other than TBO or TBC leaves the sheet with its layout
                    // defaults.
                    when (parsedTBType) {
                        TBCategory.TBO -> TBOFileReader(context, file).apply {
                            this.read()
                            setTBData(this)
                        }
                        TBCategory.TBC -> TBCFileReader(context, file).apply {
                            this.read()
                            setTBData(this)
                        }
                        else -> {}
                    }
                } catch (e: Exception) {
                    /** (파일) 읽기를 실패했습니다. */
                    Toast.makeText(context, R.string.toast_tbnotread, Toast.LENGTH_LONG).show()
                    dismiss()
                }
            }
        }

        binding.infoclose.setOnClickListener { dismiss() }

        /** 이전 이미지 */
        binding.sldprev.setOnClickListener { switchImages(imgPosition - 1) }
        // Both buttons may pass an index one past either end; switchImages wraps it around.
        binding.sldnext.setOnClickListener { switchImages(imgPosition + 1) }
    }

    /**
     * Once shown, stretches the sheet container to full height and sets the peek height to 90% of
     * the screen, e.g. 2000 px gives 1800.
     */
    private fun setSheetFullScreen() {
        (dialog as? BottomSheetDialog)?.also { sheet ->
            sheet.setOnShowListener { dialog ->
                sheet.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { bsheet ->
                    bsheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    /** Sheet 높이(디스플레이 미터값의 90%) 지정 */
                    val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                    BottomSheetBehavior.from(bsheet).peekHeight = (screenHeight * 0.9).toInt()
                }
            }
        }
    }

    /**
     * Each view the switcher creates fills its parent and fits the whole bitmap inside without
     * cropping.
     */
    private fun setupImageSwitcher() {
        binding.bgimages.setFactory {
            ImageView(requireContext()).also { iv ->
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * Thinkboard 데이터를 읽어서 Sheet에 설정한다.
     * @param [tbReader] [TBFileReader]
     */
    private fun setTBData(tbReader: TBFileReader) {
        // Runs on the main thread, so views are set directly; only the image decoding below leaves
        // it.
        binding.propName.text = tbReader.tbFile?.name
        binding.propSize.text = TBFileManager.convertBytesUnit(tbReader.length)

        // The total time is the sum of the per-block durations; a null duration list leaves the
        // field as it is.
        tbReader.duration?.also { duration -> binding.propTime.text = TBFileManager.convertMilliUnit(duration.sum()) }
        binding.propBlock.text = tbReader.blockCount.toString()
        // The period is shown as two ISO local dates joined by " - ", and only when the file is
        // period-limited and has a period.
        if (tbReader.isPeriod) {
            tbReader.viewablePeriod?.also { dateset ->
                binding.propPeriod.text = "%s - %s".format(
                    dateset.first.format(DateTimeFormatter.ISO_LOCAL_DATE),
                    dateset.second.format(DateTimeFormatter.ISO_LOCAL_DATE)
                )
            }
        }

        // Each feature view is enabled only when the file has that feature.
        binding.funcPassword.isEnabled = tbReader.isPassword
        binding.funcChapter.isEnabled = tbReader.isChapter
        binding.funcFscreen.isEnabled = tbReader.isFinalScreen
        binding.funcRefurl.isEnabled = tbReader.isReferLink
        binding.funcSpeedpb.isEnabled = tbReader.isSpeedPlay
        binding.funcLooppb.isEnabled = tbReader.isLoopPlay

        /** 배경은 백그라운드 스레드에서 수행함. */
        lifecycleScope.launch {
            // The assignment runs on the main thread after withContext returns, because
            // lifecycleScope uses the main dispatcher.
            backImages = getBackgroundImagesTask(tbReader)
            // A single image disables both arrows; with an empty list they stay enabled, but
            // switchImages returns at once.
            if(backImages.size == 1) {
                binding.sldprev.isEnabled = false
                binding.sldnext.isEnabled = false
            }
            // An empty list or a null entry gives a drawable with no bitmap.
            binding.bgimages.setImageDrawable(BitmapDrawable(resources, backImages.getOrNull(0)))
        }
    }

    /**
     * Decodes on the IO dispatcher and returns the images in thumbnail-index order.
     */
    private suspend fun getBackgroundImagesTask(reader: TBFileReader) : List<Bitmap?> {
        return withContext(Dispatchers.IO) {
            /** 테스트 데이터인 경우, 기본 샘플 배경이미지를 리턴한다. */
            if(reader.category is TBCCategory && (reader.category == TBCCategory.Test || reader.category == TBCCategory.TestMovie)) {
                // Test categories get one bundled image decoded at a quarter of its width and
                // height, so the result is a one-item list.
                val resources = requireContext().resources
                val inputStream = resources.openRawResource(R.raw.tbp_default)
                val options = BitmapFactory.Options().apply {
                    inSampleSize = 4
                }
                // use closes the raw stream even if decoding throws.
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) }
                return@withContext listOf(bitmap)
            } else {
                /** 배경 이미지가 있는 개수를 구한다. (비밀번호, 기간 제한, 회원 전용 Thinkboard 파일의 경우 썸네일 이미지 하나만 설정한다.) */
                val totalThumbnail = if(reader.isPassword || reader.isPeriod || reader.isMemberOnly) 1 else reader.blockCount

                // The measured view height guides the sample size; it is nonzero because loading
                // was posted until after layout.
                val viewHeight = binding.bgimages.height
                val icons = mutableListOf<Bitmap?>()
                // For password, period or member-only files totalThumbnail is 1, so only block 0
                // is read.
                for(idx in 0 until totalThumbnail) {
                    /** 배경 이미지를 읽어온다. (ByteArray) */
                    val currByte = reader.getBackgroundData(idx)
                    /** Media 파일여부 */
                    val movieFile = reader.getResourceName(idx).background.run { TBCommons.isTBBlockBackMovie(this) }
                    /** 디스플레이 크기 */
                    val dispSize = reader.getDisplaySize(idx)
                    /** 적절한 비율을 산정한다. */
                    val calcSampleSize = TBFileManager.calcBackgroundSampleSize(currByte, viewHeight, dispSize)

                    // A sample size of 0 or less is stored as null, which keeps list indices
                    // aligned with block indices.
                    if (calcSampleSize > 0) {
                        if(movieFile) {
                            // A video background becomes a frame taken at 100 ms instead of a
                            // decoded still.
                            icons.add(TBFileManager.createBackVideoThumbnail(currByte, ms = 100))
                        } else {
                            // 메모리 최적화
                            val options = BitmapFactory.Options().apply {
                                // A size of 1 leaves inSampleSize at its default; 2 or more
                                // shrinks each dimension by that factor.
                                if (calcSampleSize >= 2) inSampleSize = calcSampleSize
                            }
                            if(dispSize == null) {
                                // currByte!! throws when the block has no background data.
                                icons.add(BitmapFactory.decodeByteArray(currByte!!, 0, currByte.size, options))
                            } else {
                                val img = BitmapFactory.decodeByteArray(currByte!!, 0, currByte.size, options)
                                // The default inSampleSize of 0 is treated as 1 to avoid division
                                // by zero; e.g. a 1920x1080 display with size 2 crops 960x540 from
                                // the top-left corner.
                                val samplenum = Math.max(1, options.inSampleSize)
                                icons.add(Bitmap.createBitmap(img, 0, 0, (dispSize.width / samplenum), (dispSize.height / samplenum)))
                            }
                        }
                    } else {
                        icons.add(null)
                    }
                }

                /** 변경할 수 없는 리스트형식으로 변환한다. */
                return@withContext icons.toList()
            }
        }
    }

    /**
     * Wraps a position one step out of range: with 3 images, -1 becomes 2 and 3 becomes 0.
     */
    private fun switchImages(pos: Int) {
        if (backImages.isEmpty()) return
        imgPosition = pos
        if (imgPosition < 0) imgPosition = backImages.size - 1 else if (imgPosition >= backImages.size) imgPosition = 0
        binding.bgimages.setImageDrawable(BitmapDrawable(resources, backImages[imgPosition]))
    }

    @SuppressLint("SetTextI18n")
    private fun setTBCData(reader: TBCFileReader) {
        binding.propName.text = reader.tbFile?.name
        binding.propSize.text = TBFileManager.convertBytesUnit(reader.length)
        reader.duration?.also { binding.propTime.text = TBFileManager.convertMilliUnit(it.sum()) }
        binding.propBlock.text = reader.blockCount.toString()
        if(reader.isPeriod) {
            reader.viewablePeriod?.also { dateset ->
                binding.propPeriod.text = "%s - %s".format(
                    dateset.first.format(DateTimeFormatter.ISO_LOCAL_DATE),
                    dateset.second.format(DateTimeFormatter.ISO_LOCAL_DATE)
                )
            }
        }
    }

    companion object
}
