/*
 * Shows TestItem rows in a RecyclerView, inflating each row from the storage layout and passing
 * taps to one registered listener, while TestDiffCallback lets ListAdapter find changed rows.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding

class TestAdapter : ListAdapter<TestItem, TestHolder>(TestDiffCallback()) {

    interface OnItemClickListener {
        fun onItemClick(holder: TestHolder)
    }

    /**
     * Must be set via setOnItemClickListener before any row is tapped, or reading it throws.
     */
    private lateinit var itemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestHolder {
        val binding = ItemStorageLinearBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val holder = TestHolder(binding)
        // The holder is passed rather than a position, so the listener can read its titem.
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(holder)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TestHolder, position: Int) {
        holder.setItem(getItem(position))
    }

    fun setOnItemClickListener(listener: OnItemClickListener ) {
        itemClickListener = listener
    }
}
