/*
 * Tells DiffUtil that two TestItem rows are one item when their ids match, and unchanged only when
 * the items are equal.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.recyclerview.widget.DiffUtil

class TestDiffCallback : DiffUtil.ItemCallback<TestItem>() {
    override fun areItemsTheSame(oldItem: TestItem, newItem: TestItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: TestItem, newItem: TestItem): Boolean = oldItem == newItem
}
