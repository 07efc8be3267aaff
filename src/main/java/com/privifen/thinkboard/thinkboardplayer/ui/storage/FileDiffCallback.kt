package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same item while their id is; a changed copy (favorite, rename) gets a new id.
 */
class FileDiffCallback : DiffUtil.ItemCallback<FileItem>() {
    override fun areItemsTheSame(oldItem: FileItem, newItem: FileItem): Boolean = oldItem.id == newItem.id

    /**
     * Uses FileItem's equals. A field it leaves out never redraws the row.
     */
    override fun areContentsTheSame(oldItem: FileItem, newItem: FileItem): Boolean = oldItem == newItem
}
