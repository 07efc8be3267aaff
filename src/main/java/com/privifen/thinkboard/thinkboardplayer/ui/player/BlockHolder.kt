package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.graphics.BitmapFactory
import androidx.recyclerview.widget.RecyclerView
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentBlockPageBinding

/**
 * A block page as a list row: it shows the block's background image.
 */
class BlockHolder(private val binding: FragmentBlockPageBinding) : RecyclerView.ViewHolder(binding.root) {
    fun setItem(item: BlockItem) {
        // Decodes on every bind. Data that is not an image decodes to null, which leaves the image
        // empty.
        binding.blockImage.setImageBitmap(BitmapFactory.decodeByteArray(item.backData, 0, item.backData.size))
    }
}
