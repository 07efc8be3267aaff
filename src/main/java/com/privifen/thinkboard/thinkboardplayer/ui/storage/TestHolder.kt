/*
 * Holds one storage row's binding, showing an item's name and keeping that item for click
 * handlers.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.recyclerview.widget.RecyclerView
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding

class TestHolder(
    private val binding: ItemStorageLinearBinding
) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Null until setItem first runs.
         */
        var titem : TestItem? = null
        fun setItem(item: TestItem) {
            binding.itemName.text = item.name
            titem = item
        }
}
