/*
 * RecyclerView ListAdapter that shows BlockItems in BlockHolder rows inflated from the block page
 * layout and reports a row tap through onItemClicked.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentBlockPageBinding

class PageAdapter(private val onItemClicked: (BlockItem) -> Unit
): ListAdapter<BlockItem, BlockHolder>(DiffCallback) {

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<BlockItem>() {
            override fun areItemsTheSame(oldItem: BlockItem, newItem: BlockItem): Boolean {
                // Items match only when they are the same instance; matched items count as
                // unchanged when their numbers agree.
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: BlockItem, newItem: BlockItem): Boolean {
                return oldItem.number == newItem.number
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockHolder {
        return BlockHolder(FragmentBlockPageBinding
           .inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: BlockHolder, position: Int) {
        val currentItem = getItem(position)
        // The listener is set on each bind so it captures the item now at this position, not the
        // item a recycled row showed before.
        holder.itemView.setOnClickListener {
            onItemClicked(currentItem)
        }
        holder.setItem(currentItem)
    }
}
